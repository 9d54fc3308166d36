import org.microemu.app.Headless;

/**
 * Starts MicroEmulator's device without a window, once a test JVM, for the fonts and images the
 * game's classes make.
 */
public class Device {
	private static boolean started;

	public static synchronized void start() {
		if (!started) {
			Headless.main(new String[] { "--resizableDevice", "240", "320" });
			started = true;
		}
	}
}
