/*
 * Shows the opening story as text that scrolls upward. Each paint clears to black, draws the
 * wrapped story at scrollOffset and then lowers scrollOffset by one pixel, so the text rises one
 * pixel per frame starting from y 150.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StoryScreen
{
    /** 使用的字体 */
    private Font font =
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private int drawY;
    public int scrollOffset = 150;
   
	public StoryScreen()
    {
			try
            {
				Image.createImage("/kuang.png");
			} catch (IOException e) {
				System.out.println(e.getMessage() + " 异常");    
            } 
		}
	
	/** 绘制剧情界面 */
	public final void paint(Graphics g)
    {
		// 设置背景及字体颜色
		g.setColor(0x000000);
		g.fillRect(0, 0, ScreenUtil.width, ScreenUtil.height);
		g.setColor(0xFFFFFF);
	
		// 绘制文本
		drawY = this.scrollOffset;
		// After 230 frames the drawn position stops at -80, so the text holds still while
		// scrollOffset keeps decreasing.
		if (drawY < -80)
        {
			drawY = -80;
		}
		ScreenUtil.drawWrappedText(g, 20, drawY, 50, 2, 2, 200, 200, font, "小婷是一个台球高手，在一家台球酒吧当女侍，小婷很喜欢名牌包包，因为钱不够让她很伤脑筋，于是小婷想到挑战在这里打球的客人，想通过一场场比赛赚来买名牌包包的钱...");	
		scrollOffset -= 1;
    }
}
