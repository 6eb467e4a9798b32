import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpHost.class)
public class MovesTest {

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
		Play.land(canvas);
		assertEquals(208, Play.hero(canvas)[7]);
		int x = Play.worldX(canvas);
		canvas.keyPressed(AckmanCanvas.KEY_6);
		Play.frames(canvas, 5);
		canvas.keyReleased(AckmanCanvas.KEY_6);
		Play.frames(canvas, 1);
		assertTrue(Play.worldX(canvas) > x + 5);
		for (int key : new int[] {AckmanCanvas.KEY_UP, AckmanCanvas.KEY_2, AckmanCanvas.KEY_1, AckmanCanvas.KEY_3}) {
			x = Play.worldX(canvas);
			Play.key(canvas, key);
			Play.frames(canvas, 3);
			assertTrue(Play.hero(canvas)[7] < 208 - 20);
			Play.land(canvas);
			assertEquals(208, Play.hero(canvas)[7]);
			if (key == AckmanCanvas.KEY_1) assertTrue(Play.worldX(canvas) < x);
			if (key == AckmanCanvas.KEY_3) assertTrue(Play.worldX(canvas) > x);
		}
		canvas.keyPressed(AckmanCanvas.KEY_DOWN);
		Play.frames(canvas, 1);
		assertEquals(16, Play.hero(canvas)[2]);
		canvas.keyReleased(AckmanCanvas.KEY_8);
		Play.frames(canvas, 1);
		assertEquals(0, Play.hero(canvas)[2]);
		x = Play.worldX(canvas);
		Play.key(canvas, AckmanCanvas.KEY_9);
		Play.land(canvas);
		assertTrue(Play.worldX(canvas) > x + 20);
		x = Play.worldX(canvas);
		Play.key(canvas, AckmanCanvas.KEY_7);
		Play.land(canvas);
		assertTrue(Play.worldX(canvas) < x - 20);
	}

	@Test
	public void wallFloorAndCeilingStopTheHero() throws Exception {
		AckmanCanvas canvas = Play.battle();
		Play.land(canvas);
		Play.place(canvas, 19);
		canvas.keyPressed(AckmanCanvas.KEY_RIGHT);
		Play.frames(canvas, 20);
		assertTrue(Play.worldX(canvas) + GameLevel.tileWidth < 21 * 16 + 8);
		canvas.keyReleased(AckmanCanvas.KEY_RIGHT);
		Play.land(canvas);
		Play.place(canvas, 25);
		Play.key(canvas, AckmanCanvas.KEY_UP);
		int top = Play.highestFeet(canvas, 20);
		assertTrue("feet rose to " + top, top > 200 - 40);
		Play.land(canvas);
		assertEquals(208, Play.hero(canvas)[7]);
	}

	@Test
	public void attackWithEachWeaponAndThrowABomb() throws Exception {
		AckmanCanvas canvas = Play.battle();
		Player2 hero = canvas.game.player;
		Play.land(canvas);
		Play.key(canvas, AckmanCanvas.KEY_5);
		assertTrue((hero.state[2] & Player2.ATTACK) != 0);
		Play.land(canvas);
		hero.state[10] = 1;
		Play.key(canvas, AckmanCanvas.KEY_FIRE);
		assertEquals(1, hero.subState[0]);
		Play.land(canvas);
		assertEquals(0, hero.subState[0]);
		hero.state[10] = 2;
		Play.key(canvas, AckmanCanvas.KEY_5);
		Play.land(canvas);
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
