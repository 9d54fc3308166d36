import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet entry point: owns the single MainCanvas and creates the Splash screen on the first
 * startApp only.
 */
public class Midlet extends MIDlet {
	private MainCanvas canvas;
	private boolean started;

	private Splash gameScreen;

	public static Midlet instance;

	public Midlet() {
		canvas = new MainCanvas();
		gameScreen = null;
		instance = this;
		started = true;
	}

	private void createGameScreen() {
		if (gameScreen == null)
			gameScreen = new Splash(this, canvas);
	}

	public void showCanvas() {
		canvas.init();
		Display.getDisplay(this).setCurrent(canvas);
	}

	/**
	 * The first call builds the game screen; later calls come after a pause, so the canvas is only
	 * notified to resume.
	 */
	public void startApp() {
		if (started) {
			started = false;
			createGameScreen();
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
			String s = "http://wap.portal.example/?from=game";
			platformRequest(s);
		} catch (Exception _ex) {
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
