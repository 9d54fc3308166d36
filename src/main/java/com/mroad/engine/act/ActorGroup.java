package com.mroad.engine.act;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Numbered slots of actors. An actor has a position (y is its feet), a type and an action; the
 * animation table (/anim.txt) gives each type its box and hit rectangle, as offsets from the
 * position, and each action its frames (id, dx, dy) and the action that follows its last frame.
 */
public class ActorGroup {
	/**
	 * Type numbers must be below 128 and action numbers below 32, since they index the tables
	 * directly.
	 */
	private static final int TYPES = 128, ACTIONS = 32;
	/** Per type: box left, top, width, height, then hit x, y, width, height. */
	private static final int[][] rects = new int[TYPES][];
	/** Per type and action: id, dx and dy of each frame. */
	private static final int[][][] frames = new int[TYPES][ACTIONS][];
	private static final int[][] nextAction = new int[TYPES][ACTIONS];
	private static final Image[] images = new Image[TYPES];

	static {
		String[] lines = GameMap.readLines("/anim.txt");
		for (int i = 0; i < lines.length; i++) {
			String[] words = GameMap.split(lines[i], ' ');
			// A blank line gives no words and matches neither keyword.
			String key = words.length > 0 ? words[0] : "";
			if (key.equals("type")) {
				int[] rect = new int[8];
				for (int k = 0; k < 8; k++) {
					// A type line is "type t" followed by the 8 rect values, so words 2 to 9.
					rect[k] = Integer.parseInt(words[k + 2]);
				}
				rects[Integer.parseInt(words[1])] = rect;
			} else if (key.equals("act")) {
				// An act line is "act type action next" followed by its frames.
				int type = Integer.parseInt(words[1]), action = Integer.parseInt(words[2]);
				// An action with no act line keeps next action 0 and has no frames.
				nextAction[type][action] = Integer.parseInt(words[3]);
				int count = 0;
				int[][] parts = new int[words.length - 4][];
				for (int k = 4; k < words.length; k++) {
					// "id,dx,dy" or "id,dx,dy*n" for n frames alike
					String[] frame = GameMap.split(words[k], '*');
					String[] values = GameMap.split(frame[0], ',');
					parts[k - 4] = new int[] { Integer.parseInt(values[0]), Integer.parseInt(values[1]),
							Integer.parseInt(values[2]), frame.length > 1 ? Integer.parseInt(frame[1]) : 1 };
					count += parts[k - 4][3];
				}
				// Frames are flattened to 3 ints each: "4,1,0*2 7,0,-2" gives 4,1,0, 4,1,0,
				// 7,0,-2.
				int[] list = new int[count * 3];
				int n = 0;
				for (int k = 0; k < parts.length; k++) {
					for (int r = 0; r < parts[k][3]; r++, n += 3) {
						list[n] = parts[k][0];
						list[n + 1] = parts[k][1];
						list[n + 2] = parts[k][2];
					}
				}
				frames[type][action] = list;
			}
		}
	}

	private final boolean startActive;
	private int size;
	private int[] x, y, state, position;
	private short[] type;
	private byte[] startState, customData, customValue;
	private boolean[] mirrored, removed;
	protected boolean[] active;

	/**
	 * @param active whether a spawned actor starts active
	 */
	public ActorGroup(boolean active) {
		startActive = active;
		initObjects(0);
	}

	/**
	 * Empties the group and gives it n slots, all removed.
	 */
	public void initObjects(int n) {
		// size goes to 0 first, so keep copies nothing; every slot array is new and all n slots
		// start removed.
		size = 0;
		resize(n);
		size = n;
		for (int i = 0; i < n; i++) {
			removed[i] = true;
		}
	}

	/**
	 * Gives every slot array the capacity, keeping the slots in use.
	 */
	private void resize(int capacity) {
		x = (int[]) keep(x, new int[capacity]);
		y = (int[]) keep(y, new int[capacity]);
		state = (int[]) keep(state, new int[capacity]);
		position = (int[]) keep(position, new int[capacity]);
		type = (short[]) keep(type, new short[capacity]);
		startState = (byte[]) keep(startState, new byte[capacity]);
		customData = (byte[]) keep(customData, new byte[capacity]);
		customValue = (byte[]) keep(customValue, new byte[capacity]);
		mirrored = (boolean[]) keep(mirrored, new boolean[capacity]);
		removed = (boolean[]) keep(removed, new boolean[capacity]);
		active = (boolean[]) keep(active, new boolean[capacity]);
	}

	private Object keep(Object from, Object to) {
		// At size 0 nothing is copied, which lets the first call pass null arrays. Past size, the
		// new arrays stay zero.
		if (size > 0) {
			System.arraycopy(from, 0, to, 0, size);
		}
		return to;
	}

	/**
	 * Puts an actor into the first removed slot, or a new one, beginning action state at frame.
	 *
	 * @return the slot
	 */
	public int spawn(int px, int py, short t, byte s, byte frame, boolean mirror, byte unused1, byte unused2,
			byte data, byte value) {
		int i = 0;
		// Removed slots are reused, so a slot number can later name a different actor.
		while (i < size && !removed[i]) {
			i++;
		}
		if (i == size) {
			if (size == x.length) {
				// Capacity grows 0, 1, 3, 7, 15.
				resize(size * 2 + 1);
			}
			size++;
		}
		x[i] = px;
		y[i] = py;
		type[i] = t;
		startState[i] = s;
		state[i] = s;
		position[i] = frame;
		mirrored[i] = mirror;
		customData[i] = data;
		customValue[i] = value;
		removed[i] = false;
		// active comes from the constructor's flag, not from the caller.
		active[i] = startActive;
		return i;
	}

	/**
	 * The number of slots in use, removed ones included.
	 */
	public int count() {
		return size;
	}

	public short getType(int i) {
		return type[i];
	}

	public int getState(int i) {
		return state[i];
	}

	public byte getStartState(int i) {
		return startState[i];
	}

	/**
	 * Starts action s at the frame position f.
	 */
	public void setState(int i, int s, int f) {
		state[i] = s;
		position[i] = f;
	}

	/**
	 * The id of the frame at the action's current position.
	 */
	public int getFrame(int i) {
		// Each frame takes 3 ints, so frame position p starts at p*3.
		return frames[type[i]][state[i]][position[i] * 3];
	}

	public int getSpeedX(int i) {
		int dx = frames[type[i]][state[i]][position[i] * 3 + 1];
		// Mirroring flips only the horizontal speed.
		return mirrored[i] ? -dx : dx;
	}

	public int getSpeedY(int i) {
		return frames[type[i]][state[i]][position[i] * 3 + 2];
	}

	/**
	 * Moves the actor by the frame's speed and steps to the next frame; after the last one the
	 * action's next action starts.
	 */
	public void updateAnimation(int i) {
		// Moves by the current frame's speed before stepping, so frame 0's speed applies on the
		// first call.
		x[i] += getSpeedX(i);
		y[i] += getSpeedY(i);
		position[i]++;
		// After the last frame the next action starts at position 0; an action whose next is
		// itself loops.
		if (position[i] * 3 >= frames[type[i]][state[i]].length) {
			state[i] = nextAction[type[i]][state[i]];
			position[i] = 0;
		}
	}

	public int getX(int i) {
		return x[i];
	}

	public int getY(int i) {
		return y[i];
	}

	public void setPosition(int i, int px, int py) {
		x[i] = px;
		y[i] = py;
	}

	public boolean isMirrored(int i) {
		return mirrored[i];
	}

	public void setMirrored(int i, boolean mirror) {
		mirrored[i] = mirror;
	}

	public boolean isRemoved(int i) {
		return removed[i];
	}

	public void setRemoved(int i, boolean gone) {
		removed[i] = gone;
	}

	public boolean isInactive(int i) {
		return !active[i];
	}

	public byte getCustomData(int i) {
		return customData[i];
	}

	public byte getCustomValue(int i) {
		return customValue[i];
	}

	public int getBoxLeft(int i) {
		return rects[type[i]][0];
	}

	public int getBoxTop(int i) {
		return rects[type[i]][1];
	}

	public int getBoxWidth(int i) {
		return rects[type[i]][2];
	}

	public int getBoxHeight(int i) {
		return rects[type[i]][3];
	}

	public int getHitOffsetX(int i) {
		return rects[type[i]][4];
	}

	public int getHitOffsetY(int i) {
		return rects[type[i]][5];
	}

	public int getHitWidth(int i) {
		return rects[type[i]][6];
	}

	public int getHitHeight(int i) {
		return rects[type[i]][7];
	}

	/**
	 * Draws every actor that is not removed from its type's image (/actorN.png) at its box, less
	 * the map's view, flipped when mirrored.
	 */
	public void paint(Graphics g) {
		for (int i = 0; i < size; i++) {
			if (removed[i]) {
				continue;
			}
			Image image = getImage(type[i]);
			if (image == null) {
				continue;
			}
			// The whole image is drawn with its top-left at the box corner, relative to the view.
			g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(),
					mirrored[i] ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE,
					x[i] + getBoxLeft(i) - GameMap.getViewX(), y[i] + getBoxTop(i) - GameMap.getViewY(),
					Graphics.LEFT | Graphics.TOP);
		}
	}

	/**
	 * The image of an actor type, /actorN.png, or null with a printed line when it is missing.
	 */
	public static Image getImage(int t) {
		// Loaded on first use and kept; a missing image is tried again at each call.
		if (images[t] == null) {
			try {
				images[t] = Image.createImage("/actor" + t + ".png");
			} catch (Exception e) {
				System.out.println("noImage actor" + t + " " + e);
			}
		}
		return images[t];
	}
}
