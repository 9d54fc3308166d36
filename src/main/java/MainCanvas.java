import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Runs the game: the screens, the level tick and the keys.
 */
public class MainCanvas extends Canvas implements Runnable {
	public static ActorPhysics blockers, levelObjects, levelObjectsB, enemies, enemiesB, projectiles, selectedItem;
	public static PlayScreen heroMenu;

	public static int charWidth, fontHeight, lineHeight;
	public static int cursorX, cursorY;
	public static int screenState, gameState, prevTool, pressedKey;
	public static byte itemIndex;
	public static int levelGroup, menuIndex, tipIndex, unlockState, screenShake, heroHurtDelay;
	public static boolean endLevel, inGame, inTips, skipNextInit;
	public static boolean[][] unlockedLevels = new boolean[5][7];

	public void init() {
	}

	public void startLevel() {
	}

	public static void paintCursor(Graphics g) {
	}

	public void run() {
	}

	protected void paint(Graphics g) {
	}

	public void showNotify() {
	}

	public void hideNotify() {
	}
}
