package unnamed;

import org.junit.Test;

public class ScratchTest {
	@Test
	public void debug() {
		Phone.start(false, false);
		PoolGame.level = 1;
		Phone.newGame();
		PoolGame game = Phone.game();
		Phone.potNine(true);
		Sprite[] balls = (Sprite[]) Phone.get(game, "balls");
		for (int i = 0; i < 60; i++) {
			StringBuilder sb = new StringBuilder();
			sb.append("state=" + game.state + " moving=" + PoolGame.ballsMoving + " sy=" + Phone.get(game, "scrollY") + " result=" + Phone.get(game, "result") + " cueReady=" + Phone.get(game, "cueReady") + " power=" + Phone.get(game, "power") + " turn=" + Phone.get(game, "turn"));
			for (int b : new int[] {0, 9}) {
				if (balls[b] != null) sb.append(" b" + b + "=(" + balls[b].getX() + "," + balls[b].getY() + " v" + balls[b].variant + " g" + balls[b].group + " l" + balls[b].level + ")");
			}
			System.err.println(sb);
			Phone.pause(50);
		}
	}
}
