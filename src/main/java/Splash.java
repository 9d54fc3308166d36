import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The splash screen, shown before the game's canvas.
 */
public class Splash extends Canvas {
	public Splash(Midlet midlet, MainCanvas canvas) {
	}

	protected void paint(Graphics g) {
	}
}
