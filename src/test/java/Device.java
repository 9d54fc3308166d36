import java.lang.invoke.MethodHandles;

import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;
import org.microemu.app.classloader.ClassPreprocessor;
import org.microemu.app.classloader.InstrumentationConfig;
import org.microemu.app.util.MIDletResourceLoader;

/**
 * Starts MicroEmulator's device without a window, once a test JVM: bare, for the fonts and images
 * the game's classes make, or with the game's MIDlet in the test's own class loader.
 */
public class Device {
	private static boolean started;

	public static synchronized void start() throws Exception {
		if (!started) {
			loadGameUtil();
			Headless.main(new String[] { "--resizableDevice", "240", "320" });
			started = true;
		}
	}

	public static synchronized void startGame() throws Exception {
		loadGameUtil();
		Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "240", "320", "Midlet" });
		started = true;
		while (Midlet.instance == null || Display.getDisplay(Midlet.instance).getCurrent() == null) {
			Thread.sleep(20);
		}
	}

	/**
	 * Loads GameUtil rewritten as the emulator's MIDlet class loader rewrites it in the window, so
	 * that its resource calls (its tracks and sound clips) read the game's own resources. It runs
	 * before anything loads GameUtil.
	 */
	private static void loadGameUtil() throws Exception {
		MIDletResourceLoader.classLoader = Device.class.getClassLoader();
		byte[] code = ClassPreprocessor.instrument(Device.class.getResourceAsStream("/GameUtil.class"),
				new InstrumentationConfig());
		MethodHandles.lookup().defineClass(code);
	}
}
