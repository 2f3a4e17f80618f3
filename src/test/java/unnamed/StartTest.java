package unnamed;

import online.sdk.core.NetworkStatus;
import org.junit.Test;

import static org.junit.Assert.*;

public class StartTest {
	@Test
	public void soundOnPlaysLogoTuneThenNetworkYesSignsIn() {
		Phone.launch();
		Phone.press(Phone.SELECT);
		Phone.awaitSub(111);
		assertTrue(MusicPlayer.enabled);
		Phone.await(() -> ((MusicPlayer) Phone.get(Phone.canvas(), "m_musicPlayer")).p != null);
		Phone.awaitSub(1000);
		assertFalse(NetworkStatus.isOnline());
		Phone.press(Phone.LEFT_SOFT);
		Phone.awaitState(Phone.MENU);
		Phone.await(NetworkStatus::isOnline);
	}
}
