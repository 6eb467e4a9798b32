import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpHost.class)
public class FlowTest {

	@Test
	public void optionsOverlayResumesOrReturnsToTheMenuForANewGame() throws Exception {
		AckmanCanvas canvas = Play.stage(4);
		assertTrue(AckmanCanvas.dialogueActive);
		Play.key(canvas, AckmanCanvas.KEY_SOFT_RIGHT);
		assertEquals(AckmanCanvas.FLAG_OPTIONS, canvas.state);
		Play.key(canvas, AckmanCanvas.KEY_SOFT_LEFT);
		assertEquals(AckmanCanvas.FLAG_BATTLE, canvas.state);
		Play.key(canvas, AckmanCanvas.KEY_SOFT_RIGHT);
		Play.key(canvas, AckmanCanvas.KEY_RIGHT);
		Play.key(canvas, AckmanCanvas.KEY_SOFT_LEFT);
		assertEquals(AckmanCanvas.FLAG_MENU, canvas.state);
		assertNull(canvas.game);
		assertNull(AckmanCanvas.platformFrames);
		Play.key(canvas, AckmanCanvas.KEY_5);
		Play.until(canvas, AckmanCanvas.FLAG_BATTLE, 2000);
		assertEquals(0, GameLevel.enemyCount);
		Play.land(canvas);
	}

	/** Puts the hero with one point of health on stage 2's damage cell and runs the dying. */
	static void die(AckmanCanvas canvas) throws Exception {
		Play.land(canvas);
		Play.hero(canvas)[13] = 1;
		Play.place(canvas, 8);
		Play.frames(canvas, 1);
		assertTrue((Play.hero(canvas)[2] & Player2.DYING) != 0);
		for (int i = 0; i < 40 && canvas.state == AckmanCanvas.FLAG_BATTLE; i++) Play.frames(canvas, 1);
	}

	@Test
	public void deathCostsALifeThenTheResultScreenRetriesOrGoesHome() throws Exception {
		AckmanCanvas canvas = Play.stage(2);
		for (int lives = 1; lives >= 0; lives--) {
			die(canvas);
			assertEquals(AckmanCanvas.FLAG_CHAPTER, canvas.state);
			assertEquals(lives, Play.hero(canvas)[11]);
			assertEquals(Play.hero(canvas)[12], Play.hero(canvas)[13]);
			Play.until(canvas, AckmanCanvas.FLAG_BATTLE, 200);
		}
		die(canvas);
		assertEquals(AckmanCanvas.FLAG_RESULT, canvas.state);
		Play.frames(canvas, 3);
		Play.key(canvas, AckmanCanvas.KEY_5);
		Play.until(canvas, AckmanCanvas.FLAG_BATTLE, 200);
		assertEquals(2, canvas.game.stage);
		assertEquals(2, Play.hero(canvas)[11]);
		assertEquals(1, canvas.game.powerUpCount);

		for (int home = 1; home >= 0; home--) {
			for (int i = 0; i < 3; i++) {
				die(canvas);
				if (i < 2) Play.until(canvas, AckmanCanvas.FLAG_BATTLE, 200);
			}
			assertEquals(AckmanCanvas.FLAG_RESULT, canvas.state);
			if (home == 1) {
				Play.key(canvas, AckmanCanvas.KEY_DOWN);
				Play.key(canvas, AckmanCanvas.KEY_5);
				assertEquals(AckmanCanvas.FLAG_MENU, canvas.state);
			} else {
				Play.until(canvas, AckmanCanvas.FLAG_MENU, 200);
			}
			assertNull(canvas.game);
			if (home == 1) {
				Play.key(canvas, AckmanCanvas.KEY_5);
				while (canvas.game.stage < 2) canvas.game.nextStage();
				Play.until(canvas, AckmanCanvas.FLAG_BATTLE, 2000);
			}
		}
	}

	@Test
	public void stageElevenExitRollsTheCreditsThenANewGameStarts() throws Exception {
		AckmanCanvas canvas = Play.stage(11);
		Play.place(canvas, 34);
		canvas.keyPressed(AckmanCanvas.KEY_RIGHT);
		for (int i = 0; i < 200 && canvas.state == AckmanCanvas.FLAG_BATTLE; i++) {
			Play.hero(canvas)[13] = 4;
			if (Play.hero(canvas)[2] == 0) canvas.keyPressed(AckmanCanvas.KEY_RIGHT);
			Play.frames(canvas, 1);
		}
		assertEquals(AckmanCanvas.FLAG_CREDITS, canvas.state);
		Play.key(canvas, AckmanCanvas.KEY_5);
		Play.frames(canvas, 38);
		assertEquals(AckmanCanvas.FLAG_CREDITS, canvas.state);
		Play.until(canvas, AckmanCanvas.FLAG_MENU, 4);
		Play.key(canvas, AckmanCanvas.KEY_5);
		Play.until(canvas, AckmanCanvas.FLAG_BATTLE, 2000);
		assertEquals(1, canvas.game.stage);
		assertEquals(0, GameLevel.enemyCount);
		Play.land(canvas);
		canvas.keyPressed(AckmanCanvas.KEY_RIGHT);
		Play.frames(canvas, 150);
		assertEquals(AckmanCanvas.FLAG_BATTLE, canvas.state);
	}
}
