/*
 * Draws three startup screens: an animated logo, a splash page and an exit prompt. paintLogo draws
 * one frame from the layout table on each call and then advances index. The caller decides when to
 * stop, before index passes the last of the 34 rows. paintSplash and paintExit draw static pages
 * with sprite buttons cut from one shared button sheet. loadImages, which the constructor calls,
 * fills the logo and splash images, and dispose releases them. loadExit and releaseExit manage the
 * exit image and the button sheet.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LogoScreen {
	private Image logoBg;
	private Image logoImages[];
	private Image logo51;
	private Image logo52;
	private Image buttonImage;
	private Image showImage;
	private Image g9Image;
	private Image exitImage;

	/**
	 * Used as the duration entry in most layout rows; the first row uses 500 and the last uses
	 * 1000.
	 */
	private static int frameTime = 40;
	/**
	 * Row of layout that the next paintLogo call draws.
	 */
	public int index = 0;
	/**
	 * Selects the exit prompt text: 111, 222 or 333. With any other value, paintExit draws only
	 * the exit image.
	 */
	public int mode = 111;
	public boolean loaded = false;
	public boolean active = false;
	private String confirmExitText = "确认退出";
	private String moreGamesText = "更多精彩游戏";
	private String channelText = "尽在游戏频道";
	private String siteUrl = "wap.portal.example";
	private String exitQuestion = "是否退出游戏";
	private String connectText = "并连接网络";
	/**
	 * Horizontal centres of the three logo columns, measured from the left edge of logoBg.
	 */
	private int[] columnX = new int[] { 67, 120, 172 };
	/**
	 * Vertical offsets added to 100 to place a column's image in the animation.
	 */
	private int[] offsets = new int[] { 16, 14, 5, 1, -3, -2, 2 };
	/**
	 * Marker values for column code 5: 18 draws logo51, 15 draws logoImages[5], -2 draws logo52,
	 * and 0 draws nothing.
	 */
	private int[] slotIds = new int[] { 18, 15, -2, 0 };
	/**
	 * Each row holds three (code, value) pairs, one per column, followed by a duration. paintLogo
	 * reads only the first six entries, so the duration and the optional eighth entry are not read
	 * here.
	 */
	public int[][] layout = new int[][] {
			{2, offsets[6], 0, offsets[6], 1, offsets[6], 500 },
			{2, offsets[2], 0, offsets[2], 1, offsets[2], frameTime },
			{2, offsets[1], 0, offsets[1], 1, offsets[1], frameTime },
			{2, offsets[0], 0, offsets[0], 1, offsets[0], frameTime, 2 },	

			{ -1, slotIds[0], -1, slotIds[0], -1, slotIds[0], frameTime },
			{ -1, slotIds[0], 5, slotIds[0], -1, slotIds[0], frameTime },
			{ -1, slotIds[0], 5, slotIds[1], -1, slotIds[0], frameTime },
			{ -1, slotIds[0], 5, slotIds[2], -1, slotIds[0], frameTime },
			{ -1, slotIds[0], 5, slotIds[3], -1, slotIds[0], frameTime },
			{ -1, slotIds[0], 5, slotIds[0], -1, slotIds[0], frameTime },
			{ -1, slotIds[0], 5, slotIds[1], 5, slotIds[0], frameTime, 1 },

			{ -1, slotIds[0], 5, slotIds[2], 5, slotIds[1], frameTime },

			{ 5, slotIds[0], 5, slotIds[3], 5, slotIds[2], frameTime },
			{ 5, slotIds[1], 5, slotIds[0], 5, slotIds[3], frameTime },
			{ 5, slotIds[2], 5, slotIds[1], 5, slotIds[0], frameTime },
			{ 5, slotIds[3], 5, slotIds[2], 5, slotIds[1], frameTime },
			{ 5, slotIds[0], 5, slotIds[3], 5, slotIds[2], frameTime },
			{ 5, slotIds[1], 5, slotIds[0], 5, slotIds[3], frameTime },
			{ 5, slotIds[2], 2, offsets[0], 5, slotIds[0], frameTime },

			{ 5, slotIds[3], 2, offsets[1], 5, slotIds[1], frameTime },
			{ 5, slotIds[0], 2, offsets[2], 5, slotIds[2], frameTime },
			{ 5, slotIds[1], 2, offsets[3], 5, slotIds[3], frameTime },
			{ 5, slotIds[2], 2, offsets[4], 5, slotIds[0], frameTime },
			{ 5, slotIds[3], 2, offsets[5], 5, slotIds[1], frameTime },
			{ 3, offsets[0], 2, offsets[6], 5, slotIds[2], frameTime },

			{ 3, offsets[1], 2, offsets[6], 5, slotIds[3], frameTime },
			{ 3, offsets[2], 2, offsets[6], 5, slotIds[0], frameTime },
			{ 3, offsets[3], 2, offsets[6], 5, slotIds[1], frameTime },
			{ 3, offsets[4], 2, offsets[6], 5, slotIds[2], frameTime },
			{ 3, offsets[5], 2, offsets[6], 5, slotIds[3], frameTime },
			{ 4, offsets[0], 2, offsets[6], 3, offsets[6], frameTime },

			{ 4, offsets[1], 2, offsets[6], 3, offsets[6], frameTime },
			{ 4, offsets[2], 2, offsets[6], 3, offsets[6], frameTime },
			{ 4, offsets[6], 2, offsets[6], 3, offsets[6], 1000 } };

	public LogoScreen() {
		// 加载图片
		loadImages();
	}

	/**
	 * Example for row 0 {2,2,0,2,1,2}: column 0 draws logoImages[2] centred at (67+left, top+102),
	 * column 1 draws logoImages[0] at x 120+left, and column 2 draws logoImages[1] at x 172+left.
	 */
	public final void paintLogo(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, ScreenUtil.width, ScreenUtil.height);

		int left = (ScreenUtil.width - logoBg.getWidth()) >> 1;
		int top = (ScreenUtil.height - logoBg.getHeight()) >> 1;

		g.drawImage(logoBg, left, top, 0);
		
		for (int i = 0; i < 3; i++) {

			// Code -1 leaves the column empty for this frame.
			if (layout[index][(i << 1)] != -1) {
				int x = columnX[i];
				// Codes 3 and 4 pin the image to the left or right column centre, whichever column
				// they appear in, and also pick logoImages[3] or [4].
				if (layout[index][(i << 1)] == 3)
					x = columnX[0];
				else if (layout[index][(i << 1)] == 4)
					x = columnX[2];

				// In code 5, the pair's value is compared with slotIds instead of being used as an
				// offset.
				if (layout[index][ (i << 1)] == 5) {
					// logo51 and logo52 in columns 1 and 2 are shifted one pixel left.
					int[] gapX = { 0, -1, -1 };
					if (layout[index][ (i << 1) + 1] == slotIds[0]){
						g.drawImage(logo51, x + gapX[i] + left, top + 73, Graphics.TOP
								| Graphics.HCENTER);
					}
					else if (layout[index][ (i << 1) + 1] == slotIds[1]){
						g.drawImage(logoImages[layout[index][ (i << 1)]
								], x + left, top + 100, Graphics.TOP
								| Graphics.HCENTER);
					}
					else if (layout[index][ (i << 1) + 1] == slotIds[2])
						g.drawImage(logo52, x + gapX[i] + left, top + 72, Graphics.TOP
								| Graphics.HCENTER);
				} else
					g.drawImage(logoImages[layout[index][ (i << 1)]
							], x + left, 100 + layout[index][ (i << 1) + 1] + top,
							Graphics.VCENTER | Graphics.HCENTER);
			}
		}
		// Advances after every frame with no wrap, so the caller must check index against
		// layout.length.
		index++;
	}

	final void paintSplash(Graphics g) {
		int y;
		int x;
		g.setColor(0x000000);
		g.fillRect(0, 0, ScreenUtil.width, ScreenUtil.height);
		y = (ScreenUtil.width - showImage.getHeight()) / 3;
		// draw show
		g.drawImage(showImage, (ScreenUtil.width - showImage.getWidth()) >> 1,
				y, 0);
		// logoImages[2] is also drawn on the splash page, 10 pixels below the show image.
		x = (ScreenUtil.width - logoImages[2].getWidth()) >> 1;
		y = y + showImage.getHeight() + 10;
		 g.drawImage(logoImages[2], x, y, 0);
		 g.drawImage(g9Image, (ScreenUtil.width - g9Image.getWidth()) >> 1,
		 ScreenUtil.height - g9Image.getHeight() -20, 0);
		// Button frames 0 and 1 go in the bottom-left and bottom-right 40x17 corners.
		this.drawButton(g, buttonImage, 0, ScreenUtil.height - 17, 40, 17, 0);
		this.drawButton(g, buttonImage, ScreenUtil.width - 40, ScreenUtil.height -17, 40, 17, 1);
	}

	final void paintExit(Graphics g) {
		int oriColor = g.getColor();
		g.setColor(0x000000);
		g.fillRect(0, 0, ScreenUtil.width, ScreenUtil.height);
		g.drawImage(exitImage, (ScreenUtil.width - exitImage.getWidth()) >> 1,
				(ScreenUtil.height - exitImage.getHeight()) >> 1,
				0);
		int textColor = 0xFFFFFF;
		g.setColor(textColor);
		g.setFont(ScreenUtil.font);
		int width1 = ScreenUtil.font.stringWidth(confirmExitText);
		int width2 = ScreenUtil.font.stringWidth(moreGamesText);
		int width3 = ScreenUtil.font.stringWidth(channelText);
		int width4 = ScreenUtil.font.stringWidth(siteUrl);
		int width5 = ScreenUtil.font.stringWidth(exitQuestion);
		int width6 = ScreenUtil.font.stringWidth(connectText);
		// The first text line sits 22 pixels above the vertically centred line and the last sits
		// 22 pixels below it.
		int fontHeight = ScreenUtil.font.getHeight();
		int offsetY = (ScreenUtil.height - fontHeight) >> 1;
		if (mode == 111) {
			g.drawString(confirmExitText, (ScreenUtil.width - width1) >> 1,
					offsetY, 0);
			// Modes 111 and 333 use button frames 1 and 0, and mode 222 uses frames 2 and 3.
			this.drawButton(g, buttonImage, 0, ScreenUtil.height - 17, 40, 17, 1);
			this.drawButton(g, buttonImage, ScreenUtil.width - 40, ScreenUtil.height -17, 40, 17, 0);
		} else if (mode == 222) {
			g.drawString(moreGamesText, (ScreenUtil.width - width2) >> 1,
					offsetY - 22, 0);
			g.drawString(channelText, (ScreenUtil.width - width3) >> 1, offsetY,
					0);
			g.drawString(siteUrl, (ScreenUtil.width - width4) >> 1,
					offsetY + 22, 0);
			this.drawButton(g, buttonImage, 0, ScreenUtil.height - 17, 40, 17,2);
			this.drawButton(g, buttonImage, ScreenUtil.width - 40, ScreenUtil.height -17, 40, 17, 3);
		} else if (mode == 333) {
			g.drawString(exitQuestion, (ScreenUtil.width - width5) >> 1,
					offsetY - 22, 0);
			g.drawString(connectText, (ScreenUtil.width - width6) >> 1, offsetY,
					0);
			this.drawButton(g, buttonImage, 0, ScreenUtil.height - 17, 40, 17, 1);
			this.drawButton(g, buttonImage, ScreenUtil.width - 40, ScreenUtil.height -17, 40, 17, 0);
		}
		// Only the colour is restored; the font set above stays on g.
		g.setColor(oriColor);
	}

	/**
	 * This also nulls buttonImage, which paintExit shares, so loadExit must run again before
	 * paintExit. exitImage is left to releaseExit.
	 */
	public final void dispose() {
		logoBg = null;
		for (int i = 0; i < 6; i++) {
			logoImages[i] = null;
		}
		logoImages = null;
		logo51 = null;
		logo52 = null;
		buttonImage = null;
		showImage = null;
		g9Image = null;
	}

	/**
	 * Frees only the exit menu images; paintExit needs loadExit to run again first.
	 */
	public final void releaseExit() {
		exitImage = null;
		buttonImage = null;
	}

	// draws frame o of a sprite sheet made of 40x17 button cells
	private static void drawButton(Graphics g, Image img, int x, int y, int w,
			int h, int o) {
		// Frames are numbered row by row across a grid of 40x17 cells. For example, with an 80
		// pixel wide sheet maxcolumn is 2, so frame 3 is column 1, row 1. The sheet is drawn at
		// (x-40, y-17) so that the clip shows only that cell. The sheet must be at least 40 pixels
		// wide, or the modulo throws ArithmeticException.
		int maxcolumn = img.getWidth() / 40;
		g.setClip(x, y, 40, 17);
		g.drawImage(img, x - (o % maxcolumn) * 40, y - (o / maxcolumn)
				* 17, 0);
		// Resets the clip to the full screen, not to the clip that was set before the call.
		g.setClip(0, 0, ScreenUtil.width, ScreenUtil.height);
	}

	private void loadImages() {
		// All loads share one try, so the first failure leaves every later image null.
		try {
			logoBg = Image.createImage("/logo/bg.png");
			logoImages = new Image[6];
			for (int i = 0; i < logoImages.length; i++)
				logoImages[i] = Image.createImage("/logo/logo" + i + ".png");
			logo51 = Image.createImage("/logo/logo51.png");
			logo52 = Image.createImage("/logo/logo52.png");
			buttonImage = Image.createImage("/logo/button.png");
			showImage = Image.createImage("/logo/show.png");
			g9Image = Image.createImage("/logo/G_9.png");
			Image.createImage("/logo/G_8.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * buttonImage is reloaded even when dispose has not cleared it.
	 */
	public final void loadExit() {
		try {
			exitImage = Image.createImage("/logo/exit.png");
			buttonImage = Image.createImage("/logo/button.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
