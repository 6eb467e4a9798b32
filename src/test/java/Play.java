import java.lang.reflect.Field;

/**
 * Test helper: starts Ackman paid, stops its loop thread and then runs its frames one by one as
 * the loop does (update, then renderFrame), so a test steps the game deterministically.
 */
public class Play {

	public static AckmanCanvas start() throws Exception {
		MidpHost.launch(true);
		AckmanCanvas canvas = Ackman.instance.gameCanvas;
		Field running = AckmanCanvas.class.getDeclaredField("running");
		running.setAccessible(true);
		running.set(null, false);
		Field thread = AckmanCanvas.class.getDeclaredField("gameThread");
		thread.setAccessible(true);
		((Thread) thread.get(canvas)).join();
		return canvas;
	}

	public static void frames(AckmanCanvas canvas, int count) {
		for (int i = 0; i < count; i++) {
			canvas.update();
			canvas.renderFrame();
		}
	}

	/** Runs frames until the canvas state is the given one; fails after max frames. */
	public static void until(AckmanCanvas canvas, int state, int max) throws Exception {
		for (int i = 0; canvas.state != state; i++) {
			if (i > max) throw new AssertionError("state " + canvas.state + " after " + max + " frames, wanted " + state);
			if (canvas.state == AckmanCanvas.FLAG_CHAPTER && AckmanCanvas.chapterConfirm == 0) Thread.sleep(5);
			frames(canvas, 1);
		}
	}

	/** A key press, one frame, its release and one more frame, as from the keypad. */
	public static void key(AckmanCanvas canvas, int code) {
		canvas.keyPressed(code);
		frames(canvas, 1);
		canvas.keyReleased(code);
		frames(canvas, 1);
	}

	/** From the launch to the menu, cutting the intro short with 5. */
	public static AckmanCanvas menu() throws Exception {
		AckmanCanvas canvas = start();
		until(canvas, AckmanCanvas.FLAG_INTRO, 20);
		key(canvas, AckmanCanvas.KEY_5);
		until(canvas, AckmanCanvas.FLAG_MENU, 30);
		return canvas;
	}

	/** From the menu's first entry to the battle of stage 1. */
	public static AckmanCanvas battle() throws Exception {
		AckmanCanvas canvas = menu();
		key(canvas, AckmanCanvas.KEY_5);
		until(canvas, AckmanCanvas.FLAG_BATTLE, 2000);
		return canvas;
	}

	public static int[] hero(AckmanCanvas canvas) {
		return canvas.game.player.state;
	}

	public static int worldX(AckmanCanvas canvas) {
		return hero(canvas)[6] - GameLevel.scrollX;
	}

	/** Puts the hero on the floor at a column, with the camera where centerCamera keeps it. */
	public static void place(AckmanCanvas canvas, int col) {
		GameLevel.scrollX = Math.min(0, Math.max(176 - GameLevel.levelPixelWidth, 80 - col * 16));
		hero(canvas)[6] = col * 16 + GameLevel.scrollX;
		hero(canvas)[7] = 208;
	}

	/** Runs frames and returns the highest the hero's feet went (the least y). */
	public static int highestFeet(AckmanCanvas canvas, int count) {
		int top = hero(canvas)[7];
		for (int i = 0; i < count; i++) {
			frames(canvas, 1);
			top = Math.min(top, hero(canvas)[7]);
		}
		return top;
	}

	public static void land(AckmanCanvas canvas) {
		for (int i = 0; i < 60 && hero(canvas)[2] != 0; i++) frames(canvas, 1);
		if (hero(canvas)[2] != 0) throw new AssertionError("hero still in state " + hero(canvas)[2]);
	}

	/** From stage 1's battle to the battle of the given stage, through GameLevel.nextStage. */
	public static AckmanCanvas stage(int stage) throws Exception {
		AckmanCanvas canvas = battle();
		while (canvas.game.stage < stage) canvas.game.nextStage();
		until(canvas, AckmanCanvas.FLAG_BATTLE, 200);
		if (!AckmanCanvas.dialogueActive) land(canvas);
		return canvas;
	}
}
