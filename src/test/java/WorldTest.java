import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpHost.class)
public class WorldTest {

	@Test
	public void walkingOverThePickupsCollectsEachOfThem() throws Exception {
		AckmanCanvas canvas = Play.stage(1);
		int[] hero = Play.hero(canvas);
		hero[13] = 2;
		canvas.keyPressed(AckmanCanvas.KEY_RIGHT);
		Play.frames(canvas, 60);
		assertEquals(0, canvas.game.pickupCount);
		assertEquals(3, hero[11]);
		assertEquals(4, hero[15]);
		assertEquals(2, hero[10]);
		assertEquals(5, hero[12]);
		assertEquals(4, hero[13]);
	}

	@Test
	public void damageAndPushCellsActOnTheHero() throws Exception {
		AckmanCanvas canvas = Play.stage(2);
		int[] hero = Play.hero(canvas);
		for (int col : new int[] {8, 11}) {
			int health = hero[13];
			Play.place(canvas, col);
			Play.frames(canvas, 1);
			assertEquals(health - 1, hero[13]);
			assertTrue((hero[2] & Player2.HURT) != 0);
			Play.frames(canvas, 40);
			Play.land(canvas);
		}
		for (int col : new int[] {15, 19}) {
			Play.place(canvas, col);
			int x = Play.worldX(canvas);
			Play.frames(canvas, 3);
			assertEquals(col == 15 ? x + 6 : x - 6, Play.worldX(canvas));
		}
	}

	@Test
	public void thePowerUpPadLaunchesTheHero() throws Exception {
		AckmanCanvas canvas = Play.stage(2);
		int[] hero = Play.hero(canvas);
		Play.place(canvas, 23);
		canvas.keyPressed(AckmanCanvas.KEY_RIGHT);
		for (int i = 0; i < 30 && canvas.game.powerUps[0][2] == 0; i++) Play.frames(canvas, 1);
		canvas.keyReleased(AckmanCanvas.KEY_RIGHT);
		assertEquals(1, canvas.game.powerUps[0][2]);
		assertTrue((hero[2] & Player2.LAUNCH) != 0);
		int top = Play.highestFeet(canvas, 20);
		assertTrue("feet rose to " + top, top < 208 - 40);
	}

	@Test
	public void moversMoveAndCarryTheHero() throws Exception {
		AckmanCanvas canvas = Play.stage(3);
		int[] hero = Play.hero(canvas);
		int[][] movers = canvas.game.movers;
		for (int i = 0; i < 60 && movers[0][3] > 322; i++) Play.frames(canvas, 1);
		Play.place(canvas, 20);
		Play.frames(canvas, 1);
		assertEquals(1, hero[17]);
		assertEquals(0, hero[18]);
		int x = Play.worldX(canvas);
		int moverX = movers[0][3];
		Play.frames(canvas, 5);
		assertEquals(moverX - x, movers[0][3] - Play.worldX(canvas));
		assertTrue(movers[0][3] != moverX);
		assertEquals(208, hero[7]);

		hero[17] = 0;
		Play.place(canvas, 30);
		hero[7] = movers[1][4] + GameLevel.scrollY;
		int moverY = movers[1][4];
		Play.frames(canvas, 1);
		assertEquals(1, hero[17]);
		assertEquals(1, hero[18]);
		Play.frames(canvas, 5);
		assertTrue(movers[1][4] != moverY);
		assertEquals(movers[1][4] + GameLevel.scrollY, hero[7]);
	}
}
