import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts MicroEmulator's device without a window, once a test JVM: bare, for the fonts and images
 * the game's classes make, or with the game's MIDlet in the test's own class loader.
 */
public class Device {
	private static boolean started;

	public static synchronized void start() {
		if (!started) {
			Headless.main(new String[] { "--resizableDevice", "240", "320" });
			started = true;
		}
	}

	public static synchronized void startGame() throws InterruptedException {
		Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "240", "320", "Midlet" });
		started = true;
		while (Midlet.instance == null || Display.getDisplay(Midlet.instance).getCurrent() == null) {
			Thread.sleep(20);
		}
	}

	/**
	 * A MainCanvas made as Midlet.showCanvas makes it, but never shown, so that its thread stays
	 * idle and a test ticks and paints it.
	 */
	public static class Screen {
		public final MainCanvas canvas;
		private final Graphics g;

		public Screen() {
			start();
			canvas = new MainCanvas();
			canvas.init();
			g = Image.createImage(240, 320).getGraphics();
		}

		/** Presses the keys, each followed by a tick and a paint. */
		public void press(int... keys) {
			for (int i = 0; i < keys.length; i++) {
				canvas.keyPressed(keys[i]);
				step(1);
			}
		}

		public void step(int ticks) {
			for (int i = 0; i < ticks; i++) {
				canvas.tick();
				canvas.paint(g);
			}
		}
	}
}
