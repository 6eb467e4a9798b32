import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpHost.class)
public class BossTest {

	/** Presses 5 until the dialogue closes; returns the presses it took. */
	static int talk(AckmanCanvas canvas) {
		int presses = 0;
		while (AckmanCanvas.dialogueActive && presses < 200) {
			Play.key(canvas, AckmanCanvas.KEY_5);
			presses++;
		}
		assertFalse(AckmanCanvas.dialogueActive);
		return presses;
	}

	@Test
	public void bossStagesTalkFightAndEndWithTheBossDefeat() throws Exception {
		AckmanCanvas canvas = Play.stage(4);
		for (int stage = 4; stage <= 8; stage += 4) {
			assertEquals(stage, canvas.game.stage);
			assertTrue(AckmanCanvas.dialogueActive);
			assertEquals(1, GameLevel.enemyCount);
			int[] boss = EnemySprites.sprites[0];
			assertEquals(stage == 4 ? 74 : 76, boss[1]);
			int x = boss[6];
			int y = boss[7];
			Play.frames(canvas, 5);
			assertEquals(x, boss[6]);
			assertTrue(talk(canvas) > 2);
			assertEquals(1, AckmanCanvas.dialogueLineIndex);
			for (int i = 0; i < 100 && boss[6] == x && boss[7] == y; i++) Play.frames(canvas, 1);
			assertTrue(boss[6] != x || boss[7] != y);

			boss[13] = 1;
			for (int i = 0; i < 300 && boss[2] != EnemySprites.FLAG_DYING; i++) {
				if ((boss[2] & (EnemySprites.FLAG_WAIT | EnemySprites.FLAG_DIVE)) != 0 && Play.hero(canvas)[15] > 0
						&& canvas.game.player.extraState[0] == 0 && Play.hero(canvas)[2] == 0) {
					Play.key(canvas, AckmanCanvas.KEY_0);
				}
				Play.hero(canvas)[13] = 4;
				Play.frames(canvas, 1);
			}
			assertEquals(EnemySprites.FLAG_DYING, boss[2]);
			for (int i = 0; i < 200 && !AckmanCanvas.dialogueActive; i++) Play.frames(canvas, 1);
			talk(canvas);
			assertEquals(2, AckmanCanvas.dialogueLineIndex);
			Play.until(canvas, AckmanCanvas.FLAG_CHAPTER, 100);
			assertEquals(stage + 1, canvas.game.stage);
			while (canvas.game.stage < 8) canvas.game.nextStage();
			Play.until(canvas, AckmanCanvas.FLAG_BATTLE, 200);
		}
	}

	@Test
	public void dizzyRestsOnTheGroundAfterEachDive() throws Exception {
		AckmanCanvas canvas = Play.stage(8);
		talk(canvas);
		int[] boss = EnemySprites.sprites[0];
		// four dives, the flash rain (whose rest is short), then a dive and its landing
		boolean rained = false;
		for (int i = 0; i < 1000 && !(rained && boss[2] == EnemySprites.FLAG_WAIT && boss[21] == 1); i++) {
			rained |= (boss[2] & EnemySprites.FLAG_ATTACK) != 0;
			Play.hero(canvas)[13] = 4;
			Play.frames(canvas, 1);
		}
		assertTrue(rained);
		int rest = 0;
		for (; rest < 100 && (boss[2] & EnemySprites.FLAG_DIVE) == 0; rest++) {
			Play.hero(canvas)[13] = 4;
			Play.frames(canvas, 1);
		}
		assertTrue("rested " + rest + " frames", rest > 15);
	}
}
