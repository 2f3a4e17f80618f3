/*
 * Entry MIDlet: the constructor stores the running instance in a static field that exit, vibrate
 * and other classes read, and startApp shows the shared game canvas.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/*
 * 游戏入口 MIDlet.
 */
public final class GameMIDlet extends MIDlet {
	/**
	 * 正在运行的 MIDlet 实例.
	 */
	public static GameMIDlet midlet;

	public GameMIDlet () {
		midlet = this;
	}

	protected final void startApp () {
		Display.getDisplay(this).setCurrent(GameCanvas.getInstance());
	}

	protected final void pauseApp () {
	}

	protected final void destroyApp (boolean unconditional) {
	}

	// 退出游戏.
	public static void exit () {
		// destroyApp has an empty body, so notifyDestroyed alone ends the application.
		midlet.destroyApp(true);
		midlet.notifyDestroyed();
	}

	// 手机振动.
	public static void vibrate (int ms) {
		Display.getDisplay(midlet).vibrate(ms);
	}
}
