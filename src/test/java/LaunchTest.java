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
		for (int i = 0; i < 100 && midlet.display.getCurrent() == null; i++) Thread.sleep(20);
		assertSame(midlet.gameCanvas, midlet.display.getCurrent());
		assertEquals(AckmanCanvas.FLAG_LOGO, midlet.gameCanvas.state);
	}
}
