/*
 * Sets up fresh actor groups and a hero before each test and drives level ticks by hand, so the
 * engine's rules can be checked without the canvas thread. Every group is assigned to its static
 * field on MainCanvas, so game code that reaches through MainCanvas works on the test's own
 * instances. A tick runs the hero first and then each non-removed actor of each group, in the
 * order of the groups array. Each test spawns actors on a one-row floor, ticks a bounded number of
 * times and then checks states, positions, removals and the values the game writes back. The last
 * test checks image lookups against a loaded pack and after its resources are closed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.mroad.engine.act.GameMap;
import com.mroad.engine.act.MusicPlayer;

/**
 * The rules that a level rests on, through ActorPhysics, PlayScreen and the engine as the game
 * joins them.
 */
public class EngineTest {
	private ActorPhysics[] groups;

	@BeforeClass
	public static void device() throws Exception {
		Device.start();
	}

	@Before
	public void groups() {
		// The order of this array is the order tick() visits the groups in, so it sets which
		// group's actors move first within a tick.
		groups = new ActorPhysics[] { MainCanvas.blockers = new ActorPhysics(true, null),
				MainCanvas.levelObjectsB = new ActorPhysics(true, null),
				MainCanvas.enemiesB = new ActorPhysics(true, null),
				MainCanvas.levelObjects = new ActorPhysics(true, null),
				MainCanvas.enemies = new ActorPhysics(true, null),
				MainCanvas.projectiles = new ActorPhysics(true, null),
				MainCanvas.selectedItem = new ActorPhysics(true, null) };
		MainCanvas.hero = new PlayScreen(false, null);
		MainCanvas.hero.initLevel();
		// The hero starts removed, so tests that never call hero() tick only their spawned actors;
		// hero() brings it back.
		MainCanvas.hero.setRemoved(0, true);
		// These statics outlive a test, so each one is reset here to stop a previous test's tool,
		// stuck item or game state from leaking in.
		MainCanvas.gameState = 1;
		MainCanvas.prevTool = 0;
		ActorPhysics.stuckItem = -1;
		floor(0, 45);
	}

	/** A map of 20 rows whose last row is solid from column first up to column end. */
	private static void floor(int first, int end) {
		// Twenty rows with the floor in the last one put the floor's top at y 304, the height that
		// landed actors and the hero are checked against (19 rows of 16 pixels).
		String[] rows = new String[20];
		StringBuffer air = new StringBuffer(), ground = new StringBuffer();
		for (int c = 0; c < 45; c++) {
			air.append('0');
			ground.append(c >= first && c < end ? '1' : '0');
		}
		for (int r = 0; r < 19; r++) {
			rows[r] = air.toString();
		}
		rows[19] = ground.toString();
		GameMap.load(rows);
	}

	/**
	 * Places the hero with its y at 304, standing on the floor row, in the given state.
	 */
	private void hero(int x, int state) {
		MainCanvas.hero.setRemoved(0, false);
		MainCanvas.hero.setPosition(0, x, 304);
		MainCanvas.hero.setState(0, state, 0);
	}

	/** One level tick: the hero, then every actor of every group. */
	private void tick() {
		if (!MainCanvas.hero.isRemoved(0)) {
			MainCanvas.hero.handleKey(0);
		}
		for (int g = 0; g < groups.length; g++) {
			// count() is read on every pass, so an actor spawned during this tick, such as a
			// bomb's blast, is also ticked in the same pass.
			for (int i = 0; i < groups[g].count(); i++) {
				if (!groups[g].isRemoved(i)) {
					groups[g].tick(i);
				}
			}
		}
	}

	@Test
	public void anItemWithNoFloorFallsAndLandsOnTheTile() {
		// Spawned at y 200, above the floor, so it must fall: one tick puts it in state 6, and 40
		// more ticks leave it in state 0 at y 304.
		int card = MainCanvas.levelObjectsB.spawn(100, 200, (short) 10, (byte) 0, (byte) 0, false, (byte) 0,
				(byte) 0, (byte) 0, (byte) 0);
		tick();
		assertEquals(6, MainCanvas.levelObjectsB.getState(card));
		for (int t = 0; t < 40; t++) {
			tick();
		}
		assertEquals(0, MainCanvas.levelObjectsB.getState(card));
		assertEquals(304, MainCanvas.levelObjectsB.getY(card));
	}

	@Test
	public void aWalkingHeroJumpsAtAnEdge() {
		// With a floor of 10 tiles the edge lies at x 160; the hero must leave state 1 for state 4
		// within 8 pixels before it.
		floor(0, 10);
		hero(100, 1);
		for (int t = 0; t < 40 && MainCanvas.hero.getState(0) == 1; t++) {
			tick();
		}
		assertEquals(4, MainCanvas.hero.getState(0));
		assertTrue(MainCanvas.hero.getX(0) + 8 >= 160 && MainCanvas.hero.getX(0) < 160);
	}

	@Test
	public void theHeroCollectsAStrongCardOnItsWalkingFrame() {
		hero(40, 1);
		int card = MainCanvas.enemiesB.spawn(100, 304, (short) 10, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0,
				(byte) 0, (byte) 0);
		// The loop ends as soon as prevTool changes, so the collecting tick is the one checked:
		// prevTool becomes 1, the hero goes to state 12 and its slot 1 takes type 102.
		for (int t = 0; t < 60 && MainCanvas.prevTool == 0; t++) {
			tick();
		}
		assertEquals(1, MainCanvas.prevTool);
		assertEquals(12, MainCanvas.hero.getState(0));
		assertTrue(MainCanvas.enemiesB.isRemoved(card));
		assertEquals(102, MainCanvas.hero.getType(1));
	}

	@Test
	public void theShellHeroTurnsBackAtEitherEndOfAPlatform() {
		// A type 17 object at (200, 200), with the hero set at y 184 above it; each of the two
		// turns waits up to 30 ticks for the mirror flag to flip, then checks the state and height
		// are unchanged.
		MainCanvas.levelObjects.spawn(200, 200, (short) 17, (byte) 0, (byte) 0, false, (byte) 0,
				(byte) 0, (byte) 0, (byte) 0);
		MainCanvas.prevTool = -1;
		hero(200, 14);
		MainCanvas.hero.setPosition(0, 200, 184);
		for (int turn = 0; turn < 2; turn++) {
			boolean left = MainCanvas.hero.isMirrored(0);
			for (int t = 0; t < 30 && MainCanvas.hero.isMirrored(0) == left; t++) {
				tick();
			}
			assertEquals(!left, MainCanvas.hero.isMirrored(0));
			assertEquals("on the platform", 14, MainCanvas.hero.getState(0));
			assertEquals(184, MainCanvas.hero.getY(0));
		}
	}

	@Test
	public void anActorThatLeavesTheMapIsRemoved() {
		// The floor covers only the first 5 columns, up to x 80, so an actor spawned at x 200
		// falls with nothing under it.
		floor(0, 5);
		int card = MainCanvas.levelObjectsB.spawn(200, 200, (short) 10, (byte) 0, (byte) 0, false, (byte) 0,
				(byte) 0, (byte) 0, (byte) 0);
		for (int t = 0; t < 60 && !MainCanvas.levelObjectsB.isRemoved(card); t++) {
			tick();
		}
		assertTrue(MainCanvas.levelObjectsB.isRemoved(card));
	}

	@Test
	public void aBombThatFallsPastItsFuseLandsAndBlasts() {
		int bomb = MainCanvas.enemies.spawn(100, 200, (short) 14, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0,
				(byte) 0, (byte) 0);
		for (int t = 0; t < 60 && !MainCanvas.enemies.isRemoved(bomb); t++) {
			tick();
		}
		assertTrue(MainCanvas.enemies.isRemoved(bomb));
		// The blast is expected in projectiles slot 0 at floor height; the ten further ticks run
		// it on with nothing more checked.
		assertEquals(101, MainCanvas.projectiles.getType(0));
		assertEquals(304, MainCanvas.projectiles.getY(0));
		for (int t = 0; t < 10; t++) {
			tick();
		}
	}

	@Test
	public void theImagePackGivesBackItsImages() {
		// Images are looked up after menu.MID is loaded: m3.png is found with width 150, an
		// unknown name gives null, and after closeResources the same name gives null as well.
		MusicPlayer.loadMusic("menu.MID");
		assertNotNull(MusicPlayer.loadImage("m3.png"));
		assertEquals(150, MusicPlayer.loadImage("m3.png").getWidth());
		assertNull(MusicPlayer.loadImage("none.png"));
		MusicPlayer.closeResources();
		assertNull(MusicPlayer.loadImage("m3.png"));
	}
}
