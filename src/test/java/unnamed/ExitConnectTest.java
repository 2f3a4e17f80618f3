/*
 * Entry 8 opens a LogoScreen dialog in mode 333: left soft closes it, and holding right soft ends
 * the MIDlet while an emulator message carries the opened address.
 */
package unnamed;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

import static org.junit.Assert.*;

public class ExitConnectTest {
	private String request = "";

	@Test
	public void noReturnsToTheMenuAndYesOpensThePortalAddressAndExits() {
		Phone.start(false, false);
		// Every emulator message text is appended to request, where the last wait looks for the
		// address.
		Message.addListener((level, title, text, thrown) -> request += text);
		LogoScreen dialog = (LogoScreen) Phone.get(Phone.canvas(), "m_logoScreen");
		Phone.openEntry(8);
		Phone.await(() -> dialog.active);
		assertEquals(333, dialog.mode);
		Phone.press(Phone.LEFT_SOFT);
		assertFalse(dialog.active);
		Phone.openEntry(8);
		Phone.await(() -> dialog.active);
		// 游戏已退出, 松开键不再有去处
		Phone.hold(Phone.RIGHT_SOFT);
		Phone.await(() -> MIDletBridge.getCurrentMIDlet() != GameMIDlet.midlet);
		Phone.await(() -> request.contains("http://games.example/gamecms/go/jpgd"));
	}
}
