import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Runs the game: a thread ticks the screen shown by screenState about every 80 ms and repaints
 * it, and keyPressed turns the phone's key codes into the codes that every handleKey compares.
 */
public class MainCanvas extends Canvas implements Runnable {
	public static ActorPhysics blockers, levelObjects, levelObjectsB, enemies, enemiesB, projectiles, selectedItem;
	/** Slot 0 is the hero, slot 1 its effect. */
	public static PlayScreen heroMenu;

	public static int charWidth, fontHeight, lineHeight;
	/** The hand cursor, in map pixels. */
	public static int cursorX, cursorY;
	/** 3 menu and level map, 5 level, 6 help, 12 in-game menu, 13 sound question, 15 ending, 17 credits. */
	public static int screenState;
	public static int gameState, prevTool, pressedKey;
	public static byte itemIndex;
	public static int levelGroup, menuIndex, tipIndex, unlockState, screenShake, heroHurtDelay;
	public static boolean endLevel, inGame, inTips, skipNextInit;
	public static boolean[][] unlockedLevels = new boolean[5][7];

	/** The prompt's texts; tip 0 asks whether to leave the game. */
	private static final String[] tips = { "确定要退出游戏吗?" };
	private static final int TICK_MILLIS = 80;

	private static Image handImage;

	private MenuScreen menuScreen;
	private HelpScreen helpScreen;

	public MainCanvas() {
		setFullScreenMode(true);
	}

	public void init() {
		charWidth = GameUtil.smallFont.charWidth('\u4e2d');
		fontHeight = GameUtil.smallFont.getHeight();
		lineHeight = fontHeight + 2;
		skipNextInit = true;
		menuScreen = new MenuScreen(this);
		helpScreen = new HelpScreen();
		try {
			handImage = Image.createImage("/hand.png");
		} catch (Exception e) {
			System.out.println("noImage hand " + e);
		}
		blockers = new ActorPhysics(true, this);
		levelObjects = new ActorPhysics(true, this);
		levelObjectsB = new ActorPhysics(true, this);
		enemies = new ActorPhysics(true, this);
		enemiesB = new ActorPhysics(true, this);
		projectiles = new ActorPhysics(true, this);
		selectedItem = new ActorPhysics(true, this);
		heroMenu = new PlayScreen(false, this);
		screenState = 3;
		new Thread(this).start();
	}

	public void startLevel() {
	}

	/**
	 * Ticks and repaints while the canvas is shown.
	 */
	public void run() {
		while (true) {
			long start = System.currentTimeMillis();
			if (isShown()) {
				try {
					tick();
				} catch (Exception e) {
					e.printStackTrace();
				}
				repaint();
				serviceRepaints();
			}
			try {
				Thread.sleep(Math.max(10, TICK_MILLIS - (System.currentTimeMillis() - start)));
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Hands the key pressed since the last tick to the screen shown, or to the prompt.
	 */
	void tick() {
		int key = pressedKey;
		pressedKey = 0;
		if (inTips) {
			if (key == GameUtil.ACTION_6) {
				Midlet.instance.exitApp();
			} else if (key == GameUtil.ACTION_START) {
				inTips = false;
			}
			return;
		}
		if (key == 0) {
			return;
		}
		switch (screenState) {
		case 3:
			menuScreen.handleKey(key);
			break;
		case 6:
			helpScreen.handleKey(key);
			break;
		case 13:
			if (key == GameUtil.ACTION_6 || key == GameUtil.ACTION_START) {
				GameUtil.musicEnabled = GameUtil.soundEnabled = key == GameUtil.ACTION_6;
				if (GameUtil.soundEnabled && GameUtil.soundPlayers == null) {
					GameUtil.loadSounds();
				}
				screenState = 3;
			}
			break;
		case 17:
			CreditsScreen.handleKey(key);
			break;
		}
	}

	protected void paint(Graphics g) {
		switch (screenState) {
		case 3:
			menuScreen.paint(g);
			break;
		case 6:
			helpScreen.paint(g);
			break;
		case 13:
			menuScreen.paintBackground(g);
			paintQuestion(g, "是否开启声音?");
			break;
		case 17:
			CreditsScreen.drawCredits(g);
			break;
		}
		if (inTips) {
			paintQuestion(g, tips[tipIndex]);
		}
	}

	/**
	 * A question across the middle of the screen, with 是 (left soft key) and 否 (right soft key) at
	 * the bottom corners.
	 */
	private static void paintQuestion(Graphics g, String text) {
		int w = GameUtil.screenWidth, h = GameUtil.screenHeight;
		g.setClip(0, 0, w, h);
		g.setColor(0x000000);
		g.fillRect(0, h / 2 - 30, w, 50);
		GameUtil.drawOutlinedText(g, text, (w - GameUtil.smallFont.stringWidth(text)) / 2, h / 2 - 5 - fontHeight / 2, 0);
		GameUtil.drawOutlinedText(g, "是", 2, h - 2 - fontHeight, 0);
		GameUtil.drawOutlinedText(g, "否", w - 2 - charWidth, h - 2 - fontHeight, 0);
	}

	/**
	 * The hand cursor, while a level is being edited.
	 */
	public static void paintCursor(Graphics g) {
		if (screenState == 5 && (gameState == 8 || gameState == 6) && handImage != null) {
			g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
			g.drawImage(handImage, cursorX - com.mroad.engine.act.GameMap.getViewX(),
					cursorY - com.mroad.engine.act.GameMap.getViewY(), Graphics.LEFT | Graphics.TOP);
		}
	}

	/**
	 * The soft keys become ACTION_6 and ACTION_START, the other system keys their game action;
	 * digits, * and # keep their codes.
	 */
	protected void keyPressed(int keyCode) {
		if (keyCode == -6) {
			pressedKey = GameUtil.ACTION_6;
		} else if (keyCode == -7) {
			pressedKey = GameUtil.ACTION_START;
		} else if (keyCode < 0) {
			switch (getGameAction(keyCode)) {
			case UP:
				pressedKey = GameUtil.ACTION_PREV_A;
				break;
			case DOWN:
				pressedKey = GameUtil.ACTION_NEXT_A;
				break;
			case LEFT:
				pressedKey = GameUtil.ACTION_PREV_B;
				break;
			case RIGHT:
				pressedKey = GameUtil.ACTION_NEXT_B;
				break;
			case FIRE:
				pressedKey = GameUtil.ACTION_SELECT;
				break;
			}
		} else {
			pressedKey = keyCode;
		}
	}

	public void showNotify() {
		GameUtil.startMusic();
	}

	public void hideNotify() {
		GameUtil.stopMusic();
	}
}
