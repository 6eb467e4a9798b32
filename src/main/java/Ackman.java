/*
 * Runs a launch billing check once per process, then shows the game canvas and starts its loop.
 * startApp calls resumeCanvas, which checks the paused flag set by pauseApp so that a resume does
 * not start a second loop. The static instance lets quit() end the MIDlet from code that holds no
 * reference to it.
 */
import com.sincetimes.billing.midp.TrialOnLaunches;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * 主游戏MIDlet类
 * 负责管理游戏生命周期和画布
 */
public class Ackman extends MIDlet {

	// 是否已完成启动时的包月检查
	private static boolean isMasTrialStarted = false;

	/** 游戏主画布 */
	AckmanCanvas gameCanvas;
	
	/** 显示管理器 */
	Display display;
	
	/** 暂停状态标志 */
	private boolean paused = false;

	/** 单例实例，用于在静态方法中访问 */
	static Ackman instance;

	/**
	 * MIDlet启动方法
	 */
	protected void startApp() throws MIDletStateChangeException {
		// 检查包月状态
		if(isMasTrialStarted == false){

			// 启动时是否需要显示包月界面
			boolean isSuccess = TrialOnLaunches.checkOnLaunchesBilling(this);
			// A failed check ends the MIDlet before the canvas is ever shown.
			if(!isSuccess){
				notifyDestroyed();
				return;
			}
			// The flag is static, so later startApp calls after a pause skip the check.
			isMasTrialStarted = true;
		}
		resumeCanvas();
	}

	/**
	 * 退出游戏
	 */
	public static void quit() {
		instance.destroyApp(true);
		instance.notifyDestroyed();
		instance = null;
	}

	public void destroyApp(boolean unconditional) {
	}

	/**
	 * 游戏暂停方法
	 */
	public void pauseApp() {
		paused = true;
		// 画布状态为128时切换为256
		if (gameCanvas.state == 128) {
			gameCanvas.state = 256;
		}
	}

	/**
	 * 恢复游戏画布
	 */
	public void resumeCanvas() {
		// After pauseApp, only the display is switched back; on a first start the loop is started
		// as well.
		if (paused) {
			paused = false;
		} else {
			gameCanvas.startLoop();
		}
		display.setCurrent(gameCanvas);
	}

	/**
	 * 构造方法
	 * 初始化显示和游戏画布
	 */
	public Ackman() {
		display = Display.getDisplay(this);
		gameCanvas = new AckmanCanvas(display);
		instance = this;
		paused = false;
	}
}
