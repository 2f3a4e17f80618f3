/*
 * Entry 7 loads the exit dialog in mode 111; left soft cancels it, right soft switches it to mode
 * 222, and holding right soft then ends the MIDlet.
 */
package unnamed;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.*;

public class ExitTest {
	@Test
	public void cancelReturnsToTheMenuAndConfirmShowsMoreGamesThenExits() {
		Phone.start(false, false);
		LogoScreen dialog = (LogoScreen) Phone.get(Phone.canvas(), "m_logoScreen");
		Phone.openEntry(7);
		Phone.await(() -> dialog.loaded);
		assertEquals(111, dialog.mode);
		Phone.press(Phone.LEFT_SOFT);
		assertFalse(dialog.loaded);
		Phone.openEntry(7);
		Phone.await(() -> dialog.loaded);
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(222, dialog.mode);
		// 游戏已退出, 松开键不再有去处
		Phone.hold(Phone.RIGHT_SOFT);
		Phone.await(() -> MIDletBridge.getCurrentMIDlet() != GameMIDlet.midlet);
	}
}
