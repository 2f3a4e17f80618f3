/*
 * Builds fresh PoolGame objects while the real game idles in its menu and advances them by
 * painting onto an off-screen 240x320 image, one paint call per frame. Helpers read and write
 * private fields by reflection; each test sets positions, speeds and flags, runs a few frames,
 * then checks speeds, directions, pocketing, turns and the result banner.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/** The rules play rests on, frame by frame on a table of its own. */
public class PoolRulesTest {
	/**
	 * The static initialiser starts the emulator before any test builds a PoolGame.
	 */
	private static final Image screen = launch();
	private PoolGame game;
	private Sprite[] balls;

	/** The game waits in its menu, where nothing else touches GameCanvas.g_isKeyActive. */
	private static Image launch() {
		Phone.start(false, false);
		return Image.createImage(240, 320);
	}

	/** A new rack with the wipe over, the table scrolled to the top, the player to shoot. */
	private void table() {
		// These static flags outlive each test and are shared with the idle game, so every table
		// resets them first.
		PoolGame.ballsMoving = false;
		GameCanvas.g_isKeyActive = true;
		game = new PoolGame();
		balls = (Sprite[]) Phone.get(game, "balls");
		// Clearing wiping skips the turn wipe so the next frame acts at once.
		Phone.set(game, "wiping", Boolean.FALSE);
	}

	private void frames(int n) {
		Graphics g = screen.getGraphics();
		for (int i = 0; i < n; i++) {
			game.paint(g);
		}
	}

	private Object get(String field) {
		return Phone.get(game, field);
	}

	private void set(String field, Object value) {
		Phone.set(game, field, value);
	}

	private int at(String array, int i) {
		return ((int[]) get(array))[i];
	}

	/** Only the cue ball and the given ball stay, the table at the top, balls rolling. */
	private Sprite rolling(int id, int x, int y, int speed, int dirX, int dirY) {
		set("scrollY", Integer.valueOf(0));
		for (int i = 1; i < 10; i++) {
			balls[i] = i == id ? balls[i] : null;
		}
		// The cue ball is parked at (180, 260), away from the tested ball.
		balls[0].setPosition(180, 260);
		balls[id].setPosition(x, y);
		balls[id].speed = speed;
		balls[id].dirX = dirX;
		balls[id].dirY = dirY;
		((int[]) get("lineStartX"))[id] = x;
		((int[]) get("lineStartY"))[id] = y;
		((int[]) get("lineEndX"))[id] = x + 10 * dirX;
		((int[]) get("lineEndY"))[id] = y + 10 * dirY;
		// With ballsMoving set, the next frame runs motion instead of aiming.
		PoolGame.ballsMoving = true;
		return balls[id];
	}

	@Test
	public void shotTakesHalfThePowerAlongTheAim() {
		table();
		set("aimX", Integer.valueOf(balls[0].getX() - 30));
		set("aimY", Integer.valueOf(balls[0].getY() - 60));
		set("power", Integer.valueOf(40));
		// One frame fires the shot: power 40 gives speed 20, and the aim offset (-30, -60) gives
		// direction signs -1 and -1.
		frames(1);
		assertEquals(20, balls[0].speed);
		assertEquals(-1, balls[0].dirX);
		assertEquals(-1, balls[0].dirY);
		// Two frames later the velocity is (-7, -13), near the aim's 1:2 slope.
		frames(2);
		assertTrue(PoolGame.ballsMoving);
		assertEquals(-7, at("velX", 0));
		assertEquals(-13, at("velY", 0));
	}

	@Test
	public void cushionBounceKeepsThreeQuartersOfTheSpeed() {
		table();
		// Ball 5 at x 30 rolling left at speed 20 meets the left cushion within one frame and ends
		// at x 22, heading right with 20 * 3 / 4 = 15.
		Sprite ball = rolling(5, 30, 100, 20, -1, 0);
		frames(1);
		assertEquals(22, ball.getX());
		assertEquals(1, ball.dirX);
		assertEquals(15, ball.speed);
	}

	@Test
	public void ballInAPocketLeavesTheTableAfterItsAnimation() {
		table();
		// Ball 3 at (26, 22) heading up-left drops into the top-left pocket; its timer starts at 1
		// and nine more frames take it off the table.
		rolling(3, 26, 22, 6, -1, -1);
		frames(1);
		assertEquals(1, at("pocketTimers", 3));
		frames(9);
		assertNull(balls[3]);
	}

	@Test
	public void contactSplitsTheSpeedAndFrictionStopsAtZero() {
		table();
		// Ball 2 at speed 10 rolls up into ball 4, placed 20 pixels above it; after the contact
		// the striker keeps 3 and ball 4 takes 6, heading up.
		Sprite striker = rolling(2, 100, 120, 10, 0, -1);
		balls[4] = new Sprite((Image) get("ballImage"), 4, 14, 14);
		balls[4].setPosition(100, 100);
		frames(1);
		assertEquals(3, striker.speed);
		assertEquals(6, balls[4].speed);
		assertEquals(-1, balls[4].dirY);
		// 碰撞刚把速度置 0 的球, 摩擦不再减
		striker.speed = 0;
		((int[]) get("tick"))[2] = 8;
		// The speed must stay 0 after this frame rather than going negative.
		frames(1);
		assertEquals(0, striker.speed);
	}

	@Test
	public void legalPotKeepsTheTurnAndAFoulPassesItWithBallInHand() {
		table();
		PoolGame.ballsMoving = true;
		set("shotFired", Boolean.TRUE);
		((int[]) get("pocketTimers"))[3] = 9;
		// Timer 9 finishes potting ball 3 this frame; with cueReady as the new rack set it, the
		// shot is legal, so turn stays 1, no wipe starts and keys stay live.
		frames(1);
		assertNull(balls[3]);
		assertEquals(1, get("turn"));
		assertFalse((Boolean) get("wiping"));
		assertTrue(GameCanvas.g_isKeyActive);

		table();
		PoolGame.ballsMoving = true;
		set("shotFired", Boolean.TRUE);
		set("cueReady", Boolean.FALSE);
		// With cueReady false and nothing potted the shot is a foul: turn 2, the cue ball in hand,
		// a wipe started and keys locked.
		frames(1);
		assertEquals(2, get("turn"));
		assertTrue((Boolean) get("placingCue"));
		assertTrue((Boolean) get("wiping"));
		assertFalse(GameCanvas.g_isKeyActive);
	}

	@Test
	public void cueBallPlacementIsRefusedWhileItTouchesABall() {
		table();
		set("cueReady", Boolean.FALSE);
		balls[0].setPosition(balls[1].getX() + 5, balls[1].getY());
		// A cue ball 5 pixels from ball 1 overlaps it, so releasing key 12 leaves cueReady false;
		// 40 right and 80 down is clear, and the same key places it.
		game.keyReleased(12);
		assertFalse((Boolean) get("cueReady"));
		balls[0].setPosition(balls[1].getX() + 40, balls[1].getY() + 80);
		game.keyReleased(12);
		assertTrue((Boolean) get("cueReady"));
	}

	@Test
	public void ballNineDecidesForTheShooterOrOnAFoulForTheOther() {
		// turn, legal shot, result (1 the player wins, 2 the computer)
		int[][] cases = {{1, 1, 1}, {2, 1, 2}, {1, 0, 2}, {2, 0, 1}};
		for (int i = 0; i < cases.length; i++) {
			table();
			set("turn", Integer.valueOf(cases[i][0]));
			set("cueReady", Boolean.valueOf(cases[i][1] == 1));
			set("shotFired", Boolean.TRUE);
			PoolGame.ballsMoving = true;
			((int[]) get("pocketTimers"))[9] = 9;
			// Potting ball 9 goes to the shooter on a legal shot and to the other side on a foul,
			// e.g. case 3: turn 2 with a foul gives result 1; keys end up live in every case.
			frames(1);
			assertEquals("case " + i, cases[i][2], get("result"));
			assertTrue("keys live, case " + i, GameCanvas.g_isKeyActive);
		}
	}

	@Test
	public void timeOutHandsTheComputersTurnOverWithBallsOnTheTable() {
		table();
		set("turn", Integer.valueOf(2));
		set("autoPlay", Boolean.TRUE);
		game.movingLeft = true;
		set("timeLeft", Integer.valueOf(1));
		GameCanvas.g_isKeyActive = false;
		int scroll = ((Integer) get("scrollY")).intValue();
		int[] y = new int[10];
		for (int i = 0; i < 10; i++) {
			y[i] = balls[i].getY();
		}
		int x0 = balls[0].getX();
		// One tick left on the computer's turn: the frame hands turn 1 to the player, unlocks
		// keys, clears autoPlay and movingLeft, and scrolls to 0, moving each ball's y by minus
		// the old scrollY and leaving the cue ball's x alone.
		frames(1);
		assertEquals(1, get("turn"));
		assertTrue(GameCanvas.g_isKeyActive);
		assertEquals(0, get("scrollY"));
		for (int i = 0; i < 10; i++) {
			assertEquals("ball " + i, y[i] - scroll, balls[i].getY());
		}
		assertEquals(x0, balls[0].getX());
		assertFalse((Boolean) get("autoPlay"));
		assertFalse(game.movingLeft);
	}

	@Test
	public void resultLineShowsInItsBoxWhileTheBannerSlides() {
		table();
		set("result", Integer.valueOf(1));
		frames(1);
		// With result 1 the banner is drawn; the 14 pixel rows from y 221 must start black at x 0
		// and hold some white text.
		int[] row = new int[240 * 14];
		screen.getRGB(row, 0, 240, 0, 221, 240, 14);
		boolean black = (row[0] & 0xFFFFFF) == 0;
		boolean white = false;
		for (int i = 0; i < row.length; i++) {
			white |= (row[i] & 0xFFFFFF) == 0xFFFFFF;
		}
		assertTrue("box", black);
		assertTrue("text", white);
	}
}
