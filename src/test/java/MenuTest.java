import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.media.Player;

import org.junit.Test;

/**
 * The menu screens, ticked and painted through MainCanvas as the game runs them.
 */
public class MenuTest extends GameScreen {
	@Test
	public void keysBecomeTheGameCodes() {
		// 53 and 42 are the character codes of '5' and '*'.
		int[] codes = { SOFT_LEFT, SOFT_RIGHT, UP, DOWN, LEFT, RIGHT, FIRE, 53, 42 };
		int[] keys = { GameUtil.ACTION_SOFT_LEFT, GameUtil.ACTION_SOFT_RIGHT, GameUtil.ACTION_UP,
				GameUtil.ACTION_DOWN, GameUtil.ACTION_LEFT, GameUtil.ACTION_RIGHT, GameUtil.ACTION_SELECT,
				GameUtil.KEY_5, GameUtil.KEY_STAR };
		for (int i = 0; i < codes.length; i++) {
			canvas.keyPressed(codes[i]);
			assertEquals(keys[i], MainCanvas.pressedKey);
		}
	}

	@Test
	public void aKeyAfterTheIntroOpensTheMainMenuWhoseItemsWrap() {
		press(DOWN);
		step(20);
		press(DOWN);
		// Keys pressed in the first 20 ticks are ignored.
		assertEquals("keys wait for the intro", 0, MainCanvas.levelGroup);
		step(40);
		press(FIRE);
		step(9);
		press(UP);
		// Seven items, 0 to 6: UP from 0 wraps to 6 and DOWN from 6 wraps to 0.
		assertEquals(6, MainCanvas.levelGroup);
		press(DOWN, DOWN);
		assertEquals(1, MainCanvas.levelGroup);
	}

	@Test
	public void newGameTellsTheStoryWipesTheUnlocksAndShowsHelpThenTheMap() {
		// This unlock is set only so the test can see New Game wipe it.
		MainCanvas.unlockedLevels[2][3] = true;
		choose(0);
		step(10);
		press(FIRE);
		assertFalse(MainCanvas.unlockedLevels[2][3]);
		assertEquals(1, MenuScreen.helpPage);
		press(FIRE);
		assertEquals(2, MenuScreen.helpPage);
		press(FIRE);
		assertEquals(0, MenuScreen.helpPage);
		assertTrue(MainCanvas.endLevel);
		assertEquals(3, MainCanvas.screenState);
	}

	@Test
	public void continueShowsTheMapWhoseGroupsAndPanelFollowTheUnlocks() {
		choose(1);
		assertTrue(MainCanvas.endLevel);
		assertTrue(MainCanvas.unlockedLevels[0][0]);
		press(UP);
		// With no group 0 levels beyond the first unlocked, UP stays on group 0.
		assertEquals("group 1 needs all of group 0", 0, MainCanvas.levelGroup);
		for (int s = 0; s < 7; s++) {
			MainCanvas.unlockedLevels[0][s] = true;
		}
		press(UP, UP);
		assertEquals("group 2 needs five of group 1", 1, MainCanvas.levelGroup);
		press(DOWN, FIRE);
		step(9);
		press(DOWN, DOWN);
		assertEquals(2, MainCanvas.menuIndex);
		press(SOFT_RIGHT);
		assertEquals(0, MainCanvas.menuIndex);
		press(SOFT_RIGHT);
		assertFalse(MainCanvas.endLevel);
		assertEquals(1, MainCanvas.levelGroup);
	}

	@Test
	public void theSoundQuestionTurnsSoundOnOrOff() {
		choose(2);
		assertEquals(13, MainCanvas.screenState);
		press(SOFT_LEFT);
		assertTrue(GameUtil.musicEnabled && GameUtil.soundEnabled);
		assertNotNull(GameUtil.soundPlayers);
		assertEquals(3, MainCanvas.screenState);
		press(FIRE);
		assertEquals(13, MainCanvas.screenState);
		press(SOFT_RIGHT);
		assertFalse(GameUtil.musicEnabled || GameUtil.soundEnabled);
		assertEquals(3, MainCanvas.screenState);
	}

	@Test
	public void soundsWhoseClipsFailedToLoadAreSkippedQuietly() {
		choose(2);
		press(SOFT_LEFT);
		// An array of nulls stands for clips that failed to load. System.err is captured to show
		// that nothing is printed for them.
		GameUtil.soundPlayers = new Player[GameUtil.SOUND_COUNT];
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setErr(new PrintStream(printed));
		try {
			GameUtil.playSound(1);
			GameUtil.playSound(0);
		} finally {
			System.setErr(err);
		}
		// The last sound asked for is recorded even though nothing was played.
		assertEquals(0, GameUtil.currentSoundIndex);
		assertEquals("", printed.toString());
	}

	@Test
	public void helpShowsItsPicturesInTurnAndGoesBack() {
		choose(3);
		assertEquals(6, MainCanvas.screenState);
		press(FIRE);
		assertEquals(1, MenuScreen.helpPage);
		press(FIRE, FIRE);
		assertEquals(0, MenuScreen.helpPage);
		press(SOFT_RIGHT);
		assertEquals(3, MainCanvas.screenState);
	}

	@Test
	public void creditsShowAndGoBack() {
		choose(4);
		assertEquals(17, MainCanvas.screenState);
		press(RIGHT, LEFT, SOFT_RIGHT);
		assertEquals(3, MainCanvas.screenState);
	}

	@Test
	public void theMoreGamesPromptClosesOnNo() {
		choose(5);
		press(DOWN);
		// While the prompt is open it takes DOWN, so the menu item stays 5.
		assertEquals("the prompt takes the keys", 5, MainCanvas.levelGroup);
		press(SOFT_RIGHT, DOWN);
		assertEquals(6, MainCanvas.levelGroup);
	}

	@Test
	public void theLeavePromptClosesOnNo() {
		choose(6);
		assertTrue(MainCanvas.inTips);
		assertEquals(0, MainCanvas.tipIndex);
		press(DOWN);
		assertEquals(6, MainCanvas.levelGroup);
		press(SOFT_RIGHT);
		assertFalse(MainCanvas.inTips);
		press(DOWN);
		// Once the prompt closes, DOWN from 6 wraps the menu back to 0.
		assertEquals(0, MainCanvas.levelGroup);
	}
}
