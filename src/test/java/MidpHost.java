import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;
import org.microemu.MIDletBridge;
import org.microemu.MIDletAccess;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/**
 * Test runner: MicroEmulator's headless host is set up once, and every test method runs in a new
 * MIDletClassLoader made by the emulator, so the game's classes (and the test class) load and are
 * instrumented as the emulator loads a MIDlet, with fresh static state per test.
 */
public class MidpHost extends BlockJUnit4ClassRunner {

	private static Common emulator;
	private static MIDletClassLoader current;

	public MidpHost(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	private static Method hidden(String name, Class<?>... types) throws Exception {
		Method m = Common.class.getDeclaredMethod(name, types);
		m.setAccessible(true);
		return m;
	}

	private static synchronized Common emulator() throws Exception {
		if (emulator == null) {
			Headless headless = new Headless();
			Field f = Headless.class.getDeclaredField("emulator");
			f.setAccessible(true);
			emulator = (Common) f.get(headless);
			emulator.initParams(new ArrayList<String>(Arrays.asList("--rms", "memory")),
					new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
					J2SEDevice.class);
		}
		return emulator;
	}

	protected Statement methodInvoker(final FrameworkMethod method, Object unused) {
		return new Statement() {
			public void evaluate() throws Throwable {
				MIDletClassLoader loader = (MIDletClassLoader) hidden("createMIDletClassLoader", boolean.class)
						.invoke(emulator(), false);
				// The test reaches this runner's own copy, which holds the emulator.
				loader.disableClassPreporcessing(MidpHost.class);
				current = loader;
				Class<?> test = loader.loadClass(getTestClass().getName());
				try {
					test.getMethod(method.getName()).invoke(test.newInstance());
				} catch (InvocationTargetException e) {
					throw e.getCause();
				} finally {
					Class<?> canvas = loader.loadClass("AckmanCanvas");
					Field running = canvas.getDeclaredField("running");
					running.setAccessible(true);
					running.set(null, false);
				}
			}
		};
	}

	/**
	 * Starts Ackman as the emulator starts a MIDlet, with the billing stand-in set paid or not by
	 * this call; the test then reads Ackman.instance.
	 */
	public static void launch(boolean paid) throws Exception {
		current.loadClass("com.sincetimes.billing.midp.TrialOnLaunches")
				.getMethod("setPaidForTest", boolean.class).invoke(null, paid);
		hidden("startMidlet", Class.class, MIDletAccess.class)
				.invoke(emulator, current.loadClass("Ackman"), MIDletBridge.getMIDletAccess());
	}
}
