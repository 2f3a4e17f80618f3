/*
 * Shows the story dialogue before a level, one line per step, between two speakers. On the first
 * paint after a step change, paint picks the speaker and text from PoolGame.level and step, then
 * wraps the text into lines. Every paint then draws the background, that speaker's head, the name
 * label and the wrapped lines. handleKey with key 12 moves step forward and clears text, so the
 * next paint loads the new line.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Story dialogue shown before a level; each call to paint draws one line, and handleKey with key
 * 12 moves to the next line of the current PoolGame.level.
 */
public final class DialogScreen  {
	/**
	 * Indexed by speaker, in the same order as heads: index 0 goes with talkHeads1 and index 1
	 * with talkHeads2.
	 */
	private static final String[] speakerNames = new String[] {
		"小婷：", "高帅富："
	};
	/**
	 * Font height plus a 2 pixel gap, used as the distance between wrapped lines.
	 */
	private int lineHeight;
	private Image background;
	private int viewHeight = 90;
	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * Empty means the line for the current step has not been chosen and wrapped yet.
	 */
	private String text = "";
	private String[] lines;
	private Image[] heads = new Image[2];
	/**
	 * Position in the current level's script; only handleKey changes it here, and nothing in this
	 * class resets it.
	 */
	public int step;
	
	//0小婷 1高帅富
	private int speaker;
	private int pending = 0;
	
	/**
	 * If one createImage call fails, the images after it are not loaded and stay null; lineHeight
	 * is still set.
	 */
	public DialogScreen(){
		try {
			background = Image.createImage("/storyBg.png");
			heads[0] = Image.createImage("/talkHeads1.png");
			heads[1] = Image.createImage("/talkHeads2.png");
		} catch (IOException ex) {
			System.out.println(ex.getMessage() + " 异常");
		}
		lineHeight = font.getHeight() + 2;
	}

	public final void paint (Graphics graphics) {
		// The name label and the text share the baseline y + 50, which is 50 pixels below a third
		// of the screen height.
		int y = ScreenUtil.height/3;
		graphics.setColor(0x000000);
		graphics.fillRect(0, 0, ScreenUtil.width, ScreenUtil.height);
		graphics.drawImage(background, 0,0, 0);
		// the line for the current step is chosen and wrapped only once per step
		if(text == "") {
		// Level 1 has steps 0 to 6, levels 2 to 5 have steps 0 to 4, and level 6 has steps 0 and
		// 1. When no case matches, text stays empty and speaker keeps its previous value.
		switch(PoolGame.level)
		{
		case 1:
			switch(step)
			{
			case 0:
				speaker = 0;
				text = "嗨！帅哥，要来一场吗？";
				break;
			case 1:
				speaker = 1;
				text = "唉呦...原来是小婷啊，好好女侍不做，来跟我打台球啊！";
				break;
			case 2:
				speaker = 0;
				text = "你管那么多干什么，有没有胆子挑啊！";
				break;
			case 3:
				speaker = 1;
				text = "嘿嘿，你有钱吗？有钱的话要挑几场都行！";
				break;
			case 4:
				speaker = 0;
				text = "哼！钱我有的是．．！";
				break;
			case 5:
				speaker = 1;
				text = "如果你钱不够的话. . .哈哈，你懂的！";
				break;
			case 6:
				speaker = 0;
				text = "我才不怕呢！来吧！";
				break;
			}
			break;
		case 2:
			switch(step)
			{
			case 0:
				speaker = 0;
				text = "帅哥！昨天你输了不少钱啊！哈哈";
				break;
			case 1:
				speaker = 1;
				text = "看你是女人让你一下，这回我可不放水了！";
				break;
			case 2:
				speaker = 0;
				text = "还真是敢讲，有种再来挑一场吧！";
				break;
			case 3:
				speaker = 1;
				text = "哼！你等着吧，看我怎么蹂躏你！";
				break;
			case 4:
				speaker = 0;
				text = "就爱说大话，上场吧！";
				break;
			}
			break;
		case 3:
			switch(step)
			{
			case 0:
				speaker = 0;
				text = "哈哈，昨天的手下败将又出现了！";
				break;
			case 1:
				speaker = 1;
				text = "看不出来你还有两下子！";
				break;
			case 2:
				speaker = 0;
				text = "怎样！还想一雪前耻吗？";
				break;
			case 3:
				speaker = 1;
				text = "这回我可是要全力打了，你等著瞧吧！";
				break;
			case 4:
				speaker = 0;
				text = "呵呵！只要你口袋有钱，我都奉陪哦！";
				break;
			}
			break;
		case 4:
			switch(step)
			{
			case 0:
				speaker = 0;
				text = "帅哥！看来你输的还不够哦！";
				break;
			case 1:
				speaker = 1;
				text = "真是气死人了，有胆再来挑一场！";
				break;
			case 2:
				speaker = 0;
				text = "呵呵呵，钱要送上门来，我怎能拒绝呢！";
				break;
			case 3:
				speaker = 1;
				text = "昨天跟我大哥丁俊辉学了几手，看不把你打个落花流水才怪！";
				break;
			case 4:
				speaker = 0;
				text = "我好怕哦，哈哈，要就上吧！";
				break;
			}
			break;
		case 5:
			switch(step)
			{
			case 0:
				speaker = 0;
				text = "帅哥，你还来找虐啊？";
				break;
			case 1:
				speaker = 1;
				text = "这回你可神气不起来了，我花一笔钱去蓝翔技校学几招来对付你！";
				break;
			case 2:
				speaker = 0;
				text = "小女子可担当不起啊，又让你破费了！";
				break;
			case 3:
				speaker = 1;
				text = "废话少说，你等着瞧吧！";
				break;
			case 4:
				speaker = 0;
				text = "哈哈哈，我等你来打败我！";
				break;
			}
			break;
		case 6:
			switch(step)
			{
			case 0:
				speaker = 1;
				text = "你太利害了,我已经没钱了,这次我真的认输了!";
				break;
			case 1:
				speaker = 0;
				text = "回去在多练个几年吧,我会在这等你来挑战的.";
				break;
			}
		}
				// Wraps at 120 pixels, and drawLines shows the lines that fit in viewHeight.
				this.lines = ScreenUtil.wrapText(text, font, 120);		
		}
		// speaker selects both the head image and the name, so the two always match.
		graphics.drawImage(heads[speaker], 10, 30, 0);
		graphics.setColor(0xffffff);
		graphics.setFont(font);
		graphics.drawString(speakerNames[speaker], 20, y + 50, 0);
		ScreenUtil.drawLines(graphics, lines, font, 80, y + 50, lineHeight, viewHeight, 0, 0xffffff);
	}
	public static void reset(){
		
	}
	/**
	 * Only key 12 advances; step has no upper bound here.
	 */
	public final void handleKey(int key)
	{
		// Clears text so the next paint picks and wraps the line for the new step.
		if (key == 12) {
			step += 1;
			text = "";
		}
	}
	
	/**
	 * text, lines and step are kept, so only the images are released.
	 */
	public final void release() {
		background = null;
		heads[0] = null;
		heads[1] = null;
	}
}
