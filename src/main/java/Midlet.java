import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet entry point: owns the single MainCanvas and creates the Splash screen on the first
 * startApp only.
 */
public class Midlet extends MIDlet {
	private MainCanvas canvas;
	private boolean firstStart;

	private Splash splash;

	public static Midlet instance;

	public Midlet() {
		canvas = new MainCanvas();
		splash = null;
		instance = this;
		firstStart = true;
	}

	private void createSplash() {
		if (splash == null)
			splash = new Splash(this, canvas);
	}

	public void showCanvas() {
		canvas.init();
		Display.getDisplay(this).setCurrent(canvas);
	}

	/**
	 * The first call builds the splash screen; later calls come after a pause, so the canvas is only
	 * notified to resume.
	 */
	public void startApp() {
		if (firstStart) {
			firstStart = false;
			createSplash();
		} else {
			canvas.showNotify();
		}
	}

	public void pauseApp() {
		canvas.hideNotify();
	}

	public void destroyApp(boolean b) {
		Display.getDisplay(this).setCurrent(null);
	}

	public void openWebsite() {
		try {
			platformRequest("http://wap.portal.example/?from=game");
		} catch (Exception e) {
		}
	}

	/**
	 * destroyApp clears the current display before notifyDestroyed ends the MIDlet.
	 */
	public void exitApp() {
		destroyApp(true);
		notifyDestroyed();
	}

}
