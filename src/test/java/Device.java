import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

/**
 * Starts MicroEmulator's device without a window, once a test JVM: bare, for the fonts and images
 * the game's classes make, or with the game's MIDlet in the test's own class loader.
 */
public class Device {
	private static boolean started;

	public static synchronized void start() throws Exception {
		if (!started) {
			Headless.main(new String[] { "--resizableDevice", "240", "320" });
			started = true;
		}
	}

	public static synchronized void startGame() throws Exception {
		Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "240", "320", "Midlet" });
		// Marks the device started too, so a later start() in the same JVM does not boot a second
		// one.
		started = true;
		// There is no timeout: this waits until the MIDlet exists and has shown its first screen.
		while (Midlet.instance == null || Display.getDisplay(Midlet.instance).getCurrent() == null) {
			Thread.sleep(20);
		}
	}
}
