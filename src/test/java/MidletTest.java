/*
 * Runs the game's MIDlet in the headless emulator in the test's class loader. It checks that the
 * splash comes before the canvas and the menu. It then sets screenState and calls startApp and
 * pauseApp to see when music plays. Last, it presses the left soft key with inTips set and waits
 * for the emulator to drop the MIDlet's context.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The MIDlet in the headless emulator: the splash, the menu, pausing, and leaving from the
 * prompt.
 */
public class MidletTest {
	private static Displayable waitForCanvas() throws InterruptedException {
		Displayable shown = null;
		// Polls for up to 100 × 50 ms and returns whatever is shown last, which may not be a
		// MainCanvas.
		for (int i = 0; i < 100 && !((shown = Display.getDisplay(Midlet.instance).getCurrent()) instanceof MainCanvas); i++) {
			Thread.sleep(50);
		}
		return shown;
	}

	@Test
	public void theSplashThenTheMenuPausingStopsTheMusicAndYesOnTheLeavePromptEndsTheGame() throws Exception {
		Device.startGame();
		assertTrue(Display.getDisplay(Midlet.instance).getCurrent() instanceof Splash);
		MainCanvas canvas = (MainCanvas) waitForCanvas();
		assertEquals(3, MainCanvas.screenState);

		GameUtil.musicEnabled = true;
		// startApp plays music on screen 17 but not on the menu (3); pauseApp stops it.
		MainCanvas.screenState = 17;
		Midlet.instance.startApp();
		assertTrue(GameUtil.musicPlaying);
		Midlet.instance.pauseApp();
		assertFalse(GameUtil.musicPlaying);
		MainCanvas.screenState = 3;
		Midlet.instance.startApp();
		assertFalse("the menu plays none", GameUtil.musicPlaying);

		// With inTips set, the left soft key (-6) ends the MIDlet; the loop waits up to 2 seconds
		// for its context to go.
		MainCanvas.inTips = true;
		canvas.keyPressed(-6);
		for (int i = 0; i < 40 && MIDletBridge.getMIDletContext(Midlet.instance) != null; i++) {
			Thread.sleep(50);
		}
		assertNull("the MIDlet has ended", MIDletBridge.getMIDletContext(Midlet.instance));
	}
}
