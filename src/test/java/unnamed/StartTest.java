/*
 * Launches the game without the start helper: SELECT on the sound prompt enables music and a logo
 * player appears, then left soft on the network prompt signs in once the menu shows.
 */
package unnamed;

import javax.microedition.media.Player;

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
		MusicPlayer music = (MusicPlayer) Phone.get(Phone.canvas(), "m_musicPlayer");
		Phone.await(() -> music.player != null);
		Player logo = music.player;
		Phone.awaitSub(1000);
		// Still offline at the network prompt, before it is answered.
		assertFalse(NetworkStatus.isOnline());
		Phone.press(Phone.LEFT_SOFT);
		Phone.awaitState(Phone.MENU);
		Phone.await(NetworkStatus::isOnline);
		// 菜单音乐替换片头曲, 旧播放器被关闭
		Phone.await(() -> music.player != logo);
		assertEquals(Player.CLOSED, logo.getState());
	}
}
