package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HelpScreen
{
	private Font font;        // 文字字体
	private String[] lines;   // 按行存放说明文本
	private int scrollY = 0;    // 当前垂直滚动位置（像素）
	private int lineHeight;   // 每行文字的高度（像素）
	/**
	 * Height in pixels of the visible text area; it is passed to drawLines and also used to work
	 * out the bottom scroll limit.
	 */
	private int viewHeight = 230;
	public HelpScreen()
    {
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		// Two extra pixels of spacing per line; this is also the distance one scroll key press
		// moves the text.
		lineHeight = font.getHeight() + 2;

		try
        {
			Image.createImage("/kuang.png");
		} catch (IOException e) {
			System.out.println(e.getMessage() + " 异常");    
        } 
		// 将游戏说明文字按宽度拆分成多行
		lines = ScreenUtil.wrapText(
						"\t这是一款台球运动游戏，游戏中一开始会先和对手对话，" +
		                "然后即进入游戏画面，玩法上将使用九号球的方式，" +
		                "在调整角度时会出现一支球杆，玩家可以依球杆呈现的角度用左右方向键来调节，" +
		                "按中间键确认后即出现三种颜色的光棒，只要压住中间键光棒会向右伸展，" +
		                "三种颜色由左至右为红橙黄，红色为推杆，橙色为拉杆，黄色为灌球，" +
		                "其间的差异是力道的大小，光棒到达某程度而放开时即为确认打击。\n" +
						"方向键＝移动准星。\n" +
						"中间键＝确认及打击。\n" +
						"本游戏具有互动功能，使用互动功能将会产生流量，流量资费按中国移动流量资费标准收取。",
					font, 200);
	}
	
	/** 绘制帮助界面 */
	public final void paint(Graphics g)
    {
		// 黑色背景
		g.setColor(0x000000);
		g.fillRect(0, 0, ScreenUtil.width, ScreenUtil.height);
	
		// 从 y=50 开始绘制可滚动的文本
		int textStartY = 50;
		// Text starts at x 20 in white, and scrollY shifts which part of the wrapped lines falls
		// inside the 230-pixel view.
		ScreenUtil.drawLines(g, lines, font, 20, textStartY, lineHeight, viewHeight, scrollY, 0xFFFFFF);
    }
	
	/** 处理按键 6 和 7，用于上下滚动文本 */
	public final void scroll(int key)
    {
		// Key 6 raises scrollY toward 0, and 0 means the first line is at the top.
		if (key == 6)
        {
			// 增加 scrollY
			scrollY += lineHeight;
			// 不超过 0 （顶部）
			if (scrollY >= 0)
            {
				scrollY = 0;
			}
		} 
		else if (key == 7)
        {
			// 减少 scrollY
			scrollY -= lineHeight;
			// 限制在文本底部
			if (scrollY < -lineHeight * lines.length + (viewHeight - lineHeight - 50))
            {
				// Example: with lineHeight 14 and 20 lines, the limit is -280 + (230 - 14 - 50) =
				// -114, so repeated key 7 presses stop at scrollY -114.
				scrollY = -lineHeight * lines.length + (viewHeight - lineHeight - 50);
			}
		}
	}
}
