import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;

/**
 * A fresh game on a MainCanvas made as Midlet.showCanvas makes it, but never shown, so that its
 * thread stays idle and the test ticks and paints it.
 */
public abstract class GameScreen {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	MainCanvas canvas;
	private Graphics g;

	@Before
	public void newGame() throws Exception {
		Device.start();
		// MainCanvas keeps its state in statics that outlive a test, so each game resets them
		// first.
		MainCanvas.levelGroup = 0;
		MainCanvas.endLevel = MainCanvas.inGame = MainCanvas.inTips = false;
		MainCanvas.unlockedLevels = new boolean[5][7];
		MenuScreen.helpPage = 0;
		GameUtil.musicEnabled = false;
		canvas = new MainCanvas();
		canvas.init();
		g = Image.createImage(240, 320).getGraphics();
	}

	/** Lets the menu's intro play out, opens the main menu panel and selects item n. */
	void choose(int item) {
		// The intro takes 56 ticks. After FIRE, the panel takes 9 more to open.
		step(56);
		press(FIRE);
		step(9);
		// There is no bound here. It ends only because the menu's items wrap around.
		while (MainCanvas.levelGroup != item) {
			press(DOWN);
		}
		press(FIRE);
	}

	/** Presses the keys, each followed by a tick and a paint. */
	void press(int... keys) {
		for (int i = 0; i < keys.length; i++) {
			canvas.keyPressed(keys[i]);
			step(1);
		}
	}

	void step(int ticks) {
		for (int i = 0; i < ticks; i++) {
			canvas.tick();
			canvas.paint(g);
		}
	}
}
