import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpHost.class)
public class StageTest {

	@Test
	public void stagesLoadAndParseTheirFiles() throws Exception {
		AckmanCanvas canvas = Play.battle();
		GameLevel game = canvas.game;
		assertEquals(2 * 16, game.player.state[6]);
		assertEquals(12 * 16, game.player.state[7]);
		assertEquals(7, game.pickupCount);
		assertEquals(39, game.pickups[6][1]);
		assertEquals(12017, game.pickups[6][7]);

		game.resetLevel();
		game.loadLevel(2);
		assertEquals(1, game.powerUpCount);
		assertEquals(13025, game.powerUps[0][6]);

		game.resetLevel();
		game.loadLevel(3);
		assertEquals(2, game.moverCount);
		assertEquals(18, game.movers[0][1]);
		assertEquals(17, game.movers[1][1]);
		assertEquals(2, game.movers[1][12]);
		assertEquals(2 * 16, game.player.state[6]);
		assertEquals(12 * 16, game.player.state[7]);

		GameLevel.scrollX = -400;
		game.updateWorld();
		assertEquals(1, GameLevel.enemyCount);
		assertEquals(13040, EnemySprites.sprites[0][16]);
		assertEquals(66, EnemySprites.sprites[0][1]);
		assertEquals(4, EnemySprites.sprites[0][12]);
	}

	@Test
	public void walkingIntoTheExitFadesAndLoadsTheNextStage() throws Exception {
		AckmanCanvas canvas = Play.battle();
		GameLevel game = canvas.game;
		Play.place(canvas, 43);
		Play.land(canvas);
		canvas.keyPressed(AckmanCanvas.KEY_RIGHT);
		Play.frames(canvas, 12);
		assertTrue(AckmanCanvas.exitingStage);
		Play.until(canvas, AckmanCanvas.FLAG_CHAPTER, 20);
		assertEquals(2, game.stage);
		assertEquals(1, game.powerUpCount);
		Play.until(canvas, AckmanCanvas.FLAG_BATTLE, 200);
	}
}
