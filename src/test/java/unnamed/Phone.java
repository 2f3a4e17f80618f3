package unnamed;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/** The game in MicroEmulator's headless phone, started once per test JVM, and its keys. */
final class Phone {
	/**
	 * Key codes the game reads for the arrows, select and the two soft keys.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
	/**
	 * Values of GameCanvas.m_appState.
	 */
	static final int MENU = 11, GAME = 14, INTRO = 16, HELP = 17, INFO = 18, MUSIC = 19, SCENE = 20;

	/** Starts the game up to its first prompt, the sound prompt. */
	static void launch() {
		// The 240x320 screen matches ScreenUtil's fixed layout.
		Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320",
				"--propertiesjad", System.getProperty("descriptor"), "unnamed.GameMIDlet"});
		// isShown turns true once startApp has put the canvas on the display.
		await(() -> canvas() != null && canvas().isShown());
	}

	/** Starts the game and answers the sound and network prompts. */
	static void start(boolean soundOn, boolean networkYes) {
		launch();
		press(soundOn ? SELECT : RIGHT_SOFT);
		// Waits for sub-state 1000, the network prompt, so the next key answers it and not the
		// sound prompt.
		awaitSub(1000);
		// Left soft answers yes, right soft answers no.
		press(networkYes ? LEFT_SOFT : RIGHT_SOFT);
		awaitState(MENU);
	}

	static GameCanvas canvas() {
		// Returns null before the MIDlet exists, so awaits keep polling instead of creating the
		// canvas early.
		return GameMIDlet.midlet == null ? null : (GameCanvas) GameCanvas.getInstance();
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(GameMIDlet.midlet).getDisplayAccess();
	}

	/** A key pressed and released as two events, as a phone sends them. */
	static void press(int key) {
		hold(key);
		release(key);
	}

	static void hold(int key) {
		display().keyPressed(key);
		// The 150 ms gap gives the game time to see each event on its own.
		pause(150);
	}

	static void release(int key) {
		display().keyReleased(key);
		pause(150);
	}

	/** Opens menu entry i from the main menu, stepping right. */
	static void openEntry(int i) {
		MenuView menu = (MenuView) screen("m_menuView");
		// Steps right only and relies on the wrap. An i outside 0 to 8 never matches and loops
		// forever.
		while (menu.selectedIndex != i) {
			press(RIGHT);
		}
		press(SELECT);
	}

	/** Starts a new game from the menu: story skipped, level 1 dialogue stepped through. */
	static void newGame() {
		openEntry(0);
		awaitState(INTRO);
		press(SELECT);
		awaitState(SCENE);
		// Seven presses step through the level 1 dialogue.
		for (int i = 0; i < 7; i++) {
			press(SELECT);
		}
		awaitState(GAME);
	}

	static PoolGame game() {
		return (PoolGame) screen("m_poolGameView");
	}

	/** The canvas's screen object of that name, once it is there. */
	static Object screen(String name) {
		// Screens are created later than the canvas, so this polls until the field is set.
		await(() -> get(canvas(), name) != null);
		return get(canvas(), name);
	}

	/** Waits out the turn wipe. */
	static void awaitPlay() {
		await(() -> !((Boolean) get(game(), "wiping")).booleanValue());
	}

	/**
	 * Pauses, scrolls the table to its top and leaves only ball 9 (and ball 1 far off for a foul)
	 * with the cue ball below and right of it, aimed at it, then resumes and shoots it into the
	 * top left pocket.
	 */
	static void potNine(boolean legal) {
		PoolGame game = game();
		awaitPlay();
		press(LEFT_SOFT);
		set(game, "scrollY", Integer.valueOf(0));
		Sprite[] balls = (Sprite[]) get(game, "balls");
		for (int i = 1; i < 9; i++) {
			// For a foul, ball 1 stays on the table, moved far from the shot line.
			balls[i] = legal || i > 1 ? null : balls[i];
		}
		if (!legal) {
			balls[1].setPosition(190, 280);
		}
		// Cue at (50, 48) and aim at (30, 28) make a 45-degree line through ball 9 toward the top
		// left pocket.
		balls[9].setPosition(30, 28);
		balls[0].setPosition(50, 48);
		set(game, "aimX", Integer.valueOf(30));
		set(game, "aimY", Integer.valueOf(28));
		// The first SELECT resumes from the pause. The held one charges power.
		press(SELECT);
		hold(SELECT);
		await(() -> ((Integer) get(game, "power")).intValue() >= 20);
		release(SELECT);
	}

	/** Waits out the turn wipe, then leaves play through the pause menu. */
	static void quitToMenu() {
		awaitPlay();
		PoolGame game = game();
		press(LEFT_SOFT);
		// Pause entry 2 leaves play. State 4 then waits for left soft to go back to the menu.
		while (game.menuIndex != 2) {
			press(DOWN);
		}
		press(SELECT);
		await(() -> game.state == 4);
		press(LEFT_SOFT);
		awaitState(MENU);
	}

	static void awaitState(int state) {
		await(() -> ((Integer) get(canvas(), "m_appState")).intValue() == state);
	}

	static void awaitSub(int sub) {
		await(() -> ((Integer) get(canvas(), "m_appSubState")).intValue() == sub);
	}

	static void await(BooleanSupplier condition) {
		// Every wait fails the test after 20 seconds.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			pause(20);
		}
	}

	static void pause(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static Object get(Object o, String name) {
		try {
			return field(o, name).get(o);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void set(Object o, String name, Object value) {
		try {
			field(o, name).set(o, value);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Walks up the superclasses, because getDeclaredField sees one class only. Throws the first
	 * class's exception when none has the field.
	 */
	private static Field field(Object o, String name) throws NoSuchFieldException {
		Class c = o.getClass();
		while (true) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
				if (c == null) {
					throw e;
				}
			}
		}
	}
}
