/*
 * Plays whole levels on GameScreen's canvas, using only key presses plus the statics that the
 * level map itself would set. play() starts a level the way the map does, place() moves the
 * cursor, opens the panel, takes a slot's item and puts it down, and playOut() starts play and
 * runs it until the level is left or begins again. Tests then check editing, pausing, how the view
 * follows, losing and winning, what a win unlocks, the in-game menu and the ending after level 57.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.mroad.engine.act.GameMap;

/**
 * Playing levels through MainCanvas.startLevel() and the level tick, with the player's keys.
 */
public class LevelTest extends GameScreen {
	/** Starts a level as the level map does. */
	private void play(int level) {
		// Level numbers are used as written here; winning 11 sets unlockedLevels[0][1], and
		// winning 17 sets [0][6] and [1][0].
		GameUtil.levelIndex = (byte) level;
		canvas.startLevel();
		MainCanvas.inGame = true;
		MainCanvas.screenState = 5;
	}

	/** Moves the cursor to x, takes an item of the panel's slot and places it there. */
	private void place(int slot, int x) {
		// x must be a position the arrow keys can reach; otherwise this loop never ends.
		while (MainCanvas.cursorX != x) {
			press(MainCanvas.cursorX < x ? RIGHT : LEFT);
		}
		press(FIRE);
		while (MainCanvas.itemIndex != slot) {
			press(RIGHT);
		}
		// In the panel, the first FIRE takes the item (gameState 6) and the second places it at
		// the cursor (gameState 8).
		press(FIRE, FIRE);
	}

	/** Ticks until the level is left for the map or the ending, or until the level starts again. */
	private void playOut() {
		press(SOFT_LEFT);
		// Play ends when the screen leaves 5 (the map, the menu or the ending) or when gameState
		// is back to 8, which a lost level does when it starts again; 1000 ticks bound it.
		for (int t = 0; t < 1000 && MainCanvas.screenState == 5 && MainCanvas.gameState != 8; t++) {
			step(1);
		}
	}

	@Test
	public void theLevelMapStartsLevel11() {
		choose(1);
		press(FIRE);
		step(9);
		press(FIRE);
		assertEquals(5, MainCanvas.screenState);
		assertTrue(MainCanvas.inGame);
		assertEquals(11, GameUtil.levelIndex);
		assertEquals(8, MainCanvas.gameState);
		assertEquals(40, MainCanvas.hero.getX(0));
		assertEquals(19, MainCanvas.levelObjects.getType(0));
		// Level 11's map has a tile of type 1 at (16, 300), near the floor row.
		assertEquals(1, GameMap.getTileType(16, 300));
		assertEquals(MainCanvas.hero.getX(0), MainCanvas.cursorX);
	}

	@Test
	public void editingPlacesPicksUpAndReturnsItems() {
		play(13);
		// Two RIGHTs move the cursor, and DOWN then UP leave it where it was, at 56.
		press(RIGHT, RIGHT, DOWN, UP);
		assertEquals(56, MainCanvas.cursorX);
		press(FIRE);
		assertEquals(7, MainCanvas.gameState);
		// The slot reached by three RIGHTs is empty, so FIRE leaves the panel open in state 7.
		press(RIGHT, RIGHT, RIGHT, FIRE);
		assertEquals("an empty slot gives nothing", 7, MainCanvas.gameState);
		press(RIGHT, FIRE);
		assertEquals(6, MainCanvas.gameState);
		assertEquals(14, MainCanvas.selectedItem.getType(0));
		// One RIGHT moves the cursor from 56 to 64 before the item is placed, so it lands at x 64.
		press(RIGHT, FIRE);
		assertEquals(8, MainCanvas.gameState);
		assertEquals(64, MainCanvas.enemies.getX(0));

		press(FIRE);
		assertEquals("select on a placed item picks it up", 6, MainCanvas.gameState);
		assertTrue(MainCanvas.enemies.isRemoved(0));
		assertEquals(4, MainCanvas.itemIndex);
		// The item goes back to the panel and is placed again, and the enemies group still holds
		// one actor: the freed entry is used again.
		press(SOFT_RIGHT, FIRE, FIRE, FIRE);
		assertEquals("returned to the panel, it can be taken again", 1, MainCanvas.enemies.count());
		assertFalse(MainCanvas.enemies.isRemoved(0));

		while (MainCanvas.cursorX != MainCanvas.levelObjects.getX(0)) {
			press(RIGHT);
		}
		press(FIRE);
		assertEquals("the level's own goal cannot be picked up", 7, MainCanvas.gameState);
	}

	@Test
	public void playPausesResumesAndTheViewFollowsTheHero() {
		play(13);
		press(SOFT_LEFT);
		assertEquals(1, MainCanvas.gameState);
		// After 100 ticks of play the hero is past x 200; the next SOFT_LEFT pauses it, so ten
		// steps leave x unchanged, and a third SOFT_LEFT lets it move on.
		step(100);
		press(SOFT_LEFT);
		int x = MainCanvas.hero.getX(0);
		assertTrue(x > 200);
		step(10);
		assertEquals(x, MainCanvas.hero.getX(0));
		press(SOFT_LEFT);
		step(10);
		assertTrue(MainCanvas.hero.getX(0) > x);
		press(FIRE);
		// FIRE centres the 240-pixel view on the hero, so the view's x is the hero's x minus 120.
		assertEquals(MainCanvas.hero.getX(0) - 120, GameMap.getViewX());
		int view = GameMap.getViewX();
		press(RIGHT);
		step(10);
		assertEquals("arrows move the view and unlock it", view + 16, GameMap.getViewX());
	}

	@Test
	public void withoutTheItemLevel11IsLostAndStartsAgain() {
		play(11);
		playOut();
		assertEquals(5, MainCanvas.screenState);
		assertEquals(8, MainCanvas.gameState);
		// A lost level starts again in edit state 8, with the hero back at its starting x of 40
		// and not removed.
		assertEquals(40, MainCanvas.hero.getX(0));
		assertFalse(MainCanvas.hero.isRemoved(0));
	}

	@Test
	public void withTheStrongCardLevel11IsWonAndLevel12Unlocked() {
		play(11);
		place(0, 120);
		playOut();
		assertEquals(3, MainCanvas.screenState);
		assertTrue(MainCanvas.endLevel);
		assertFalse(MainCanvas.inGame);
		assertTrue(MainCanvas.unlockedLevels[0][1]);
		assertFalse(MainCanvas.unlockedLevels[0][2]);
		// Back on the map, FIRE and DOWN then FIRE start level 12, which this win has unlocked.
		press(FIRE);
		step(9);
		press(DOWN, FIRE);
		assertEquals(12, GameUtil.levelIndex);
		assertEquals(5, MainCanvas.screenState);
	}

	@Test
	public void winningAGroupsLastLevelUnlocksTheNextGroup() {
		play(17);
		place(3, 200);
		playOut();
		assertTrue(MainCanvas.unlockedLevels[1][0]);
		assertTrue(MainCanvas.unlockedLevels[0][6]);
	}

	@Test
	public void theInGameMenuResumesShowsHelpAndAboutAndLeavesForTheMap() {
		play(11);
		press(SOFT_RIGHT);
		assertEquals(12, MainCanvas.screenState);
		press(SOFT_RIGHT);
		assertEquals(5, MainCanvas.screenState);
		// The in-game menu is screen 12; its second and third entries open screens 6 and 17,
		// SOFT_RIGHT goes back to 12, and the last entry leaves for the map (3).
		press(SOFT_RIGHT, DOWN, FIRE);
		assertEquals(6, MainCanvas.screenState);
		press(SOFT_RIGHT, DOWN, FIRE);
		assertEquals(17, MainCanvas.screenState);
		press(SOFT_RIGHT);
		assertEquals(12, MainCanvas.screenState);
		press(DOWN, FIRE);
		assertEquals(3, MainCanvas.screenState);
		assertTrue(MainCanvas.endLevel);
		assertFalse(MainCanvas.inGame);
	}

	@Test
	public void winningLevel57ShowsTheEndingWithItsMusicThenTheMenu() {
		// Music is turned on so that the ending can be checked: it plays there and stops once FIRE
		// goes back to the menu.
		GameUtil.musicEnabled = true;
		play(57);
		place(0, 56);
		place(6, 232);
		place(4, 568);
		playOut();
		assertEquals(15, MainCanvas.screenState);
		assertTrue(GameUtil.musicPlaying);
		press(FIRE);
		assertEquals(3, MainCanvas.screenState);
		assertFalse(MainCanvas.endLevel);
		assertFalse(GameUtil.musicPlaying);
	}
}
