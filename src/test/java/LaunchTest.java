import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpHost.class)
public class LaunchTest {

	@Test
	public void unpaidLaunchEndsTheMidletBeforeTheLoop() throws Exception {
		MidpHost.launch(false);
		Ackman midlet = Ackman.instance;
		assertNotSame(midlet.gameCanvas, midlet.display.getCurrent());
		assertEquals(0, midlet.gameCanvas.state);
	}

	@Test
	public void paidLaunchShowsTheCanvasAndRunsFromTheLogo() throws Exception {
		MidpHost.launch(true);
		Ackman midlet = Ackman.instance;
		assertEquals(AckmanCanvas.FLAG_LOGO, midlet.gameCanvas.state);
		for (int i = 0; i < 100 && midlet.gameCanvas.state == AckmanCanvas.FLAG_LOGO; i++) Thread.sleep(20);
		assertEquals(AckmanCanvas.FLAG_INTRO, midlet.gameCanvas.state);
		assertSame(midlet.gameCanvas, midlet.display.getCurrent());
	}
}
