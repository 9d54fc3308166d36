package com.mroad.engine.act;

/**
 * An actor group under the names the hero's list uses.
 */
public class ObjectList extends ActorGroup {

	public ObjectList(boolean active) {
		super(active);
	}

	public int addObject(int px, int py, short t, byte s, byte frame, boolean mirror, byte unused1, byte unused2,
			byte data, byte value) {
		return spawn(px, py, t, s, frame, mirror, unused1, unused2, data, value);
	}

	public int getAction(int i) {
		return getState(i);
	}

	public void setAction(int i, int action, int frame) {
		setState(i, action, frame);
	}

	public int getBoxX(int i) {
		return getBoxLeft(i);
	}

	public int getBoxY(int i) {
		return getBoxTop(i);
	}

	public void setFlip(int i, boolean flip) {
		setMirrored(i, flip);
	}

	public void setActive(int i, boolean on) {
		// Sets the active flag directly, unlike spawn, which takes it from the constructor.
		active[i] = on;
	}

	/**
	 * Starts the walking action of a new form from its first frame.
	 */
	public void setMode(int i, byte mode) {
		setState(i, mode, 0);
	}

	/**
	 * A negative key code is the system's, which the list leaves alone.
	 */
	public boolean handleSystemKey(int key) {
		return key < 0;
	}

	/**
	 * Steps every actor that is not removed.
	 */
	public void processKey(int key) {
		// The key is not used: each actor that is not removed moves by its frame's speed and
		// advances one frame.
		for (int i = 0; i < count(); i++) {
			if (!isRemoved(i)) {
				updateAnimation(i);
			}
		}
	}
}
