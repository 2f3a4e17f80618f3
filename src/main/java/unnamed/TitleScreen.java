/*
 * Draws the title screen. The constructor loads a logo and a soft-key button strip. paint clears
 * to black, places the logo at (65, 120) and draws two 28x28 icons from strip columns 0 and 28 in
 * the bottom corners. releaseImages clears both references.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TitleScreen 

{
    private Image logoImage;
    private Image buttonsImage;

    /**
     * 构造函数，加载需要的图片资源
     * Logo_Word.png:游戏 Logo
     * YesNo.png: 左右软键按钮
     */
    public TitleScreen() 
	{
		try {
			Image.createImage("/kuang.png");
			logoImage = Image.createImage("/Logo_Word.png");
			buttonsImage = Image.createImage("/YesNo.png");
		} catch (IOException e) {
			System.out.println(e.getMessage() + " 异常");      // 输出到控制台
        }
    }
	/**
	 * 绘制标题界面
     */
    public final void paint(Graphics g) 
	{
		g.setColor(0x000000);
		g.fillRect(0, 0, ScreenUtil.width, ScreenUtil.height);

		g.drawImage(logoImage, 65, 120, 0);
				
		// The y of height - 33 leaves 5 pixels under each icon; the right icon's x of width - 34
		// mirrors the 6-pixel left margin.
		ScreenUtil.drawRegion(g, 6, ScreenUtil.height-33, 28, 28, buttonsImage, 0, 0); 
		
		ScreenUtil.drawRegion(g, ScreenUtil.width-34, ScreenUtil.height-33, 28, 28, buttonsImage, 28, 0); 
    }

    /** 释放图片资源 */
    public final void releaseImages() 
	{
		logoImage = null;
		buttonsImage = null;
    }
}
