/*
 * Runs the hero, object 0 of an `ObjectList`, on each play tick. `handleKey` passes input on, runs
 * one movement step while `gameState` is 1, and then plays sounds tied to animation frames.
 * `moveHero` tests whether tiles are solid at points on the hero's collision box through
 * `isSolidAt`. It then snaps y to a tile edge after a head bump or a landing, and picks the next
 * action from `MainCanvas.prevTool`. Last, it flips the sprite when the leading edge runs into a
 * wall. Object 1 is removed and replaced by a type-102 object at the hero's position on certain
 * landings.
 */
import com.mroad.engine.act.GameMap;
import com.mroad.engine.act.ObjectList;

public class PlayScreen extends ObjectList {

	public static boolean finished = false;

	private byte direction = 0;

	private short fallSpeed = 0;

	private boolean onGround = false;

	private boolean dead = false;

	/**
	 * Once positive, it counts up on each `update` and drops back to 0 after passing 40.
	 */
	private byte jumpTimer = 0;

	private static int heroIndex = 0;

	public PlayScreen(boolean b, MainCanvas mainCanvas) {
		super(b);
	}

	/**
	 * Sets up two object slots, adds the hero in the first one, and marks slot 1 as removed so
	 * that only the hero starts active.
	 */
	public void initLevel() {
		initObjects(2);
		addObject(0, 0, (short) 0, (byte) 0, (byte) 0, false, (byte) 0,
				(byte) 0, (byte) 0, (byte) 0);
		setRemoved(1, true);
		setAction(heroIndex, 0, 0);
		setFlip(0, false);
		setActive(0, true);
	}

	public void handleKey(int key) {
		// System keys are consumed first, and then no movement or sound runs for that key.
		if (handleSystemKey(key)) {
			return;
		}

		processKey(key);
		if (MainCanvas.gameState == 1) {
			// With no key pressed (0) and the hero not in action 3, one movement step runs.
			// Otherwise object 1 is checked: it is removed at frame 10, and sound 2 plays at frame
			// 7.
			if (key == 0 && getAction(0) != 3) {
				update();
			} else {
				if (getFrame(1) == 10) {
					setRemoved(1, true);
				} else if (getFrame(1) == 7) {
					GameUtil.playSound(2);
				}
			}
		}

		dispatchEvents();
	}

	// plays the sound that belongs to the hero's current action and frame
	private void dispatchEvents() {
		// Actions 21 and 26 are tested before the frame-only checks, so their frames never reach
		// the generic cases; for example, frame 8 in action 21 plays nothing.
		if (getAction(0) == 21) {
			if (getFrame(0) == 72) {
				GameUtil.playSound(3);
			}
		} else if (getAction(0) == 26) {
			if (getFrame(0) == 28) {
				GameUtil.playSound(4);
			}
		} else if (getFrame(0) == 8 || getFrame(0) == 45 || getFrame(0) == 47) {
			GameUtil.playSound(1);
		} else if (getAction(0) == 4) {
			if (getFrame(0) == 18) {
				GameUtil.playSound(0);
			}
		} else if (getAction(0) == 15) {
			if (getFrame(0) == 63) {
				GameUtil.playSound(6);
			}
		} else if (getFrame(0) == 22 || getFrame(0) == 59) {
			GameUtil.playSound(11);
		} else if (getFrame(0) == 53) {
			GameUtil.playSound(9);
		} else if (getAction(0) == 0 && getFrame(0) == 0) {
		}
	}

	public void update() {
		moveHero();

		if (jumpTimer > 0) {
			jumpTimer++;
			if (jumpTimer > 40) {
				jumpTimer = 0;
			}
		}
	}

	private void moveHero() {
		// A negative speed means the hero is moving up. On a head bump, y is snapped so the box
		// top sits on the bottom edge of the tile it hit.
		if (getSpeedY(heroIndex) < 0) // up
		{
			// 如果向上移动的话
			if (getSpeedX(heroIndex) > 0) {
				// Moving up-right, it snaps if both the middle and the right head points are
				// blocked, or if the right side is clear and either head corner is blocked.
				if (isHeadMidBlocked() && isRightHeadBlocked()
						|| !isRightSideBlocked()
						&& (isLeftHeadBlocked() || isRightHeadBlocked())) {
					// 确定修正的新的y轴的坐标
					int newy = GameMap.toTileIndex(getY(0) + getBoxY(0)) * GameMap.TILE_SIZE
							+ GameMap.TILE_SIZE - getBoxY(0);
					setPosition(heroIndex, getX(heroIndex), newy);
				}

			} else if (getSpeedX(heroIndex) < 0) {
				if (isLeftHeadBlocked() && isHeadMidBlocked()
						|| !isLeftSideBlocked()
						&& (isLeftHeadBlocked() || isRightHeadBlocked())) {
					// 确定修正的新的y轴的坐标
					int newy = GameMap.toTileIndex(getY(0) + getBoxY(0)) * GameMap.TILE_SIZE
							+ GameMap.TILE_SIZE - getBoxY(0);
					setPosition(heroIndex, getX(heroIndex), newy);
				}

			} else {
				if (isHeadMidBlocked() || !isLeftSideBlocked()
						&& isLeftHeadBlocked() || !isRightSideBlocked()
						&& isRightHeadBlocked()) {
					int newy = GameMap.toTileIndex(getY(0) + getBoxY(0)) * GameMap.TILE_SIZE
							+ GameMap.TILE_SIZE - getBoxY(0);
					setPosition(heroIndex, getX(heroIndex), newy);
				}
			}
		} else if (getSpeedY(heroIndex) > 0) // down
		{
			// 落到方块上, 修正y轴的坐标
			if (getSpeedX(heroIndex) > 0) {
				// Moving down-right, it lands on any foot contact with the right side clear, on a
				// foot corner together with the middle foot, or on the left foot point alone.
				if (!isRightSideBlocked()
						&& (isLeftFootBlocked() || isRightFootBlocked())
						|| (isLeftFootBlocked() || isRightFootBlocked())
						&& isMidFootBlocked() || isLeftFootBlocked()) {
					// The tile index at the feet times `TILE_SIZE` is that tile's top edge.
					// Subtracting the box offset and height puts the feet exactly on it.
					int newy = GameMap.toTileIndex(getY(0) + getBoxY(0)
							+ getBoxHeight(heroIndex))
							* GameMap.TILE_SIZE - getBoxY(0) - getBoxHeight(heroIndex);
					setPosition(heroIndex, getX(heroIndex), newy);
					// Landing from action 21 or 22 replaces object 1 with a type-102 object at the
					// hero's position.
					if (getAction(0) == 21
							|| getAction(0) == 22) {
						setRemoved(1, true);
						addObject(getX(0),
								getY(0),
								(short) 102, (byte) 4, (byte) 0, false, (byte) 0,
								(byte) 0, (byte) 0, (byte) 0);
					}

					// `prevTool` picks the landing action: 0 gives 6, 1 gives 20 and -1 gives 14.
					// Any other value keeps the current action.
					if (MainCanvas.prevTool == 0) {
						setAction(heroIndex, 6, 0);
					} else if (MainCanvas.prevTool == 1) {
						setAction(heroIndex, 20, 0);
					} else if (MainCanvas.prevTool == -1) {
						setAction(heroIndex, 14, 0);
					}
				}
			} else if (getSpeedX(heroIndex) < 0) {
				if (!isLeftSideBlocked()
						&& (isLeftFootBlocked() || isRightFootBlocked())
						|| (isLeftFootBlocked() || isRightFootBlocked())
						&& isMidFootBlocked() || isRightFootBlocked()) {
					int newy = GameMap.toTileIndex(getY(0) + getBoxY(0)
							+ getBoxHeight(heroIndex))
							* GameMap.TILE_SIZE - getBoxY(0) - getBoxHeight(heroIndex);
					setPosition(heroIndex, getX(heroIndex), newy);
					if (getAction(0) == 21
							|| getAction(0) == 22) {
						setRemoved(1, true);
						addObject(getX(0),
								getY(0),
								(short) 102, (byte) 4, (byte) 0, false, (byte) 0,
								(byte) 0, (byte) 0, (byte) 0);
					}

					if (MainCanvas.prevTool == 0) {
						setAction(heroIndex, 6, 0);
					} else if (MainCanvas.prevTool == 1) {
						setAction(heroIndex, 20, 0);
					} else if (MainCanvas.prevTool == -1) {
						setAction(heroIndex, 14, 0);
					}
				}
			} else {
				if (!isLeftSideBlocked()
						&& isLeftFootBlocked()
						|| !isRightSideBlocked()
						&& isRightFootBlocked()
						|| isMidFootBlocked()
						&& (isLeftFootBlocked() || isRightFootBlocked())) {
					int newy = GameMap.toTileIndex(getY(0) + getBoxY(0)
							+ getBoxHeight(heroIndex))
							* GameMap.TILE_SIZE - getBoxY(0) - getBoxHeight(heroIndex);
					setPosition(heroIndex, getX(heroIndex), newy);
					if (getAction(0) == 21
							|| getAction(0) == 22) {
						setRemoved(1, true);
						addObject(getX(0),
								getY(0),
								(short) 102, (byte) 4, (byte) 0, false, (byte) 0,
								(byte) 0, (byte) 0, (byte) 0);
					}

					if (MainCanvas.prevTool == 0) {
						setAction(heroIndex, 6, 0);
					} else if (MainCanvas.prevTool == 1) {
						setAction(heroIndex, 20, 0);
					} else if (MainCanvas.prevTool == -1) {
						setAction(heroIndex, 14, 0);
					}
				}
			}
		} else // no vertical movement
		{
			// Only runs while `ActorPhysics.stuckItem` is -1. With no vertical speed, the leading
			// foot point being clear starts the step-off action: 1 becomes 4, 14 becomes 15, and
			// 12 becomes 18.
			if (ActorPhysics.stuckItem == -1) {

				if (getSpeedX(heroIndex) < 0) {
					if (!isLeftFootBlocked()) {
						if (getAction(0) == 1) {
							setAction(heroIndex, 4, 0);

						} else if (getAction(0) == 14) {
							setAction(0, 15, 0);
						} else if (getAction(0) == 12) {
							setAction(heroIndex, 18, 0);

						}
					}
				} else if (getSpeedX(heroIndex) > 0) {
					if (!isRightFootBlocked()) {
						if (getAction(0) == 1) {
							setAction(heroIndex, 4, 0);

						} else if (getAction(0) == 14) {
							setAction(0, 15, 0);
						} else if (getAction(0) == 12)

						{
							setAction(heroIndex, 18, 0);

						}
					}
				} else {
					// At frame 64, standing still, the sprite turns toward the side whose foot
					// point is clear, testing the right side first.
					if (getFrame(0) == 64) {
						if (!isRightFootBlocked()) {
							setFlip(0, true);
						} else if (!isLeftFootBlocked()) {
							setFlip(0, false);
						}
					}

					// With all three foot points clear and an action other than 26, a fall starts
					// according to `prevTool`: 0 gives 5, 1 gives 19 and -1 gives 27.
					if (getAction(0) != 26
							&& !isRightFootBlocked() && !isLeftFootBlocked()
							&& !isMidFootBlocked()) {
						if (MainCanvas.prevTool == 0) {
							setAction(heroIndex, 5, 0);
						} else if (MainCanvas.prevTool == 1) {
							setAction(heroIndex, 19, 0);
						} else if (MainCanvas.prevTool == -1) {
							setAction(heroIndex, 27, 0);
						}
					}
				}
			}
		}

		// Runs after the vertical handling. If the leading edge touches a solid tile at head
		// level, just above the foot, or at the side points, the facing reverses.
		if (getSpeedX(heroIndex) < 0) {
			if (isLeftHeadBlocked() || isLeftAboveFootBlocked()
					|| isLeftSideBlocked()) {
				setFlip(0, false);
			}
		} else if (getSpeedX(heroIndex) > 0) {
			if (isRightHeadBlocked() || isRightAboveFootBlocked()
					|| isRightSideBlocked()) {
				setFlip(0, true);
			}
		}
	}

	private boolean isLeftHeadBlocked() {
		return isSolidAt(getX(heroIndex)
				+ getBoxX(heroIndex), getY(heroIndex)
				+ getBoxY(heroIndex));
	}

	public boolean isLeftFootBlocked() {
		return isSolidAt(getX(heroIndex)
				+ getBoxX(heroIndex), getY(heroIndex)
				+ getBoxY(heroIndex) + getBoxHeight(heroIndex));
	}

	/**
	 * Tests one pixel above the foot point, so the floor under the feet does not count as a wall
	 * in the turn check.
	 */
	private boolean isLeftAboveFootBlocked() {
		return isSolidAt(getX(heroIndex)
				+ getBoxX(heroIndex), getY(heroIndex)
				+ getBoxY(heroIndex) + getBoxHeight(heroIndex) - 1);
	}

	private boolean isRightHeadBlocked() {
		return isSolidAt(getX(heroIndex)
				+ getBoxX(heroIndex) + getBoxWidth(heroIndex), getY(heroIndex)
				+ getBoxY(heroIndex));
	}

	public boolean isRightFootBlocked() {
		return isSolidAt(
				getX(heroIndex) + getBoxX(heroIndex) + getBoxWidth(heroIndex),
				getY(heroIndex) + getBoxY(heroIndex)
						+ getBoxHeight(heroIndex));
	}

	private boolean isRightAboveFootBlocked() {
		return isSolidAt(
				getX(heroIndex) + getBoxX(heroIndex) + getBoxWidth(heroIndex),
				getY(heroIndex) + getBoxY(heroIndex)
						+ getBoxHeight(heroIndex) - 1);
	}

	/**
	 * Tests two points on the left edge, 8 pixels inside the box top and bottom, so tiles that
	 * touch only the corners do not count as a wall.
	 */
	private boolean isLeftSideBlocked() {
		return isSolidAt(getX(heroIndex)
				+ getBoxX(heroIndex), getY(heroIndex)
				+ getBoxY(heroIndex) + getBoxHeight(heroIndex) - 8)
				|| isSolidAt(getX(heroIndex)
						+ getBoxX(heroIndex), getY(heroIndex)
						+ getBoxY(heroIndex) + 8);
	}

	private boolean isRightSideBlocked() {
		return isSolidAt(getX(heroIndex)
				+ getBoxX(heroIndex) + getBoxWidth(heroIndex),
				getY(heroIndex) + getBoxY(heroIndex)
						+ getBoxHeight(heroIndex) - 8)
				|| isSolidAt(getX(heroIndex)
						+ getBoxX(heroIndex) + getBoxWidth(heroIndex),
						getY(heroIndex) + getBoxY(heroIndex)
								+ 8);
	}

	private boolean isHeadMidBlocked() {
		return isSolidAt(getX(heroIndex)
				+ getBoxX(heroIndex) + getBoxWidth(heroIndex)
				/ 2, getY(heroIndex) + getBoxY(heroIndex));
	}

	private boolean isMidFootBlocked() {
		return isSolidAt(getX(heroIndex)
				+ getBoxX(heroIndex) + getBoxWidth(heroIndex)
				/ 2, getY(heroIndex) + getBoxY(heroIndex)
				+ getBoxHeight(heroIndex));
	}

	/**
	 * Points above the map top with x strictly between 0 and 720 are open; anywhere else, only
	 * tile type 1 counts as solid.
	 */
	private boolean isSolidAt(int xx, int yy) {
		// above the top edge of the map nothing blocks
		if (yy < 0 && xx < 720
				&& xx > 0) {
			return false;
		}
		if (GameMap.getTileType(xx, yy) == 1) {
			return true;
		} else {
			return false;
		}
	}

}
