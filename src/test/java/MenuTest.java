import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.Player;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.sincetimes.billing.midp.TrialOnLaunches;

@RunWith(MidpHost.class)
public class MenuTest {

	@Test
	public void logoThenIntroCutShortByFiveThenMenu() throws Exception {
		AckmanCanvas canvas = Play.start();
		Field timer = AckmanCanvas.class.getDeclaredField("logoTimer");
		timer.setAccessible(true);
		Play.frames(canvas, 9 - timer.getInt(canvas));
		assertEquals(AckmanCanvas.FLAG_LOGO, canvas.state);
		Play.frames(canvas, 1);
		assertEquals(AckmanCanvas.FLAG_INTRO, canvas.state);
		Play.key(canvas, AckmanCanvas.KEY_5);
		Play.frames(canvas, 8);
		assertEquals(AckmanCanvas.FLAG_INTRO, canvas.state);
		Play.frames(canvas, 1);
		assertEquals(AckmanCanvas.FLAG_MENU, canvas.state);
	}

	@Test
	public void menuStepsThroughItsEntriesAndWraps() throws Exception {
		AckmanCanvas canvas = Play.menu();
		String[] seen = new String[7];
		for (int i = 0; i < seen.length; i++) {
			seen[i] = AckmanCanvas.menuLabels[selection(canvas)];
			Play.key(canvas, i % 2 == 0 ? AckmanCanvas.KEY_RIGHT : AckmanCanvas.KEY_6);
		}
		assertArrayEquals(new String[] {"新游戏", "声音 开", "帮助", "关于", "退出", "新游戏", "声音 开"}, seen);
		Play.key(canvas, AckmanCanvas.KEY_LEFT);
		Play.key(canvas, AckmanCanvas.KEY_4);
		Play.key(canvas, AckmanCanvas.KEY_LEFT);
		assertEquals("退出", AckmanCanvas.menuLabels[selection(canvas)]);
	}

	@Test
	public void soundEntryFlipsMusicItsLabelAndTheTune() throws Exception {
		AckmanCanvas canvas = Play.menu();
		Play.key(canvas, AckmanCanvas.KEY_RIGHT);
		Play.key(canvas, AckmanCanvas.KEY_5);
		assertFalse(AckmanCanvas.musicOn);
		assertEquals("声音 关", AckmanCanvas.menuLabels[selection(canvas)]);
		assertNotEquals(Player.STARTED, canvas.menuMusic.getState());
		Play.key(canvas, AckmanCanvas.KEY_RIGHT);
		Play.key(canvas, AckmanCanvas.KEY_LEFT);
		assertEquals("声音 关", AckmanCanvas.menuLabels[selection(canvas)]);
		Play.key(canvas, AckmanCanvas.KEY_5);
		assertTrue(AckmanCanvas.musicOn);
		assertEquals("声音 开", AckmanCanvas.menuLabels[selection(canvas)]);
		assertEquals(Player.STARTED, canvas.menuMusic.getState());
	}

	@Test
	public void helpAndAboutFormsShowTheirTextAndGoBack() throws Exception {
		AckmanCanvas canvas = Play.menu();
		Play.key(canvas, AckmanCanvas.KEY_LEFT);
		Play.key(canvas, AckmanCanvas.KEY_LEFT);
		for (int form = 1; form >= 0; form--) {
			Play.key(canvas, AckmanCanvas.KEY_5);
			assertEquals(form == 0 ? AckmanCanvas.FLAG_FORM_0 : AckmanCanvas.FLAG_FORM_1, canvas.state);
			InfoForm shown = (InfoForm) Ackman.instance.display.getCurrent();
			assertTrue(((StringItem) shown.get(0)).getText().startsWith(form == 0 ? "游戏介绍" : "游戏名称"));
			Field back = InfoForm.class.getDeclaredField("backCommand");
			back.setAccessible(true);
			shown.commandAction((Command) back.get(shown), shown);
			assertEquals(AckmanCanvas.FLAG_MENU, canvas.state);
			for (int i = 0; i < 50 && Ackman.instance.display.getCurrent() != canvas; i++) Thread.sleep(20);
			assertSame(canvas, Ackman.instance.display.getCurrent());
			Play.key(canvas, AckmanCanvas.KEY_LEFT);
		}
	}

	@Test
	public void exitEntryStopsTheLoopAndEndsTheMidlet() throws Exception {
		AckmanCanvas canvas = Play.menu();
		Play.key(canvas, AckmanCanvas.KEY_LEFT);
		Field running = AckmanCanvas.class.getDeclaredField("running");
		running.setAccessible(true);
		running.set(null, true);
		canvas.keyPressed(AckmanCanvas.KEY_5);
		canvas.update();
		assertFalse((Boolean) running.get(null));
		assertNull(Ackman.instance);
	}

	@Test
	public void pauseInBattleShowsOptionsAndResumeKeepsTheGame() throws Exception {
		AckmanCanvas canvas = Play.battle();
		Ackman midlet = Ackman.instance;
		midlet.pauseApp();
		assertEquals(AckmanCanvas.FLAG_OPTIONS, canvas.state);
		TrialOnLaunches.setPaidForTest(false);
		midlet.startApp();
		assertEquals(AckmanCanvas.FLAG_OPTIONS, canvas.state);
		assertSame(canvas, midlet.display.getCurrent());
	}

	private static int selection(AckmanCanvas canvas) throws Exception {
		Field f = AckmanCanvas.class.getDeclaredField("menuSelection");
		f.setAccessible(true);
		return f.getInt(canvas);
	}
}
