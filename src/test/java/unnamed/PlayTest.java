/*
 * Plays through levels on one game started with sound on and network declined: story and dialogue,
 * charging and shooting, the pause menu and its save, winning and losing on ball 9, and the ending
 * after level 5. Tests set PoolGame's static level and score before a new game and finish at the
 * menu so the next test can open entries from there.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class PlayTest {
	@BeforeClass
	public static void start() {
		Phone.start(true, false);
	}

	@Test
	public void newGameScrollsTheStoryThenTheDialogueStartsPlay() {
		Phone.openEntry(0);
		Phone.awaitState(Phone.INTRO);
		// 故事滚到 -100 后自动进入关卡剧情
		Phone.set(Phone.screen("m_storyScreen"), "scrollOffset", -99);
		Phone.awaitState(Phone.SCENE);
		DialogScreen dialog = (DialogScreen) Phone.screen("m_levelSceneScreen");
		// 对话背景图不被黑色盖住
		Image shown = Image.createImage(240, 320);
		dialog.paint(shown.getGraphics());
		int[] corner = new int[1];
		// Only the top-left pixel is sampled, with alpha masked off.
		shown.getRGB(corner, 0, 1, 0, 0, 1, 1);
		assertNotEquals(0, corner[0] & 0xFFFFFF);
		// Six SELECTs raise dialog.step from 1 to 6 while staying in SCENE; the seventh starts
		// play.
		for (int step = 1; step <= 6; step++) {
			Phone.press(Phone.SELECT);
			assertEquals(step, dialog.step);
			assertEquals(Phone.SCENE, Phone.get(Phone.canvas(), "m_appState"));
		}
		Phone.press(Phone.SELECT);
		Phone.awaitState(Phone.GAME);
		Phone.quitToMenu();
	}

	@Test
	public void heldSelectChargesAndReleaseShootsIntoTheRack() {
		Phone.newGame();
		PoolGame game = Phone.game();
		Phone.awaitPlay();
		Phone.press(Phone.UP);
		Phone.hold(Phone.SELECT);
		// Power grows while SELECT is held; at least 40 is awaited before the release fires the
		// shot.
		Phone.await(() -> ((Integer) Phone.get(game, "power")).intValue() >= 40);
		Phone.release(Phone.SELECT);
		Sprite[] balls = (Sprite[]) Phone.get(game, "balls");
		Phone.await(() -> PoolGame.ballsMoving);
		assertNotNull("shot sound", MusicPlayer.shotPlayer);
		// Ball 1 gaining speed shows the shot reached the rack.
		Phone.await(() -> balls[1].speed > 0);
		Phone.quitToMenu();
	}

	@Test
	public void pauseResumesSavesAndReturnsToTheMenu() throws Exception {
		Phone.newGame();
		PoolGame game = Phone.game();
		Phone.awaitPlay();
		PoolGame.level = 3;
		PoolGame.score = 2300;
		// LEFT_SOFT pauses into state 3 and SELECT resumes to 0; the second pause picks the entry
		// one DOWN, the save, which also returns to play.
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(3, game.state);
		Phone.press(Phone.SELECT);
		assertEquals(0, game.state);
		Phone.press(Phone.LEFT_SOFT);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.SELECT);
		assertEquals(0, game.state);
		// The save is record 1 of store Mine as "level,score", here "3,2300".
		RecordStore rs = RecordStore.openRecordStore("Mine", false);
		assertEquals(PoolGame.level + "," + PoolGame.score, new String(rs.getRecord(1)));
		rs.closeRecordStore();
		Phone.quitToMenu();
		// 中途退出后新游戏从第1关、0分开始
		assertEquals(1, PoolGame.level);
		assertEquals(0, PoolGame.score);
	}

	@Test
	public void legalNineWinsAndYesOpensTheNextLevelWithTheBonus() throws Exception {
		PoolGame.level = 1;
		Phone.newGame();
		PoolGame game = Phone.game();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is sent to a buffer to catch the win message, and restored in finally even when
		// the wait times out.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			Phone.potNine(true);
			Phone.await(() -> game.state == 1);
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString("UTF-8").contains("第1关通关"));
		// The banner text must equal Launcher.loadLines for 100 gold and level "1".
		assertArrayEquals(support.Launcher.loadLines(100, "1"), (String[]) Phone.get(game, "textLines"));
		Phone.press(Phone.SELECT);
		// SELECT on the win banner leads to state 6, where left soft answers yes.
		assertEquals(6, game.state);
		Phone.press(Phone.LEFT_SOFT);
		Phone.awaitState(Phone.SCENE);
		Phone.await(() -> PoolGame.level == 2);
		assertEquals(1100, PoolGame.score);
		for (int i = 0; i < 5; i++) {
			Phone.press(Phone.SELECT);
		}
		Phone.awaitState(Phone.GAME);
		Phone.quitToMenu();
	}

	@Test
	public void foulOnTheNineLosesAndYesRacksANewGameAtLevelOne() {
		PoolGame.level = 2;
		Phone.newGame();
		PoolGame game = Phone.game();
		Phone.potNine(false);
		// State 2 is the loss; SELECT leads to state 5, and left soft racks a new PoolGame, so the
		// view object changes.
		Phone.await(() -> game.state == 2);
		Phone.press(Phone.SELECT);
		assertEquals(5, game.state);
		Phone.press(Phone.LEFT_SOFT);
		Phone.await(() -> Phone.game() != game);
		assertEquals(1, PoolGame.level);
		assertEquals(0, PoolGame.score);
		Phone.quitToMenu();
	}

	@Test
	public void winningLevelFiveShowsTheEndingThenTheMenu() {
		PoolGame.level = 5;
		Phone.newGame();
		PoolGame game = Phone.game();
		Phone.potNine(true);
		Phone.await(() -> game.state == 1);
		Phone.press(Phone.SELECT);
		Phone.awaitState(Phone.SCENE);
		// Level becomes 6 for the ending scene; two SELECTs end it, and level and score return to
		// 1 and 0.
		Phone.await(() -> PoolGame.level == 6);
		Phone.press(Phone.SELECT);
		Phone.press(Phone.SELECT);
		Phone.awaitState(Phone.MENU);
		Phone.await(() -> PoolGame.level == 1 && PoolGame.score == 0);
	}
}
