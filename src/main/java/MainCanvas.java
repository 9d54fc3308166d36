import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.mroad.engine.act.ActorGroup;
import com.mroad.engine.act.GameMap;

/**
 * Runs the game: a thread ticks the screen shown by screenState about every 80 ms and repaints
 * it, and keyPressed turns the phone's key codes into the codes that every handleKey compares.
 */
public class MainCanvas extends Canvas implements Runnable {
	/**
	 * The level file's obj lines name these groups by their place in startLevel's array.
	 * startLevel empties every group before the level is filled.
	 */
	public static ActorPhysics blockers, levelObjects, levelObjectsB, enemies, enemiesB, projectiles, selectedItem;
	/** Slot 0 is the hero, slot 1 its effect. */
	public static PlayScreen hero;

	public static int charWidth, fontHeight, lineHeight;
	/** The hand cursor, in map pixels. */
	public static int cursorX, cursorY;
	/** 3 menu and level map, 5 level, 6 help, 12 in-game menu, 13 sound question, 15 ending, 17 credits. */
	public static int screenState;
	/** In a level: 8 editing, 7 item panel, 6 holding an item, 1 play, 0 paused, -1 won. */
	public static int gameState;
	/**
	 * pressedKey holds only the last key pressed since the previous tick. A second press before
	 * the tick replaces the first, and tick sets it back to 0.
	 */
	public static int prevTool, pressedKey;
	public static byte itemIndex;
	public static int levelGroup, menuIndex, tipIndex, unlockState, screenShake, heroHurtDelay;
	public static boolean endLevel, inGame, inTips, skipNextInit;
	/**
	 * Rows are level groups 1-5 and columns are levels 1-7 of a group. levelWon puts level 23 at
	 * [1][2].
	 */
	public static boolean[][] unlockedLevels = new boolean[5][7];

	/** The prompt's texts; tip 0 asks whether to leave the game. */
	private static final String[] tips = { "确定要退出游戏吗?" };
	private static final int TICK_MILLIS = 80;
	/** The item panel's slots: the types they hold. */
	private static final short[] PANEL_TYPES = { 10, 11, 12, 13, 14, 15, 16, 100 };
	private static final String[] GAME_MENU = { "继续游戏", "游戏帮助", "关于", "返回菜单" };
	/** How far a key moves the cursor, and the view in play. */
	private static final int CURSOR_STEP = 8, VIEW_STEP = 16;
	/** Ticks between reaching the goal and the level map. */
	private static final int WON_TICKS = 25;

	private static Image handImage;

	private MenuScreen menuScreen;
	private HelpScreen helpScreen;
	private Image endImage;
	/** Items left in the panel's slots. */
	private final int[] panelCounts = new int[8];
	private int gameMenuIndex, wonTicks;
	private boolean viewLocked;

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
		hero = new PlayScreen(false, this);
		screenState = 3;
		// Started last, since the first tick may already use the groups and the hero made above.
		new Thread(this).start();
	}

	/**
	 * Loads level GameUtil.levelIndex from /levels/N.txt: lines "hero x y", "panel" and the 8 counts
	 * of the item panel, "obj group type x y state facing" (group 0 blockers, 1 fixed objects, 2
	 * fixed objects of types 10-13 and 30; facing 1 is mirrored), and the tile rows.
	 */
	public void startLevel() {
		menuScreen.releaseImages();
		String[] lines = GameMap.readLines("/levels/" + GameUtil.levelIndex + ".txt");
		GameMap.load(lines);
		ActorPhysics[] groups = { blockers, levelObjects, levelObjectsB, enemies, enemiesB, projectiles, selectedItem };
		for (int i = 0; i < groups.length; i++) {
			groups[i].initObjects(0);
		}
		hero.initLevel();
		prevTool = 0;
		heroHurtDelay = 0;
		screenShake = 0;
		ActorPhysics.stuckItem = -1;
		ActorPhysics.lastFoundIndex = -1;
		ActorPhysics.hitIndex = -1;
		ActorPhysics.lastSlot = -1;
		ActorPhysics.zeroCount = 0;
		ActorPhysics.spareIndex = -1;
		ActorPhysics.jumpPending = false;
		// Tile rows begin with a digit, so they match no keyword here; GameMap.load has already
		// taken them.
		for (int i = 0; i < lines.length; i++) {
			String[] words = GameMap.split(lines[i], ' ');
			if (words.length == 0) {
				continue;
			}
			// n[0] stays 0 because words[0] is the keyword. Every other word must be an integer,
			// or parseInt throws and the level does not start.
			int[] n = new int[words.length];
			for (int k = 1; k < words.length; k++) {
				n[k] = Integer.parseInt(words[k]);
			}
			if (words[0].equals("hero")) {
				hero.setPosition(0, n[1], n[2]);
			} else if (words[0].equals("panel")) {
				// A panel line needs at least the 8 counts, or arraycopy throws.
				System.arraycopy(n, 1, panelCounts, 0, 8);
			} else if (words[0].equals("obj")) {
				// n[1] indexes groups in the order above, so 0 is blockers, 1 levelObjects and 2
				// levelObjectsB.
				groups[n[1]].spawn(n[3], n[4], (short) n[2], (byte) n[5], (byte) 0, n[6] == 1, (byte) 0, (byte) 0,
						(byte) 0, (byte) 0);
			}
		}
		// Every level opens in editing, with the first panel slot chosen.
		gameState = 8;
		itemIndex = 0;
		wonTicks = 0;
		viewLocked = false;
		// The cursor starts 12 pixels above the hero's feet, and the view is centred on it, then
		// clamped by setView.
		cursorX = hero.getX(0);
		cursorY = hero.getY(0) - 12;
		GameMap.setView(cursorX - GameUtil.screenWidth / 2, cursorY - GameUtil.screenHeight / 2);
		screenState = 5;
		GameUtil.stopMusic();
		GameUtil.startMusic();
	}

	/**
	 * One tick of a level: the hero, every actor of every group, then the key if nothing used it.
	 */
	private void levelTick() {
		// Any positive value starts the shake. It counts up each tick and drops to 0 once it
		// passes 6.
		if (screenShake > 0 && ++screenShake > 6) {
			screenShake = 0;
		}
		// Paused: nothing moves, and only the left soft key resumes play.
		if (gameState == 0) {
			if (pressedKey == GameUtil.ACTION_SOFT_LEFT) {
				gameState = 1;
			}
			return;
		}
		// While the panel is open, the actors stand still.
		if (gameState == 7) {
			panelKey(pressedKey);
			return;
		}
		// Leaving the map makes getTileType throw, which ends the hero as removed instead of
		// ending the tick.
		if (!hero.isRemoved(0)) {
			try {
				hero.handleKey(pressedKey);
			} catch (ArrayIndexOutOfBoundsException e) {
				// the hero has left the map
				hero.setRemoved(0, true);
			}
		}
		// The order actors move in within a tick. It differs from startLevel's array, which only
		// maps the level file's group numbers.
		ActorPhysics[] groups = { blockers, levelObjectsB, enemiesB, levelObjects, enemies, projectiles, selectedItem };
		for (int g = 0; g < groups.length; g++) {
			// a removed blocker still ticks, so that the hero does not go on standing on it
			for (int i = 0; i < groups[g].count(); i++) {
				if (groups[g] == blockers || !groups[g].isRemoved(i)) {
					groups[g].tick(i);
				}
			}
		}
		// A removed hero restarts the whole level from its file, panel counts included.
		if (hero.isRemoved(0)) {
			startLevel();
			return;
		}
		// Once won, actors keep ticking for WON_TICKS ticks before the level map, and keys are
		// ignored.
		if (gameState == -1) {
			if (++wonTicks > WON_TICKS) {
				levelWon();
			}
			return;
		}
		// Read after the actors ticked; hero.handleKey has already seen the same key.
		int key = pressedKey;
		if (gameState == 1) {
			if (key == GameUtil.ACTION_SOFT_LEFT) {
				gameState = 0;
			} else if (key == GameUtil.ACTION_SELECT || key == GameUtil.KEY_5) {
				// Locking keeps the view centred on the hero each tick until an arrow moves it.
				viewLocked = true;
			} else if (key == GameUtil.ACTION_SOFT_RIGHT) {
				openGameMenu();
			} else if (moveKey(key, VIEW_STEP)) {
				viewLocked = false;
			}
			if (viewLocked) {
				GameMap.setView(hero.getX(0) - GameUtil.screenWidth / 2, hero.getY(0) - GameUtil.screenHeight / 2);
			}
		} else if (gameState == 8) {
			if (key == GameUtil.ACTION_SELECT || key == GameUtil.KEY_5) {
				gameState = 7;
			} else if (key == GameUtil.ACTION_SOFT_LEFT) {
				// Starting play moves the hero from action 0 to action 1, but only if it is still
				// in action 0.
				if (hero.getState(0) == 0) {
					hero.setState(0, 1, 0);
				}
				gameState = 1;
			} else if (key == GameUtil.ACTION_SOFT_RIGHT) {
				openGameMenu();
			} else {
				moveKey(key, CURSOR_STEP);
			}
		} else if (gameState == 6) {
			if (key == GameUtil.ACTION_SELECT || key == GameUtil.KEY_5) {
				// Types up to 13 go to enemiesB and the rest to enemies. The placed actor keeps
				// the held item's state, facing and data.
				short type = selectedItem.getType(0);
				(type <= 13 ? enemiesB : enemies).spawn(cursorX, cursorY, type, selectedItem.getStartState(0), (byte) 0,
						selectedItem.isMirrored(0), (byte) 0, (byte) 0, selectedItem.getCustomData(0),
						selectedItem.getCustomValue(0));
				selectedItem.setRemoved(0, true);
				gameState = 8;
			} else if (key == GameUtil.ACTION_SOFT_RIGHT) {
				// Cancelling puts the item back into its slot's count.
				panelCounts[itemIndex]++;
				selectedItem.setRemoved(0, true);
				gameState = 8;
			} else {
				moveKey(key, CURSOR_STEP);
			}
			// The held item follows the cursor every tick, whatever the key.
			selectedItem.setPosition(0, cursorX, cursorY);
		}
	}

	/**
	 * Moves the cursor (editing) or the view (play) by an arrow key; the view follows the cursor.
	 *
	 * @return whether the key was an arrow
	 */
	private boolean moveKey(int key, int step) {
		int dx = 0, dy = 0;
		if (key == GameUtil.ACTION_UP || key == GameUtil.KEY_2) {
			dy = -step;
		} else if (key == GameUtil.ACTION_DOWN || key == GameUtil.KEY_8) {
			dy = step;
		} else if (key == GameUtil.ACTION_LEFT || key == GameUtil.KEY_4) {
			dx = -step;
		} else if (key == GameUtil.ACTION_RIGHT || key == GameUtil.KEY_6) {
			dx = step;
		} else {
			return false;
		}
		// In play the arrows pan the view itself, and setView keeps it on the map.
		if (gameState == 1) {
			GameMap.setView(GameMap.getViewX() + dx, GameMap.getViewY() + dy);
		} else {
			// The cursor stays on the map, from 0 to width-1 and from 0 to height-1.
			cursorX = Math.max(0, Math.min(cursorX + dx, GameMap.getWidth() - 1));
			cursorY = Math.max(0, Math.min(cursorY + dy, GameMap.getHeight() - 1));
			int margin = 32;
			// The view moves only as far as needed to keep the cursor 32 pixels inside each edge.
			// With a 240 wide screen, view x 0 and cursor x 300, view x becomes 300+32-240 = 92,
			// which puts the cursor at screen x 208.
			GameMap.setView(Math.max(Math.min(GameMap.getViewX(), cursorX - margin), cursorX + margin - GameUtil.screenWidth),
					Math.max(Math.min(GameMap.getViewY(), cursorY - margin), cursorY + margin - GameUtil.screenHeight));
		}
		return true;
	}

	/**
	 * The item panel: left and right choose a slot, select takes one of its items onto the cursor,
	 * the right soft key closes the panel.
	 */
	private void panelKey(int key) {
		if (key == GameUtil.ACTION_LEFT || key == GameUtil.KEY_4) {
			// Adding 7 steps left with wrap-around, so slot 0 goes to slot 7.
			itemIndex = (byte) ((itemIndex + 7) % 8);
		} else if (key == GameUtil.ACTION_RIGHT || key == GameUtil.KEY_6) {
			itemIndex = (byte) ((itemIndex + 1) % 8);
		} else if ((key == GameUtil.ACTION_SELECT || key == GameUtil.KEY_5) && panelCounts[itemIndex] > 0) {
			panelCounts[itemIndex]--;
			selectedItem.spawn(cursorX, cursorY, PANEL_TYPES[itemIndex], (byte) 0, (byte) 0, false, (byte) 0, (byte) 0,
					(byte) 0, (byte) 0);
			gameState = 6;
		} else if (key == GameUtil.ACTION_SOFT_RIGHT) {
			gameState = 8;
		}
	}

	/**
	 * Unlocks the level won and the one after it (the next group's first after a group's last) and
	 * shows the level map, or the ending after the last level.
	 */
	private void levelWon() {
		// Level numbers are group*10+slot, both counted from 1, so level 23 is group index 1, slot
		// index 2.
		int group = GameUtil.levelIndex / 10 - 1, slot = GameUtil.levelIndex % 10 - 1;
		unlockedLevels[group][slot] = true;
		// Slot index 6 is a group's seventh and last level. After the last level of group index 4
		// comes the ending instead of the map.
		if (slot < 6) {
			unlockedLevels[group][slot + 1] = true;
		} else if (group < 4) {
			unlockedLevels[group + 1][0] = true;
		} else {
			inGame = false;
			GameUtil.stopMusic();
			screenState = 15;
			GameUtil.startMusic();
			return;
		}
		showMenu(true);
	}

	/**
	 * Leaves the level, or the ending, for the level map or the main menu.
	 */
	private void showMenu(boolean levelMap) {
		GameUtil.stopMusic();
		endLevel = levelMap;
		inGame = false;
		// A new MenuScreen replaces the one whose images startLevel released.
		menuScreen = new MenuScreen(this);
		screenState = 3;
	}

	private void openGameMenu() {
		gameMenuIndex = 0;
		screenState = 12;
	}

	/**
	 * The in-game menu: up and down choose, select takes the item, the right soft key resumes.
	 */
	private void gameMenuKey(int key) {
		if (key == GameUtil.ACTION_UP || key == GameUtil.KEY_2) {
			// Adding length-1 steps up with wrap-around, so the first item goes to the last.
			gameMenuIndex = (gameMenuIndex + GAME_MENU.length - 1) % GAME_MENU.length;
		} else if (key == GameUtil.ACTION_DOWN || key == GameUtil.KEY_8) {
			gameMenuIndex = (gameMenuIndex + 1) % GAME_MENU.length;
		} else if (key == GameUtil.ACTION_SOFT_RIGHT) {
			screenState = 5;
		} else if (key == GameUtil.ACTION_SELECT || key == GameUtil.KEY_5) {
			switch (gameMenuIndex) {
			case 0:
				screenState = 5;
				break;
			case 1:
				screenState = 6;
				break;
			case 2:
				screenState = 17;
				break;
			case 3:
				showMenu(true);
				break;
			}
		}
	}

	/**
	 * Ticks and repaints while the canvas is shown.
	 */
	public void run() {
		while (true) {
			long start = System.currentTimeMillis();
			// While another screen is shown, nothing ticks or paints, but the loop keeps sleeping.
			if (isShown()) {
				try {
					// An exception from one tick is printed, and the loop goes on with the next.
					tick();
				} catch (Exception e) {
					e.printStackTrace();
				}
				repaint();
				// serviceRepaints waits for the paint, so the next tick does not start before this
				// frame is drawn.
				serviceRepaints();
			}
			try {
				// Sleeps the rest of the 80 ms tick, but at least 10 ms: a tick that took 75 ms
				// sleeps 10, not 5.
				Thread.sleep(Math.max(10, TICK_MILLIS - (System.currentTimeMillis() - start)));
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Hands the key pressed since the last tick to the screen shown, or to the prompt.
	 */
	void tick() {
		// Level ticks run even with no key, since actors move every tick. Other screens only act
		// on a key.
		if (screenState == 5 && !inTips) {
			levelTick();
			pressedKey = 0;
			return;
		}
		int key = pressedKey;
		pressedKey = 0;
		// The prompt takes every key first: the left soft key quits and the right soft key closes
		// it.
		if (inTips) {
			if (key == GameUtil.ACTION_SOFT_LEFT) {
				Midlet.instance.exitApp();
			} else if (key == GameUtil.ACTION_SOFT_RIGHT) {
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
			if (key == GameUtil.ACTION_SOFT_LEFT || key == GameUtil.ACTION_SOFT_RIGHT) {
				// Yes turns both music and sound on, and no turns both off. Sounds are loaded only
				// the first time sound is turned on.
				GameUtil.musicEnabled = GameUtil.soundEnabled = key == GameUtil.ACTION_SOFT_LEFT;
				if (GameUtil.soundEnabled && GameUtil.soundPlayers == null) {
					GameUtil.loadSounds();
				}
				screenState = 3;
			}
			break;
		case 17:
			CreditsScreen.handleKey(key);
			break;
		case 12:
			gameMenuKey(key);
			break;
		case 15:
			// any key leaves the ending for the main menu
			levelGroup = 1;
			showMenu(false);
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
		case 5:
			paintLevel(g);
			break;
		// The level stays drawn, standing still, under the in-game menu.
		case 12:
			paintLevel(g);
			paintGameMenu(g);
			break;
		case 15:
			// The ending picture is loaded once, on the first paint of the ending.
			if (endImage == null) {
				try {
					endImage = Image.createImage("/end.png");
				} catch (Exception e) {
					System.out.println("noImage end " + e);
				}
			}
			g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
			g.drawImage(endImage, 0, 0, Graphics.LEFT | Graphics.TOP);
			break;
		}
		// Drawn last, so the prompt covers whatever screen is under it.
		if (inTips) {
			paintQuestion(g, tips[tipIndex]);
		}
	}

	/**
	 * The map and its actors, a few pixels off while the screen shakes, the cursor, and the item
	 * panel while it is open.
	 */
	private void paintLevel(Graphics g) {
		int w = GameUtil.screenWidth, h = GameUtil.screenHeight;
		g.setClip(0, 0, w, h);
		g.setColor(0x80c8f0);
		g.fillRect(0, 0, w, h);
		// While shaking, the picture alternates 3 pixels right and left each tick. Only the map,
		// actors and cursor shake, since the translate is undone before the panel.
		int shake = screenShake == 0 ? 0 : screenShake % 2 == 0 ? 3 : -3;
		g.translate(shake, 0);
		GameMap.paint(g);
		// Paint order is layering: later groups, then the hero, the held item and the cursor, draw
		// on top.
		blockers.paint(g);
		levelObjects.paint(g);
		levelObjectsB.paint(g);
		enemies.paint(g);
		enemiesB.paint(g);
		projectiles.paint(g);
		hero.paint(g);
		selectedItem.paint(g);
		paintCursor(g);
		g.translate(-shake, 0);
		if (gameState == 7) {
			// Eight 28 pixel slots are centred at the bottom; on a 240 wide screen left is
			// (240-224)/2 = 8.
			int slot = 28, left = (w - slot * 8) / 2, top = h - slot - 8;
			g.setColor(0x604020);
			g.fillRect(left - 4, top - 4, slot * 8 + 8, slot + 8);
			for (int i = 0; i < 8; i++) {
				Image image = ActorGroup.getImage(PANEL_TYPES[i]);
				if (image != null) {
					g.drawImage(image, left + i * slot + slot / 2, top + slot / 2, Graphics.HCENTER | Graphics.VCENTER);
				}
				GameUtil.drawOutlinedText(g, String.valueOf(panelCounts[i]), left + i * slot + 2, top + slot - fontHeight,
						panelCounts[i] > 0 ? 0 : 1);
			}
			g.setColor(0xffff00);
			g.drawRect(left + itemIndex * slot, top, slot - 1, slot - 1);
		} else if (gameState == 0) {
			GameUtil.drawOutlinedText(g, "暂停", (w - charWidth * 2) / 2, h / 2, 0);
		}
	}

	private void paintGameMenu(Graphics g) {
		int w = GameUtil.screenWidth, h = GameUtil.screenHeight, rowHeight = lineHeight + 8;
		int top = (h - rowHeight * GAME_MENU.length) / 2;
		g.setClip(0, 0, w, h);
		g.setColor(0x000000);
		g.fillRect(40, top - 8, w - 80, rowHeight * GAME_MENU.length + 16);
		for (int i = 0; i < GAME_MENU.length; i++) {
			GameUtil.drawOutlinedText(g, GAME_MENU[i], (w - GameUtil.smallFont.stringWidth(GAME_MENU[i])) / 2,
					top + i * rowHeight + 4, i == gameMenuIndex ? 2 : 0);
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
		// Drawn only while editing or holding an item, and not when hand.png failed to load.
		if (screenState == 5 && (gameState == 8 || gameState == 6) && handImage != null) {
			g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
			g.drawImage(handImage, cursorX - GameMap.getViewX(),
					cursorY - GameMap.getViewY(), Graphics.LEFT | Graphics.TOP);
		}
	}

	/**
	 * The soft keys become ACTION_SOFT_LEFT and ACTION_SOFT_RIGHT, the other system keys their game
	 * action; digits, * and # keep their codes.
	 */
	protected void keyPressed(int keyCode) {
		if (keyCode == -6) {
			pressedKey = GameUtil.ACTION_SOFT_LEFT;
		} else if (keyCode == -7) {
			pressedKey = GameUtil.ACTION_SOFT_RIGHT;
		} else if (keyCode < 0) {
			// A negative code with none of these game actions leaves pressedKey as it was.
			switch (getGameAction(keyCode)) {
			case UP:
				pressedKey = GameUtil.ACTION_UP;
				break;
			case DOWN:
				pressedKey = GameUtil.ACTION_DOWN;
				break;
			case LEFT:
				pressedKey = GameUtil.ACTION_LEFT;
				break;
			case RIGHT:
				pressedKey = GameUtil.ACTION_RIGHT;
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
		// Hiding pauses play; editing and the other states are left as they are.
		if (screenState == 5 && gameState == 1) {
			gameState = 0;
		}
	}
}
