// 游戏门户 portal.PortalLauncher 的替身: 显示一个说明页, "返回" 回到游戏.
package portal;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import online.sdk.core.GameListener;

public final class PortalLauncher {
	/** 打开门户, 返回时回到打开前的界面 */
	public static void open(MIDlet midlet) {
		show(midlet, Display.getDisplay(midlet).getCurrent());
	}

	/** 打开门户, 返回时回到 listener 的界面 */
	public static void openWithReturn(MIDlet midlet, GameListener listener) {
		show(midlet, (Displayable) listener);
	}

	private static void show(MIDlet midlet, final Displayable back) {
		final Display display = Display.getDisplay(midlet);
		Form form = new Form("游戏门户");
		form.append("此处为游戏门户的替身。");
		form.addCommand(new Command("返回", Command.BACK, 1));
		form.setCommandListener(new CommandListener() {
			public void commandAction(Command c, Displayable d) {
				display.setCurrent(back);
			}
		});
		display.setCurrent(form);
	}
}
