package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 屏幕绘制工具: 屏幕尺寸, 文字折行与绘制, 切图绘制, 数字绘制.
 */
public final class ScreenUtil {
	/** 屏幕宽高, 台球桌按 240x320 布局 */
	public static final int width = 240;
	public static final int height = 320;

	/** 小号系统字体 */
	public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	/**
	 * 按宽度把文字拆成多行: 遇到 \n 换行, 下一个字会超出 lineWidth 时也换行.
	 */
	public static String[] wrapText(String s, Font f, int lineWidth) {
		// A \n ends a line and is dropped. Two \n in a row give an empty line.
		Vector lines = new Vector();
		int start = 0;
		int w = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\n') {
				lines.addElement(s.substring(start, i));
				start = i + 1;
				w = 0;
				continue;
			}
			int cw = f.charWidth(c);
			// i > start keeps at least one char per line. A char wider than lineWidth gets a line
			// of its own, so no line is ever empty this way. Example: width 10 with chars 6 wide
			// turns "ab" into "a" and "b".
			if (w + cw > lineWidth && i > start) {
				lines.addElement(s.substring(start, i));
				start = i;
				w = 0;
			}
			w += cw;
		}
		// A trailing \n adds no empty last line. An empty string gives an empty array.
		if (start < s.length()) {
			lines.addElement(s.substring(start));
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	/**
	 * 从 y + scrollY 开始, 每隔 lineHeight 画一行; 只画完全落在 y 到 y + viewHeight 之内的行.
	 */
	public static void drawLines(Graphics g, String[] lines, Font f, int x, int y, int lineHeight,
			int viewHeight, int scrollY, int color) {
		g.setFont(f);
		g.setColor(color);
		for (int i = 0; i < lines.length; i++) {
			int lineY = y + scrollY + i * lineHeight;
			// Lines only partly inside the view are skipped, not clipped. Example: y 50,
			// viewHeight 230 and lineHeight 15 draw lines with lineY from 50 to 265.
			if (lineY >= y && lineY + lineHeight <= y + viewHeight) {
				g.drawString(lines[i], x, lineY, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/**
	 * 在 (x, y) 起宽 textWidth, 高 viewHeight 的框内折行绘制文字, 行距 lineHeight, 用当前颜色.
	 */
	public static void drawText(Graphics g, String s, Font f, int x, int y, int textWidth,
			int lineHeight, int viewHeight) {
		drawLines(g, wrapText(s, f, textWidth), f, x, y, lineHeight, viewHeight, 0, g.getColor());
	}

	/**
	 * 滚动文字: 框顶为 top, 宽 textWidth, 高 viewHeight; 文字从 top + scrollY 开始,
	 * 左右各留 padding, 行间多 lineGap 像素, 用当前颜色.
	 */
	public static void drawWrappedText(Graphics g, int x, int scrollY, int top, int lineGap,
			int padding, int textWidth, int viewHeight, Font f, String s) {
		// padding is taken off both sides of the width but added to x only once, so the text is
		// inset by padding on each side.
		drawLines(g, wrapText(s, f, textWidth - 2 * padding), f, x + padding, top,
				f.getHeight() + lineGap, viewHeight, scrollY, g.getColor());
	}

	/** 在 y 处水平居中画一行文字 */
	public static void drawMessage(Graphics g, int y, String s, Font f, int color) {
		g.setFont(f);
		g.setColor(color);
		// Centred on the fixed 240 width, not on the clip. Text wider than the screen gets a
		// negative x.
		g.drawString(s, (width - f.stringWidth(s)) / 2, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * 把图片中 (srcX, srcY) 处 w x h 的格子画到 (x, y): 用剪裁区只露出这一格, 之后恢复原剪裁区.
	 * 格子超出图片时只画出图片内的部分.
	 */
	public static void drawRegion(Graphics g, int x, int y, int w, int h, Image img, int srcX, int srcY) {
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		// clipRect intersects with the caller's clip, so the cell never draws outside it.
		g.clipRect(x, y, w, h);
		// Shifting the whole image puts source point (srcX, srcY) at (x, y).
		g.drawImage(img, x - srcX, y - srcY, Graphics.TOP | Graphics.LEFT);
		g.setClip(clipX, clipY, clipW, clipH);
	}

	/**
	 * 用 0-9 十格横排的数字图画出 value, 每格 digitWidth x digitHeight, 数字之间隔 spacing;
	 * alignRight 为真时个位格画在 x 处, 其余向左排, 否则最高位画在 x 处向右排.
	 */
	public static void drawNumber(Graphics g, Image digits, int value, int x, int y, int digitWidth,
			int digitHeight, int spacing, boolean alignRight) {
		String s = String.valueOf(value);
		int step = digitWidth + spacing;
		// Example: value 123, digitWidth 8, spacing 1, alignRight, x 100. step is 9 and left is
		// 82, so the digits land at 82, 91 and 100.
		int left = alignRight ? x - (s.length() - 1) * step : x;
		for (int i = 0; i < s.length(); i++) {
			int d = s.charAt(i) - '0';
			// The minus sign of a negative value fails this test. It is not drawn but still takes
			// a slot.
			if (d >= 0 && d <= 9) {
				drawRegion(g, left + i * step, y, digitWidth, digitHeight, digits, d * digitWidth, 0);
			}
		}
	}
}
