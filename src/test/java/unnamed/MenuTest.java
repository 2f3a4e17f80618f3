/*
 * Tests the main menu on one game started once for the class with sound and network declined. Each
 * test that leaves the menu returns to it, since the others open entries from there. The tests
 * cover wraparound, continuing from a saved record, the portal entries, help scrolling, the music
 * prompt, the about screen and stable sorting.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

import online.sdk.core.NetworkStatus;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class MenuTest {
	@BeforeClass
	public static void start() {
		Phone.start(false, false);
	}

	@Test
	public void soundOffAndNetworkNoLeaveBothOff() {
		assertFalse(MusicPlayer.enabled);
		assertFalse(NetworkStatus.isOnline());
	}

	@Test
	public void menuStepsThroughNineEntriesWithWrapAround() {
		MenuView menu = (MenuView) Phone.screen("m_menuView");
		while (menu.selectedIndex != 0) {
			Phone.press(Phone.LEFT);
		}
		// From entry 0, LEFT wraps to 8, the last of nine entries, and RIGHT wraps back to 0.
		Phone.press(Phone.LEFT);
		assertEquals(8, menu.selectedIndex);
		Phone.press(Phone.RIGHT);
		assertEquals(0, menu.selectedIndex);
		// Key codes 54 and 52 are the characters '6' and '4', which step right and left like the
		// arrows.
		Phone.press(54);
		assertEquals(1, menu.selectedIndex);
		Phone.press(52);
		assertEquals(0, menu.selectedIndex);
	}

	@Test
	public void continueShowsNoRecordThenOpensTheSavedLevel() throws Exception {
		Phone.openEntry(1);
		// The record is written only after the first SELECT, so that press meets the no-record
		// case and the second one loads the record.
		Phone.await(() -> (Boolean) Phone.get(Phone.canvas(), "m_needLoadFlag"));
		Phone.press(Phone.SELECT);
		RecordStore rs = RecordStore.openRecordStore("Mine", true);
		// The record holds level and score joined by a comma, so "3,2500" gives level 3 with 2500
		// points.
		byte[] data = "3,2500".getBytes();
		rs.addRecord(data, 0, data.length);
		rs.closeRecordStore();
		Phone.press(Phone.SELECT);
		Phone.awaitState(Phone.SCENE);
		assertEquals(3, PoolGame.level);
		assertEquals(2500, PoolGame.score);
		// Deleting the store leaves later tests with no saved record.
		RecordStore.deleteRecordStore("Mine");
		// Five SELECTs step through the level 3 dialogue into play.
		for (int i = 0; i < 5; i++) {
			Phone.press(Phone.SELECT);
		}
		Phone.awaitState(Phone.GAME);
		Phone.quitToMenu();
	}

	@Test
	public void portalEntriesShowTheStandInAndBackReturnsToTheGame() throws Exception {
		for (int entry = 2; entry <= 3; entry++) {
			Phone.openEntry(entry);
			Phone.await(() -> Phone.display().getCurrent() instanceof Form);
			Displayable portal = Phone.display().getCurrent();
			// getCommands is reached by reflection with access forced; its first element is the
			// single back command the portal form adds, and firing it returns to the canvas.
			java.lang.reflect.Method commands = Displayable.class.getDeclaredMethod("getCommands");
			commands.setAccessible(true);
			Phone.display().commandAction((Command) ((Vector) commands.invoke(portal)).elementAt(0), portal);
			Phone.await(() -> Phone.display().getCurrent() == Phone.canvas());
		}
		Phone.awaitState(Phone.MENU);
	}

	@Test
	public void helpScrollsBetweenBothEndsAndReturns() {
		Phone.openEntry(4);
		Phone.awaitState(Phone.HELP);
		HelpScreen help = (HelpScreen) Phone.screen("m_helpScreen");
		// UP at the top is clamped, so scrollY stays 0.
		Phone.press(Phone.UP);
		assertEquals(0, Phone.get(help, "scrollY"));
		int lineHeight = (Integer) Phone.get(help, "lineHeight");
		// Same formula as the screen's lower clamp; twenty DOWN presses are expected to reach it.
		int bottom = -lineHeight * ((String[]) Phone.get(help, "lines")).length + (230 - lineHeight - 50);
		for (int i = 0; i < 20; i++) {
			Phone.press(Phone.DOWN);
		}
		assertEquals(bottom, Phone.get(help, "scrollY"));
		Phone.press(Phone.SELECT);
		Phone.awaitState(Phone.MENU);
	}

	@Test
	public void musicYesTurnsItOnAndNoTurnsItOff() {
		Phone.openEntry(5);
		Phone.awaitState(Phone.MUSIC);
		// Left soft answers yes to music, right soft answers no.
		Phone.press(Phone.LEFT_SOFT);
		Phone.awaitState(Phone.MENU);
		assertTrue(MusicPlayer.enabled);
		Phone.openEntry(5);
		Phone.awaitState(Phone.MUSIC);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.awaitState(Phone.MENU);
		assertFalse(MusicPlayer.enabled);
	}

	@Test
	public void aboutShowsSuiteNameVendorAndVersion() {
		Phone.openEntry(6);
		Phone.awaitState(Phone.INFO);
		InfoScreen info = (InfoScreen) Phone.screen("m_infoScreen");
		// These values come from the descriptor named by the descriptor system property at launch.
		assertArrayEquals(new String[] {"台球", "unnamed", "1.0.0"}, (String[]) Phone.get(info, "lines"));
		// Three lines fit the view, so DOWN cannot scroll.
		Phone.press(Phone.DOWN);
		assertEquals(0, Phone.get(info, "scrollY"));
		Phone.press(Phone.SELECT);
		Phone.awaitState(Phone.MENU);
	}

	@Test
	public void sortArrayKeepsEqualElementsInOrder() {
		String[] a = {"b1", "a1", "b2", "a2", "c1", "a3"};
		// Elements with the same first letter must keep their input order, as a1, a2, a3 and b1,
		// b2 do.
		Sprite.sortArray(a, new util.Comparer() {
			public int compare(Object x, Object y) {
				return ((String) x).charAt(0) - ((String) y).charAt(0);
			}
		});
		assertArrayEquals(new String[] {"a1", "a2", "a3", "b1", "b2", "c1"}, a);
	}
}
