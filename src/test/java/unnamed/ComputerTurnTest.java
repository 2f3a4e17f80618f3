/*
 * Lets the player's clock run out, then checks the computer takes turn 2 with keys locked and the
 * cue ball unplaced, then places it, shoots and keeps the turn.
 */
package unnamed;

import org.junit.Test;

import static org.junit.Assert.*;

public class ComputerTurnTest {
	@Test
	public void timeOutPassesTheTurnAndTheComputerPlacesTheCueBallAndShoots() {
		Phone.start(false, false);
		Phone.newGame();
		PoolGame game = Phone.game();
		Phone.awaitPlay();
		Phone.set(game, "timeLeft", Integer.valueOf(1));
		Phone.await(() -> ((Integer) Phone.get(game, "turn")).intValue() == 2);
		assertFalse(GameCanvas.g_isKeyActive);
		assertFalse((Boolean) Phone.get(game, "cueReady"));
		Phone.await(() -> (Boolean) Phone.get(game, "cueReady"));
		Phone.await(() -> PoolGame.ballsMoving);
		assertEquals(2, Phone.get(game, "turn"));
	}
}
