/*
 * Lists the descriptor's name, vendor and version as white text on black; keys 6 and 7 move
 * scrollY one line height, clamped between bottom and 0.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** 关于界面: 显示游戏名称, 开发商和版本 */
public final class InfoScreen
{
	private Font font;        // 文字字体
	private String[] lines;   // 每行一项信息
	private int scrollY = 0;    // 当前垂直滚动位置（像素）
	private int lineHeight;   // 每行文字的高度（像素）
	private int viewHeight = 230;
	public InfoScreen()
    {
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		lineHeight = font.getHeight() + 2;
		// 从描述文件读取
		lines = new String[] {
			GameMIDlet.midlet.getAppProperty("MIDlet-Name"),
			GameMIDlet.midlet.getAppProperty("MIDlet-Vendor"),
			GameMIDlet.midlet.getAppProperty("MIDlet-Version")
		};
	}

	/** 绘制关于界面 */
	public final void paint(Graphics g)
    {
		g.setColor(0x000000);
		g.fillRect(0, 0, ScreenUtil.width, ScreenUtil.height);
		ScreenUtil.drawLines(g, lines, font, 20, 50, lineHeight, viewHeight, scrollY, 0xFFFFFF);
    }

	/** 处理按键 6 和 7，用于上下滚动文本; 文本放得下时不移动 */
	public final void handleKey(int key)
    {
		if (key == 6)
        {
			scrollY += lineHeight;
			if (scrollY >= 0)
            {
				scrollY = 0;
			}
		}
		else if (key == 7)
        {
			// bottom stays 0 unless the lines overflow: with lineHeight 16 and 3 lines, -48 + (230
			// - 16 - 50) = 116, so min gives 0 and key 7 leaves the text still.
			int bottom = Math.min(0, -lineHeight * lines.length + (viewHeight - lineHeight - 50));
			scrollY -= lineHeight;
			if (scrollY < bottom)
            {
				scrollY = bottom;
			}
		}
	}
}
