/*
 * Draws a picture centred on black, and starts a thread that hands control back to the MIDlet
 * through showCanvas once its sleep ends.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The splash picture, shown at once; about two seconds later the MIDlet shows the game's canvas.
 */
public class Splash extends Canvas implements Runnable {
	private final Midlet midlet;
	private Image image;

	public Splash(Midlet midlet, MainCanvas canvas) {
		this.midlet = midlet;
		setFullScreenMode(true);
		// If the picture is missing or unreadable, image stays null and paint shows only the black
		// fill.
		try {
			image = Image.createImage("/splash.png");
		} catch (Exception e) {
			System.out.println("noImage splash " + e);
		}
		Display.getDisplay(midlet).setCurrent(this);
		new Thread(this).start();
	}

	public void run() {
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
		}
		// An interrupted sleep is ignored, so showCanvas is still called, only sooner.
		midlet.showCanvas();
	}

	protected void paint(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (image != null) {
			g.drawImage(image, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
		}
	}
}
