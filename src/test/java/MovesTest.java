import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpHost.class)
public class MovesTest {

	static int[] hero(AckmanCanvas canvas) {
		return canvas.game.player.state;
	}

	static int worldX(AckmanCanvas canvas) {
		return hero(canvas)[6] - GameLevel.scrollX;
	}

	/** Puts the hero on the floor at a column, with the camera where centerCamera keeps it. */
	static void place(AckmanCanvas canvas, int col) {
		GameLevel.scrollX = Math.min(0, Math.max(176 - GameLevel.levelPixelWidth, 80 - col * 16));
		hero(canvas)[6] = col * 16 + GameLevel.scrollX;
		hero(canvas)[7] = 208;
	}

	static void land(AckmanCanvas canvas) {
		for (int i = 0; i < 60 && hero(canvas)[2] != 0; i++) Play.frames(canvas, 1);
		assertEquals(0, hero(canvas)[2]);
	}

	@Test
	public void newGameShowsTheChapterLoadsOnTheTimerThenWipesIntoBattle() throws Exception {
		AckmanCanvas canvas = Play.menu();
		Play.key(canvas, AckmanCanvas.KEY_5);
		assertEquals(AckmanCanvas.FLAG_CHAPTER, canvas.state);
		for (int i = 0; i < 200 && AckmanCanvas.chapterConfirm == 0; i++) Thread.sleep(10);
		assertEquals(7, canvas.game.pickupCount);
		Play.until(canvas, AckmanCanvas.FLAG_TRANSITION, 25);
		Play.until(canvas, AckmanCanvas.FLAG_BATTLE, 90);
	}

	@Test
	public void walkJumpCrouchAndSlide() throws Exception {
		AckmanCanvas canvas = Play.battle();
		land(canvas);
		assertEquals(208, hero(canvas)[7]);
		int x = worldX(canvas);
		canvas.keyPressed(AckmanCanvas.KEY_6);
		Play.frames(canvas, 5);
		canvas.keyReleased(AckmanCanvas.KEY_6);
		Play.frames(canvas, 1);
		assertTrue(worldX(canvas) > x + 5);
		for (int key : new int[] {AckmanCanvas.KEY_UP, AckmanCanvas.KEY_2, AckmanCanvas.KEY_1, AckmanCanvas.KEY_3}) {
			x = worldX(canvas);
			Play.key(canvas, key);
			Play.frames(canvas, 3);
			assertTrue(hero(canvas)[7] < 208 - 20);
			land(canvas);
			assertEquals(208, hero(canvas)[7]);
			if (key == AckmanCanvas.KEY_1) assertTrue(worldX(canvas) < x);
			if (key == AckmanCanvas.KEY_3) assertTrue(worldX(canvas) > x);
		}
		canvas.keyPressed(AckmanCanvas.KEY_DOWN);
		Play.frames(canvas, 1);
		assertEquals(16, hero(canvas)[2]);
		canvas.keyReleased(AckmanCanvas.KEY_8);
		Play.frames(canvas, 1);
		assertEquals(0, hero(canvas)[2]);
		x = worldX(canvas);
		Play.key(canvas, AckmanCanvas.KEY_9);
		land(canvas);
		assertTrue(worldX(canvas) > x + 20);
		x = worldX(canvas);
		Play.key(canvas, AckmanCanvas.KEY_7);
		land(canvas);
		assertTrue(worldX(canvas) < x - 20);
	}

	@Test
	public void wallFloorAndCeilingStopTheHero() throws Exception {
		AckmanCanvas canvas = Play.battle();
		land(canvas);
		place(canvas, 19);
		canvas.keyPressed(AckmanCanvas.KEY_RIGHT);
		Play.frames(canvas, 20);
		assertTrue(worldX(canvas) + GameLevel.tileWidth < 21 * 16 + 8);
		canvas.keyReleased(AckmanCanvas.KEY_RIGHT);
		land(canvas);
		place(canvas, 25);
		Play.key(canvas, AckmanCanvas.KEY_UP);
		int top = 208;
		for (int i = 0; i < 20; i++) {
			Play.frames(canvas, 1);
			top = Math.min(top, hero(canvas)[7]);
		}
		assertTrue("feet rose to " + top, top > 200 - 40);
		land(canvas);
		assertEquals(208, hero(canvas)[7]);
	}

	@Test
	public void attackWithEachWeaponAndThrowABomb() throws Exception {
		AckmanCanvas canvas = Play.battle();
		Player2 hero = canvas.game.player;
		land(canvas);
		Play.key(canvas, AckmanCanvas.KEY_5);
		assertTrue((hero.state[2] & 64) != 0);
		land(canvas);
		hero.state[10] = 1;
		Play.key(canvas, AckmanCanvas.KEY_FIRE);
		assertEquals(1, hero.subState[0]);
		land(canvas);
		assertEquals(0, hero.subState[0]);
		hero.state[10] = 2;
		Play.key(canvas, AckmanCanvas.KEY_5);
		land(canvas);
		assertEquals(1, hero.weaponState[2]);
		int x = hero.weaponState[6];
		Play.frames(canvas, 3);
		assertTrue(hero.weaponState[6] > x);
		for (int i = 0; i < 200 && hero.state[10] != 2; i++) Play.frames(canvas, 1);
		assertEquals(2, hero.state[10]);
		Play.key(canvas, AckmanCanvas.KEY_0);
		assertEquals(2, hero.state[15]);
		assertEquals(1, hero.extraState[0]);
		for (int i = 0; i < 20 && hero.extraState[0] != 0; i++) Play.frames(canvas, 1);
		assertEquals(0, hero.extraState[0]);
		assertTrue(GameLevel.flashPhase != 0 || canvas.game.animationCount > 0);
	}
}
