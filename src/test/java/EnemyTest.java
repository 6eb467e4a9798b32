import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpHost.class)
public class EnemyTest {

	static int[] enemy(int key) {
		for (int i = 0; i < GameLevel.enemyCount; i++) {
			if (EnemySprites.sprites[i][16] == key) return EnemySprites.sprites[i];
		}
		return null;
	}

	/** Whether the enemy leaves the list within 10 frames; its tile may spawn it anew later. */
	static boolean removed(AckmanCanvas canvas, int key) {
		for (int i = 0; i < 10; i++) {
			Play.frames(canvas, 1);
			if (enemy(key) == null) return true;
		}
		return false;
	}

	@Test
	public void enemiesSpawnNearTheCameraWalkAndHurtTheHero() throws Exception {
		AckmanCanvas canvas = Play.stage(1);
		int[] hero = Play.hero(canvas);
		assertNull(enemy(13030));
		Play.place(canvas, 22);
		Play.frames(canvas, 1);
		int[] turtle = enemy(13030);
		assertNotNull(turtle);
		int x = turtle[6];
		Play.frames(canvas, 10);
		assertTrue(turtle[6] < x);
		for (int i = 0; i < 200 && hero[13] == 4; i++) Play.frames(canvas, 1);
		assertEquals(3, hero[13]);
		assertEquals(1, hero[16] > 0 ? 1 : 0);
	}

	@Test
	public void enemiesDieToAnAttackAndToABomb() throws Exception {
		AckmanCanvas canvas = Play.stage(1);
		int[] hero = Play.hero(canvas);
		Play.place(canvas, 22);
		Play.frames(canvas, 1);
		int[] turtle = enemy(13030);
		for (int i = 0; i < 200 && turtle[6] - Play.worldX(canvas) > 24; i++) Play.frames(canvas, 1);
		Play.key(canvas, AckmanCanvas.KEY_5);
		Play.frames(canvas, 3);
		assertEquals(EnemySprites.FLAG_DYING, turtle[2]);
		assertTrue(removed(canvas, 13030));

		Play.place(canvas, 27);
		Play.frames(canvas, 1);
		for (int i = 0; i < 100 && enemy(13036)[6] > 130 - GameLevel.scrollX; i++) Play.frames(canvas, 1);
		Play.key(canvas, AckmanCanvas.KEY_0);
		for (int i = 0; i < 20 && canvas.game.player.extraState[0] != 0; i++) Play.frames(canvas, 1);
		assertEquals(EnemySprites.FLAG_DYING, enemy(13036)[2]);
		assertTrue(removed(canvas, 13036));
	}

	@Test
	public void aPatrollerSpawnedLeftOfTheHeroTurnsAtItsPatrolEnd() throws Exception {
		AckmanCanvas canvas = Play.stage(1);
		int[][] spawns = canvas.game.enemySpawns;
		for (int i = 0; i < spawns.length; i++) {
			// a turtle that patrols: 30 frames a way, spawned 10 frames short of its right end
			if (spawns[i][0] == 13030) spawns[i] = new int[] {13030, EnemySprites.FLAG_PATROL, 1, 0, 1, 1, 0, 1, 30, 10};
		}
		Play.place(canvas, 40);
		Play.frames(canvas, 1);
		int[] turtle = enemy(13030);
		assertEquals(1, turtle[10]);
		int x = turtle[6];
		int right = x;
		for (int i = 0; i < 40; i++) {
			Play.frames(canvas, 1);
			right = Math.max(right, turtle[6]);
		}
		assertTrue("right end at x + " + (right - x), right - x < 10);
		assertTrue(turtle[6] < x);
	}

	@Test
	public void aFallingEnemyMovingRightStopsAtAWall() throws Exception {
		AckmanCanvas canvas = Play.stage(1);
		Play.place(canvas, 22);
		Play.frames(canvas, 1);
		int[] turtle = enemy(13030);
		// falling, and knocked back while falling, toward stage 1's wall in column 21
		int[][] states = {{EnemySprites.FLAG_FALL | EnemySprites.FLAG_RIGHT, 1}, {EnemySprites.FLAG_FALL | EnemySprites.FLAG_HIT, -1}};
		for (int[] state : states) {
			turtle[2] = state[0];
			turtle[10] = state[1];
			turtle[6] = 21 * 16 - 21;
			turtle[7] = 193;
			turtle[11] = 4;
			turtle[12] = 1;
			for (int i = 0; i < 10; i++) {
				Play.frames(canvas, 1);
				assertTrue("x " + turtle[6], turtle[6] <= 21 * 16 - 18);
			}
		}
	}
}
