/*
 * Runs the per-tick behaviour of one actor in a group, choosing rules by which shared MainCanvas
 * group this instance is and by the actor's type code. tick always advances the animation, then
 * runs actOnItem in gameState 1 or triggerEvent in gameState 8. actOnItem combines tile probes
 * (the touches and isSupported helpers, all built on isBlocked over GameMap tiles), box-overlap
 * tests from GameUtil, and resolveCollision or resolveVertical against other groups, and from
 * these it changes states, positions, facing and removal flags. Static fields carry results
 * between calls and groups: hitIndex reports whether the last resolveCollision landed its source,
 * stuckItem names the actor the hero stands on, and jumpPending is set by type-30 pickups and read
 * by type-1 actors. An exception whose text is exactly the bare ArrayIndexOutOfBoundsException
 * class name removes the actor being processed; other exceptions are swallowed.
 */
import com.mroad.engine.act.ActorGroup;
import com.mroad.engine.act.GameMap;

/**
 * The per-index accessors and mutators used here (getType, getState, setState, getX, getBoxLeft,
 * spawn, setRemoved and the rest) come from ActorGroup; each actor is addressed by its slot index
 * within the group.
 */
public class ActorPhysics extends ActorGroup {

    /**
     * Index of the actor the hero was last landed on or found standing on in resolveVertical, or
     * -1. It is reset when the hero leaves that actor's box, lands on it from a speed that no
     * longer matches, or when a removed blocker with that index is ticked.
     */
    public static int stuckItem = -1;
    public static int lastFoundIndex = -1;
    /**
     * Result channel of resolveCollision, shared by every group because it is static: the source
     * index when the source landed on or was held at a target's top, -1 when the target is removed
     * or does not overlap. Each caller breaks its blocker loop once it is set, reads it in
     * applyGravity or the type-2 rules, and then resets it to -1 so the next actor does not
     * inherit it.
     */
    public static int hitIndex = -1;
    public static int lastSlot = -1;
    public static int zeroCount = 0;
    public static int spareIndex = -1;
    /**
     * Set when a type-30 actor is collected; type-1 actors resting in state 0 switch to state 3 on
     * every tick while it is true.
     */
    public static boolean jumpPending = false;

    public ActorPhysics(boolean active, MainCanvas canvas) {
        super(active);
    }

    /**
     * Dispatches on group identity first (this compared against the MainCanvas group fields), then
     * on getType(idx); a group that matches none of the four branches, or a type with no branch,
     * does nothing.
     */
    private void actOnItem(int idx) {
        // The B groups hold the pickup types 10, 11, 12, 30 and 13; each first settles on blockers
        // and tiles, then reacts to the hero only while its own state is 0.
        if (this == MainCanvas.levelObjectsB || this == MainCanvas.enemiesB) {
            if (getType(idx) == 10) {
                // Stops at the first blocker that lands this actor so hitIndex still holds its
                // index when applyGravity runs; without the break a later non-overlapping blocker
                // would reset it to -1 and the speed-0 branch of applyGravity would start a fall.
                for (int i = 0; i < MainCanvas.blockers.count(); i++) {
                    resolveCollision(this, idx, MainCanvas.blockers, i);
                    if (hitIndex != -1) break;
                }
                // alignToTarget runs before applyGravity so that a state 2 set by the hero contact
                // is the state applyGravity then advances on landing.
                alignToTarget(idx);
                applyGravity(idx);
                // Cleared here so the next actor processed, in any group, starts without this
                // actor's landing result.
                hitIndex = -1;

                // The else-if chain means the hero state checks win over the frame checks: a hero
                // in state 1 that is also showing frame 9 gets state 2 and does not collect the
                // item. Only when the hero is in none of states 1, 12 or 14 do frames 9, 48 or 50
                // collect it.
                if (getState(idx) == 0) {
                    if (MainCanvas.hero.getState(0) == 1
                        && GameUtil.hitsHero(this, idx)) {
                        MainCanvas.hero.setState(0, 2, 0);
                    } else if (MainCanvas.hero.getState(0) == 12
                        && GameUtil.hitsHero(this, idx)) {
                        MainCanvas.hero.setState(0, 17, 0);
                    } else if (MainCanvas.hero.getState(0) == 14
                        && GameUtil.hitsHero(this, idx)) {
                        MainCanvas.hero.setState(0, 16, 0);
                    } else if ((MainCanvas.hero.getFrame(0) == 9
                        || MainCanvas.hero.getFrame(0) == 48
                        || MainCanvas.hero.getFrame(0) == 50)
                        && GameUtil.hitsHero(this, idx)) {
                        // Collecting: the item is removed, prevTool records what it gives (1
                        // here), hero slot 1 is removed if present, and a type-102 actor is
                        // spawned at the hero's position.
                        setRemoved(idx, true);
                        // resolveVertical reads prevTool: value 1 gives landing state 20 and
                        // ceiling state 19 for the hero.
                        MainCanvas.prevTool = 1;
                        MainCanvas.hero.setMode(0, (byte) 12);
                        // Hero slot 1 is only flagged removed when it is still present, so a
                        // repeated pickup leaves an already removed slot alone.
                        if (!MainCanvas.hero.isRemoved(1)) {
                            MainCanvas.hero.setRemoved(1, true);
                        }
                        // The type-102 actor goes into the hero group at the hero's current x and
                        // y; the same spawn call is made for types 10, 11, 12 and 13.
                        MainCanvas.hero.spawn(
                            MainCanvas.hero.getX(0),
                            MainCanvas.hero.getY(0),
                            (short) 102,
                            (byte) 5, (byte) 0, false,
                            (byte) 0, (byte) 0, (byte) 0, (byte) 0
                        );
                    }
                }
            } else if (getType(idx) == 11) {
                // Same blocker settling, facing and gravity steps as type 10, with the same reset
                // of hitIndex afterwards.
                for (int i = 0; i < MainCanvas.blockers.count(); i++) {
                    resolveCollision(this, idx, MainCanvas.blockers, i);
                    if (hitIndex != -1) break;
                }
                alignToTarget(idx);
                applyGravity(idx);
                hitIndex = -1;

                if (getState(idx) == 0) {
                    if (MainCanvas.hero.getState(0) == 1
                        && GameUtil.hitsHero(this, idx)) {
                        MainCanvas.hero.setState(0, 2, 0);
                    } else if (MainCanvas.hero.getState(0) == 12
                        && GameUtil.hitsHero(this, idx)) {
                        MainCanvas.hero.setState(0, 17, 0);
                    } else if (MainCanvas.hero.getState(0) == 14
                        && GameUtil.hitsHero(this, idx)) {
                        MainCanvas.hero.setState(0, 16, 0);
                    } else if ((MainCanvas.hero.getFrame(0) == 9
                        || MainCanvas.hero.getFrame(0) == 48
                        || MainCanvas.hero.getFrame(0) == 50)
                        && GameUtil.hitsHero(this, idx)) {
                        setRemoved(idx, true);
                        // prevTool -1 makes resolveVertical give the hero landing state 14 and
                        // ceiling state 5.
                        MainCanvas.prevTool = -1;
                        MainCanvas.hero.setMode(0, (byte) 14);
                        if (!MainCanvas.hero.isRemoved(1)) {
                            MainCanvas.hero.setRemoved(1, true);
                        }
                        MainCanvas.hero.spawn(
                            MainCanvas.hero.getX(0),
                            MainCanvas.hero.getY(0),
                            (short) 102,
                            (byte) 5, (byte) 0, false,
                            (byte) 0, (byte) 0, (byte) 0, (byte) 0
                        );
                    }
                }
            } else if (getType(idx) == 12) {
                for (int i = 0; i < MainCanvas.blockers.count(); i++) {
                    resolveCollision(this, idx, MainCanvas.blockers, i);
                    if (hitIndex != -1) break;
                }
                alignToTarget(idx);
                applyGravity(idx);
                hitIndex = -1;

                if (getState(idx) == 0) {
                    if (MainCanvas.hero.getState(0) == 1
                        && GameUtil.hitsHero(this, idx)) {
                        MainCanvas.hero.setState(0, 2, 0);
                    } else if (MainCanvas.hero.getState(0) == 12
                        && GameUtil.hitsHero(this, idx)) {
                        MainCanvas.hero.setState(0, 17, 0);
                    } else if (MainCanvas.hero.getState(0) == 14
                        && GameUtil.hitsHero(this, idx)) {
                        MainCanvas.hero.setState(0, 16, 0);
                    } else if ((MainCanvas.hero.getFrame(0) == 9
                        || MainCanvas.hero.getFrame(0) == 48
                        || MainCanvas.hero.getFrame(0) == 50)
                        && GameUtil.hitsHero(this, idx)) {
                        setRemoved(idx, true);
                        // prevTool 0 makes resolveVertical give landing state 6 and ceiling state
                        // 5, and it is the value that lets the hero push type-13 actors sideways
                        // instead of meeting their other rules.
                        MainCanvas.prevTool = 0;
                        MainCanvas.hero.setMode(0, (byte) 1);
                        if (!MainCanvas.hero.isRemoved(1)) {
                            MainCanvas.hero.setRemoved(1, true);
                        }
                        MainCanvas.hero.spawn(
                            MainCanvas.hero.getX(0),
                            MainCanvas.hero.getY(0),
                            (short) 102,
                            (byte) 5, (byte) 0, false,
                            (byte) 0, (byte) 0, (byte) 0, (byte) 0
                        );
                    }
                }
            } else if (getType(idx) == 30) {
                for (int i = 0; i < MainCanvas.blockers.count(); i++) {
                    resolveCollision(this, idx, MainCanvas.blockers, i);
                    if (hitIndex != -1) break;
                }
                alignToTarget(idx);
                applyGravity(idx);
                hitIndex = -1;

                if (getState(idx) == 0) {
                    if (MainCanvas.hero.getState(0) == 1
                        && GameUtil.hitsHero(this, idx)) {
                        MainCanvas.hero.setState(0, 2, 0);
                    } else if (MainCanvas.hero.getState(0) == 12
                        && GameUtil.hitsHero(this, idx)) {
                        MainCanvas.hero.setState(0, 17, 0);
                    } else if (MainCanvas.hero.getState(0) == 14
                        && GameUtil.hitsHero(this, idx)) {
                        MainCanvas.hero.setState(0, 16, 0);
                    } else if (MainCanvas.hero.getFrame(0) == 9
                        && GameUtil.hitsHero(this, idx)) {
                        // Type 30 splits the three hero frames into separate branches: frame 9
                        // sets hero mode 1, frame 48 mode 14, frame 50 mode 12. None of them
                        // changes prevTool, removes hero slot 1 or spawns an actor; each sets
                        // jumpPending instead.
                        setRemoved(idx, true);
                        MainCanvas.hero.setMode(0, (byte) 1);
                        jumpPending = true;
                    } else if (MainCanvas.hero.getFrame(0) == 48
                        && GameUtil.hitsHero(this, idx)) {
                        setRemoved(idx, true);
                        MainCanvas.hero.setMode(0, (byte) 14);
                        jumpPending = true;
                    } else if (MainCanvas.hero.getFrame(0) == 50
                        && GameUtil.hitsHero(this, idx)) {
                        setRemoved(idx, true);
                        MainCanvas.hero.setMode(0, (byte) 12);
                        jumpPending = true;
                    }
                }
            } else if (getType(idx) == 13) {
                // Type 13 is settled on blockers and tiles like the other pickups, then either
                // pushed by the hero or collected depending on prevTool, and afterwards it pushes
                // or strikes the other B-group actors.
                for (int i = 0; i < MainCanvas.blockers.count(); i++) {
                    resolveCollision(this, idx, MainCanvas.blockers, i);
                    if (hitIndex != -1) break;
                }
                alignToTarget(idx);
                applyGravity(idx);
                hitIndex = -1;

                if (getState(idx) == 0) {
                    // With prevTool 0 an overlapping hero pushes this actor in the direction of
                    // the hero's horizontal speed; a hero with speed 0 has no effect.
                    if (MainCanvas.prevTool == 0) {
                        if (GameUtil.hitsHero(this, idx)) {
                            if (MainCanvas.hero.getSpeedX(0) > 0) {
                                // If the actor's right edge already meets a wall tile it cannot
                                // move, so the hero turns (mirrored true) instead. Otherwise its
                                // box left edge is placed one pixel past the hero's box right
                                // edge: hero x 100, boxLeft -8, width 16 gives a right edge of
                                // 108; with this actor's boxLeft -10 its x becomes 108 + 10 + 1 =
                                // 119, putting its left edge at 109.
                                if (touchesRightWall(idx)) {
                                    MainCanvas.hero.setMirrored(0, true);
                                } else {
                                    setPosition(
                                        idx,
                                        MainCanvas.hero.getX(0)
                                            + MainCanvas.hero.getBoxLeft(0)
                                            + MainCanvas.hero.getBoxWidth(0)
                                            - getBoxLeft(idx) + 1,
                                        getY(idx)
                                    );
                                }
                            } else if (MainCanvas.hero.getSpeedX(0) < 0) {
                                // Leftward push: the actor's box right edge ends one pixel left of
                                // the hero's box left edge. Hero x 100 with boxLeft -8 gives a
                                // left edge of 92; with this actor's boxLeft -10 and width 20, x =
                                // 92 + 10 - 20 - 1 = 81, so its right edge is 91.
                                if (touchesLeftWall(idx)) {
                                    MainCanvas.hero.setMirrored(0, false);
                                } else {
                                    setPosition(
                                        idx,
                                        MainCanvas.hero.getX(0)
                                            + MainCanvas.hero.getBoxLeft(0)
                                            - getBoxLeft(idx) - getBoxWidth(idx) - 1,
                                        getY(idx)
                                    );
                                }
                            }
                        }
                    } else {
                        // Without prevTool 0 the hero cannot push: state 12 becomes 17, state 14
                        // only turns the hero (mirrored true when moving right, false otherwise,
                        // including speed 0), and frames 9, 48 or 50 collect it exactly as type 12
                        // does.
                        if (MainCanvas.hero.getState(0) == 12
                            && GameUtil.hitsHero(this, idx)) {
                            MainCanvas.hero.setState(0, 17, 0);
                        } else if (MainCanvas.hero.getState(0) == 14
                            && GameUtil.hitsHero(this, idx)) {
                            if (MainCanvas.hero.getSpeedX(0) > 0) {
                                MainCanvas.hero.setMirrored(0, true);
                            } else {
                                MainCanvas.hero.setMirrored(0, false);
                            }
                        } else if ((MainCanvas.hero.getFrame(0) == 9
                            || MainCanvas.hero.getFrame(0) == 48
                            || MainCanvas.hero.getFrame(0) == 50)
                            && GameUtil.hitsHero(this, idx)) {
                            setRemoved(idx, true);
                            MainCanvas.prevTool = 0;
                            MainCanvas.hero.setMode(0, (byte) 1);
                            if (!MainCanvas.hero.isRemoved(1)) {
                                MainCanvas.hero.setRemoved(1, true);
                            }
                            MainCanvas.hero.spawn(
                                MainCanvas.hero.getX(0),
                                MainCanvas.hero.getY(0),
                                (short) 102,
                                (byte) 5, (byte) 0, false,
                                (byte) 0, (byte) 0, (byte) 0, (byte) 0
                            );
                        }
                    }
                }

                // Checks every non-removed levelObjectsB actor except this one itself. While this
                // actor is in state 0 it shoves the other actor clear sideways; in any other state
                // it sets the other actor's facing by which side it is on and puts it in state 3.
                for (int i = 0; i < MainCanvas.levelObjectsB.count(); i++) {
                    if (!MainCanvas.levelObjectsB.isRemoved(i)
                        && (this != MainCanvas.levelObjectsB || i != idx)
                        && GameUtil.hits(
                            this, idx, MainCanvas.levelObjectsB, i
                        )) {
                        if (getState(idx) == 0) {
                            if (getX(idx) < MainCanvas.levelObjectsB.getX(i)) {
                                // The other actor lies to the right, so its box left edge is
                                // placed one pixel past this actor's box right edge: x 50, boxLeft
                                // -10, width 20 gives a right edge of 60; with the other actor's
                                // boxLeft -8 its x becomes 60 + 8 + 1 = 69, putting its left edge
                                // at 61.
                                MainCanvas.levelObjectsB.setPosition(
                                    i,
                                    getX(idx) + getBoxLeft(idx) + getBoxWidth(idx)
                                        - MainCanvas.levelObjectsB.getBoxLeft(i) + 1,
                                    MainCanvas.levelObjectsB.getY(i)
                                );
                            } else {
                                // The mirror case: the pushed actor's right edge ends 1 pixel
                                // left of the item's left edge.
                                MainCanvas.levelObjectsB.setPosition(
                                    i,
                                    getX(idx) + getBoxLeft(idx)
                                        - MainCanvas.levelObjectsB.getBoxLeft(i)
                                        - MainCanvas.levelObjectsB.getBoxWidth(i) - 1,
                                    MainCanvas.levelObjectsB.getY(i)
                                );
                            }
                        } else {
                            // Comparing the two x values chooses the facing: mirrored false when
                            // the other actor is further right, true when it is at the same x or
                            // further left.
                            if (getX(idx) < MainCanvas.levelObjectsB.getX(i)) {
                                MainCanvas.levelObjectsB.setMirrored(i, false);
                                MainCanvas.levelObjectsB.setState(i, 3, 0);
                            } else {
                                MainCanvas.levelObjectsB.setMirrored(i, true);
                                MainCanvas.levelObjectsB.setState(i, 3, 0);
                            }
                        }
                    }
                }

                // The same shove-or-strike rules applied to enemiesB, again skipping this actor
                // when this group is enemiesB.
                for (int i = 0; i < MainCanvas.enemiesB.count(); i++) {
                    if (!MainCanvas.enemiesB.isRemoved(i)
                        && (this != MainCanvas.enemiesB || i != idx)
                        && GameUtil.hits(
                            this, idx, MainCanvas.enemiesB, i
                        )) {
                        if (getState(idx) == 0) {
                            if (getX(idx) < MainCanvas.enemiesB.getX(i)) {
                                MainCanvas.enemiesB.setPosition(
                                    i,
                                    getX(idx) + getBoxLeft(idx) + getBoxWidth(idx)
                                        - MainCanvas.enemiesB.getBoxLeft(i) + 1,
                                    MainCanvas.enemiesB.getY(i)
                                );
                            } else {
                                MainCanvas.enemiesB.setPosition(
                                    i,
                                    getX(idx) + getBoxLeft(idx)
                                        - MainCanvas.enemiesB.getBoxLeft(i)
                                        - MainCanvas.enemiesB.getBoxWidth(i) - 1,
                                    MainCanvas.enemiesB.getY(i)
                                );
                            }
                        } else {
                            if (getX(idx) < MainCanvas.enemiesB.getX(i)) {
                                MainCanvas.enemiesB.setMirrored(i, false);
                                MainCanvas.enemiesB.setState(i, 3, 0);
                            } else {
                                MainCanvas.enemiesB.setMirrored(i, true);
                                MainCanvas.enemiesB.setState(i, 3, 0);
                            }
                        }
                    }
                }
            }
        } else if (this == MainCanvas.levelObjects || this == MainCanvas.enemies) {
            // Type 14 settles on blockers and tiles but has no alignToTarget step;
            // resolveCollision and applyGravity put it in state 12, passing 14 minus its frame as
            // setState's second argument.
            if (getType(idx) == 14) {
                for (int i = 0; i < MainCanvas.blockers.count(); i++) {
                    resolveCollision(this, idx, MainCanvas.blockers, i);
                    if (hitIndex != -1) break;
                }
                applyGravity(idx);
                hitIndex = -1;

                // Any state below 9 jumps to state 9 with the old state as setState's second
                // argument; state 13 ends the actor by removing it and spawning a type-101 actor
                // at its position in projectiles.
                if (getState(idx) < 9) {
                    setState(idx, 9, getState(idx));
                } else if (getState(idx) == 13) {
                    setRemoved(idx, true);
                    MainCanvas.projectiles.spawn(
                        getX(idx), getY(idx),
                        (short) 101,
                        (byte) 1, (byte) 0, true,
                        (byte) 0, (byte) 0, (byte) 0, (byte) 0
                    );
                }
            } else if (getType(idx) == 17) {
                // In state 0 type 17 works as a platform: the hero and other actors are resolved
                // against its box each tick. In any other state it only waits for frame 7 and then
                // removes itself.
                if (getState(idx) == 0) {
                    if (GameUtil.hitsHero(this, idx)) {
                        // Reacts only when the hero's y is more than 5 pixels below this actor's
                        // box top: box top at 80 requires a hero y above 85. A hero in state 12
                        // then goes to state 13, and a hero on frame 41 moves this actor to state
                        // 1.
                        if (MainCanvas.hero.getY(0)
                            > getY(idx) + getBoxTop(idx) + 5) {
                            if (MainCanvas.hero.getState(0) == 12) {
                                MainCanvas.hero.setState(0, 13, 0);
                            }
                            if (MainCanvas.hero.getFrame(0) == 41) {
                                setState(idx, 1, 0);
                            }
                        }
                    }

                    // Passes this as the actor, so the type read inside resolveVertical and the
                    // box read from this group describe the same actor.
                    resolveVertical(this, idx);

                    // This actor is the target here, so each B-group actor can land on it or be
                    // turned by its sides; hitIndex is written by these calls but is not cleared
                    // in this branch.
                    for (int i = 0; i < MainCanvas.levelObjectsB.count(); i++) {
                        resolveCollision(MainCanvas.levelObjectsB, i, this, idx);
                    }
                    for (int i = 0; i < MainCanvas.enemiesB.count(); i++) {
                        resolveCollision(MainCanvas.enemiesB, i, this, idx);
                    }
                    // From levelObjects only types 2 and 14 are resolved against this platform;
                    // other types pass through it.
                    for (int i = 0; i < MainCanvas.levelObjects.count(); i++) {
                        if (MainCanvas.levelObjects.getType(i) == 2
                            || MainCanvas.levelObjects.getType(i) == 14) {
                            resolveCollision(
                                MainCanvas.levelObjects, i, this, idx
                            );
                        }
                    }
                } else if (getFrame(idx) == 7) {
                    setRemoved(idx, true);
                }
            } else if (getType(idx) == 22) {
                // Type 22 switches once from state 0 to state 1 on hero contact; it has no other
                // rule here.
                if (getState(idx) == 0) {
                    if (GameUtil.hitsHero(this, idx)) {
                        setState(idx, 1, 0);
                    }
                }
            } else if (getType(idx) == 19) {
                // On hero contact the hero gets state 10, this actor is removed and a type-35
                // actor is spawned at its position in selectedItem. gameState -1 stops tick from
                // calling actOnItem or triggerEvent for any actor until gameState is set again.
                if (GameUtil.hitsHero(this, idx)) {
                    MainCanvas.hero.setState(0, 10, 0);
                    setRemoved(idx, true);
                    MainCanvas.selectedItem.spawn(
                        getX(idx), getY(idx),
                        (short) 35,
                        (byte) 0, (byte) 0, false,
                        (byte) 0, (byte) 0, (byte) 0, (byte) 0
                    );
                    MainCanvas.gameState = -1;
                }
            } else if (getType(idx) == 16) {
                // In state 0 a body contact with the hero moves this actor to state 1, puts the
                // hero in state 26 at this actor's y and gives the hero this actor's facing.
                if (getState(idx) == 0) {
                    if (GameUtil.hitsHeroBody(this, idx)) {
                        setState(idx, 1, 0);
                        MainCanvas.hero.setState(0, 26, 0);
                        MainCanvas.hero.setPosition(0, MainCanvas.hero.getX(0), getY(idx));
                        MainCanvas.hero.setMirrored(0, isMirrored(idx));
                    }
                }

                // Each loop checks this actor's state again before every match, and the first
                // match sets state 1, so within one tick at most one of the hero or a B-group
                // actor is caught. A caught B-group actor is moved to this actor's y, takes its
                // facing and enters state 8; enemiesB uses the same steps.
                for (int i = 0; i < MainCanvas.levelObjectsB.count(); i++) {
                    if (getState(idx) == 0
                        && GameUtil.hitsBody(
                            this, idx, MainCanvas.levelObjectsB, i
                        )) {
                        setState(idx, 1, 0);
                        MainCanvas.levelObjectsB.setPosition(
                            i, MainCanvas.levelObjectsB.getX(i), getY(idx)
                        );
                        MainCanvas.levelObjectsB.setMirrored(i, isMirrored(idx));
                        MainCanvas.levelObjectsB.setState(i, 8, 0);
                    }
                }

                for (int i = 0; i < MainCanvas.enemiesB.count(); i++) {
                    if (getState(idx) == 0
                        && GameUtil.hitsBody(
                            this, idx, MainCanvas.enemiesB, i
                        )) {
                        setState(idx, 1, 0);
                        MainCanvas.enemiesB.setMirrored(i, isMirrored(idx));
                        MainCanvas.enemiesB.setPosition(
                            i, MainCanvas.enemiesB.getX(i), getY(idx)
                        );
                        MainCanvas.enemiesB.setState(i, 8, 0);
                    }
                }
            } else if (getType(idx) == 23) {
                // Activates once its position is within 15 pixels of the visible view on every
                // side. With view x 200 and screenWidth 240, x must satisfy 185 < x < 455; y is
                // tested the same way against view y and screenHeight.
                if (getState(idx) == 0
                    && getX(idx) - GameMap.getViewX() > -15
                    && getX(idx) - GameMap.getViewX()
                        < GameUtil.screenWidth + 15
                    && getY(idx) - GameMap.getViewY() > -15
                    && getY(idx) - GameMap.getViewY()
                        < GameUtil.screenHeight + 15) {
                    setState(idx, 1, 0);
                }
            } else if (getType(idx) == 100) {
                // Sets each overlapping projectile, except type 101, to this actor's state plus 2:
                // state 1 gives projectiles state 3. Removed projectiles are not skipped.
                for (int i = 0; i < MainCanvas.projectiles.count(); i++) {
                    if (MainCanvas.projectiles.getType(i) != 101
                        && GameUtil.hits(
                            this, idx, MainCanvas.projectiles, i
                        )) {
                        MainCanvas.projectiles.setState(i, getState(idx) + 2, 0);
                    }
                }
            } else if (getType(idx) == 15) {
                // Triggered from state 0 by the hero or by any B-group actor overlapping it;
                // removed B-group actors are not skipped in these overlap tests.
                if (getState(idx) == 0
                    && GameUtil.hitsHero(this, idx)) {
                    setState(idx, 1, 0);
                }

                for (int i = 0; i < MainCanvas.levelObjectsB.count(); i++) {
                    if (getState(idx) == 0
                        && GameUtil.hits(
                            this, idx, MainCanvas.levelObjectsB, i
                        )) {
                        setState(idx, 1, 0);
                    }
                }

                for (int i = 0; i < MainCanvas.enemiesB.count(); i++) {
                    if (getState(idx) == 0
                        && GameUtil.hits(
                            this, idx, MainCanvas.enemiesB, i
                        )) {
                        setState(idx, 1, 0);
                    }
                }

                // On each tick spent on frame 4 a type-18 projectile is spawned 30 pixels to one
                // side: to the right with start value 1 when mirrored, to the left with start
                // value 2 otherwise.
                if (getFrame(idx) == 4) {
                    if (isMirrored(idx)) {
                        MainCanvas.projectiles.spawn(
                            getX(idx) + 30, getY(idx),
                            (short) 18,
                            (byte) 1, (byte) 0, false,
                            (byte) 0, (byte) 0, (byte) 0, (byte) 0
                        );
                    } else {
                        MainCanvas.projectiles.spawn(
                            getX(idx) - 30, getY(idx),
                            (short) 18,
                            (byte) 2, (byte) 0, false,
                            (byte) 0, (byte) 0, (byte) 0, (byte) 0
                        );
                    }
                }
            } else if (getType(idx) == 1) {
                // From state 0, hero contact while heroHurtDelay is 0 gives state 1, but
                // jumpPending is checked after it and overrides that with state 3. In state 1,
                // hero contact on frames 6 or 7 flags hero slot 0 removed.
                if (getState(idx) == 0) {
                    if (GameUtil.hitsHero(this, idx)
                        && MainCanvas.heroHurtDelay == 0) {
                        setState(idx, 1, 0);
                    }
                    if (jumpPending) {
                        setState(idx, 3, 0);
                    }
                } else if (getState(idx) == 1
                    && GameUtil.hitsHero(this, idx)
                    && (getFrame(idx) == 6 || getFrame(idx) == 7)) {
                    MainCanvas.hero.setRemoved(0, true);
                }
            } else if (getType(idx) == 2) {
                // Type 2 walks under its own rules: it is settled against blockers here but skips
                // applyGravity, using its own floor and edge probes at the end of this branch.
                for (int i = 0; i < MainCanvas.blockers.count(); i++) {
                    resolveCollision(this, idx, MainCanvas.blockers, i);
                    if (hitIndex != -1) break;
                }

                // A resting type 2 starts in state 1 whenever gameState is 1; any non-zero state
                // is reset to 0 when gameState is anything else.
                if (getState(idx) == 0 && MainCanvas.gameState == 1) {
                    setState(idx, 1, 0);
                } else if (getState(idx) != 0 && MainCanvas.gameState != 1) {
                    setState(idx, 0, 0);
                }

                // In state 1 body contact with the hero or with any non-removed B-group actor
                // moves it to state 2.
                if (getState(idx) == 1) {
                    if (GameUtil.hitsHeroBody(this, idx)) {
                        setState(idx, 2, 0);
                    }
                    for (int i = 0; i < MainCanvas.levelObjectsB.count(); i++) {
                        if (!MainCanvas.levelObjectsB.isRemoved(i)
                            && GameUtil.hitsBody(
                                this, idx, MainCanvas.levelObjectsB, i
                            )) {
                            setState(idx, 2, 0);
                        }
                    }
                    for (int i = 0; i < MainCanvas.enemiesB.count(); i++) {
                        if (!MainCanvas.enemiesB.isRemoved(i)
                            && GameUtil.hitsBody(
                                this, idx, MainCanvas.enemiesB, i
                            )) {
                            setState(idx, 2, 0);
                        }
                    }
                } else if (getState(idx) == 2) {
                    // In state 2 its effect lands only on frame 7: the hero is set to state 3
                    // unless already there, and each non-removed B-group actor touched takes this
                    // actor's facing and is set to state 1 unless already there.
                    if (getFrame(idx) == 7
                        && GameUtil.hitsHeroBody(this, idx)) {
                        if (MainCanvas.hero.getState(0) != 3) {
                            MainCanvas.hero.setState(0, 3, 0);
                        }
                    }

                    for (int i = 0; i < MainCanvas.levelObjectsB.count(); i++) {
                        if (!MainCanvas.levelObjectsB.isRemoved(i)
                            && getFrame(idx) == 7
                            && GameUtil.hitsBody(
                                this, idx, MainCanvas.levelObjectsB, i
                            )) {
                            MainCanvas.levelObjectsB.setMirrored(i, isMirrored(idx));
                            if (MainCanvas.levelObjectsB.getState(i) != 1) {
                                MainCanvas.levelObjectsB.setState(i, 1, 0);
                            }
                        }
                    }

                    for (int i = 0; i < MainCanvas.enemiesB.count(); i++) {
                        if (!MainCanvas.enemiesB.isRemoved(i)
                            && getFrame(idx) == 7
                            && GameUtil.hitsBody(
                                this, idx, MainCanvas.enemiesB, i
                            )) {
                            MainCanvas.enemiesB.setMirrored(i, isMirrored(idx));
                            if (MainCanvas.enemiesB.getState(i) != 1) {
                                MainCanvas.enemiesB.setState(i, 1, 0);
                            }
                        }
                    }
                }

                // Falling onto any of the three floor probes returns it to state 1. Otherwise,
                // when not held up by a blocker (hitIndex -1), no floor at all starts state 3, and
                // walking right with no floor under the right corner turns it (mirrored true),
                // walking left with none under the left corner turns it back (mirrored false).
                if (getSpeedY(idx) > 0) {
                    if (isSupportedLeft(idx)
                        || touchesBottomRight(idx)
                        || touchesBottomMiddle(idx)) {
                        setState(idx, 1, 0);
                    }
                } else if (hitIndex == -1) {
                    if (!isSupportedLeft(idx)
                        && !touchesBottomRight(idx)
                        && !touchesBottomMiddle(idx)) {
                        setState(idx, 3, 0);
                    }
                    if (getSpeedX(idx) > 0) {
                        if (touchesBottomRight(idx) == false) {
                            setMirrored(idx, true);
                        }
                    } else if (getSpeedX(idx) < 0) {
                        if (isSupportedLeft(idx) == false) {
                            setMirrored(idx, false);
                        }
                    }
                }

                // Reset here because this branch read hitIndex after its blocker loop and the next
                // actor must not see it.
                hitIndex = -1;
            }
        } else if (this == MainCanvas.projectiles) {
            // Every projectile type except 101 ends on contact: any of the eight tile probes, or
            // overlap with a non-removed blocker, removes it and spawns a type-101 actor in this
            // same group at its position. It always returns before the type-101 rules below.
            if (getType(idx) != 101) {
                try {
                    if (isTouching(idx)) {
                        setRemoved(idx, true);
                        spawn(
                            getX(idx), getY(idx),
                            (short) 101,
                            (byte) 1, (byte) 0, true,
                            (byte) 0, (byte) 0, (byte) 0, (byte) 0
                        );
                        return;
                    }
                    for (int i = 0; i < MainCanvas.blockers.count(); i++) {
                        if (!MainCanvas.blockers.isRemoved(i)
                            && GameUtil.hits(
                                this, idx, MainCanvas.blockers, i
                            )) {
                            setRemoved(idx, true);
                            spawn(
                                getX(idx), getY(idx),
                                (short) 101,
                                (byte) 1, (byte) 0, true,
                                (byte) 0, (byte) 0, (byte) 0, (byte) 0
                            );
                            return;
                        }
                    }
                    return;
                } catch (Exception ex) {
                    // The exception text is printed; the projectile is removed only when that text
                    // is exactly the bare ArrayIndexOutOfBoundsException class name.
                    System.out.println(ex.toString());
                    if (ex.toString().equals(
                        "java.lang.ArrayIndexOutOfBoundsException")) {
                        setRemoved(idx, true);
                    }
                    return;
                }
            }

            // Type 101 removes itself once in state 1; before that, frame 1 sets screenShake and
            // every blocker it overlaps is flagged removed, without checking whether that blocker
            // was already removed.
            if (getState(idx) == 1) {
                setRemoved(idx, true);
                return;
            }
            if (getFrame(idx) == 1) {
                MainCanvas.screenShake = 1;
            }
            for (int i = 0; i < MainCanvas.blockers.count(); i++) {
                if (GameUtil.hits(this, idx, MainCanvas.blockers, i)) {
                    MainCanvas.blockers.setRemoved(i, true);
                }
            }
        } else if (this == MainCanvas.blockers) {
            // A removed blocker releases the hero's stuckItem if it held this index; a present
            // blocker lets the hero stand on it through resolveVertical.
            if (isRemoved(idx)) {
                if (stuckItem == idx) {
                    stuckItem = -1;
                }
            } else {
                resolveVertical(this, idx);
            }
        }
    }

    /**
     * Resolves the hero (hero slot 0) against one actor by the sign of the hero's vertical speed,
     * comparing the hero's y one step back (y minus speedY) with the actor's box top or bottom to
     * decide which side the hero came from. The box values are read from this group, while the
     * type and the final facing test read actor.
     */
    public void resolveVertical(
        ActorPhysics actor, int idx
    ) {
        if (GameUtil.hitsHero(actor, idx)) {
            if (MainCanvas.hero.getSpeedY(0) > 0) {
                // Landing from above: the hero's previous y was above the box top, so it is placed
                // on it. Hero y 110 with speedY 6 was at 104; with a box top of 108, 104 < 108 so
                // the hero's y becomes 108. prevTool 0, 1 and -1 give states 6, 20 and 14 and
                // record stuckItem; any other prevTool value only repositions.
                if (MainCanvas.hero.getY(0)
                        - MainCanvas.hero.getSpeedY(0)
                    < getY(idx) + getBoxTop(idx)) {
                    MainCanvas.hero.setPosition(
                        0,
                        MainCanvas.hero.getX(0),
                        getY(idx) + getBoxTop(idx)
                    );
                    if (MainCanvas.prevTool == 0) {
                        MainCanvas.hero.setState(0, 6, 0);
                        stuckItem = idx;
                    } else if (MainCanvas.prevTool == 1) {
                        MainCanvas.hero.setState(0, 20, 0);
                        stuckItem = idx;
                    } else if (MainCanvas.prevTool == -1) {
                        MainCanvas.hero.setState(0, 14, 0);
                        stuckItem = idx;
                    }
                } else if (stuckItem == idx) {
                    stuckItem = -1;
                }
            } else if (MainCanvas.hero.getSpeedY(0) == 0) {
                // Standing still exactly at the box top counts as standing on this actor. On a
                // type-17 actor, moving left with the hero's box left edge already past the
                // actor's left edge (or moving right past its right edge) changes a hero in state
                // 1 to 4, turns one in state 14, and changes state 12 to 18.
                if (MainCanvas.hero.getY(0)
                    == getY(idx) + getBoxTop(idx)) {
                    stuckItem = idx;
                    if (MainCanvas.hero.getSpeedX(0) < 0) {
                        if (actor.getType(idx) == 17
                            && MainCanvas.hero.getX(0)
                                + MainCanvas.hero.getBoxLeft(0)
                            < getX(idx) + getBoxLeft(idx)) {
                            if (MainCanvas.hero.getState(0) == 1) {
                                MainCanvas.hero.setState(0, 4, 0);
                            } else if (MainCanvas.hero.getState(0) == 14) {
                                MainCanvas.hero.setMirrored(0, false);
                            } else if (MainCanvas.hero.getState(0) == 12) {
                                MainCanvas.hero.setState(0, 18, 0);
                            }
                        }
                    } else if (MainCanvas.hero.getSpeedX(0) > 0) {
                        if (actor.getType(idx) == 17
                            && MainCanvas.hero.getX(0)
                                + MainCanvas.hero.getBoxLeft(0)
                                + MainCanvas.hero.getBoxWidth(0)
                            > getX(idx) + getBoxLeft(idx) + getBoxWidth(idx)) {
                            if (MainCanvas.hero.getState(0) == 1) {
                                MainCanvas.hero.setState(0, 4, 0);
                            } else if (MainCanvas.hero.getState(0) == 14) {
                                MainCanvas.hero.setMirrored(0, true);
                            } else if (MainCanvas.hero.getState(0) == 12) {
                                MainCanvas.hero.setState(0, 18, 0);
                            }
                        }
                    }
                } else if (stuckItem == idx) {
                    stuckItem = -1;
                }
            } else if (MainCanvas.hero.getSpeedY(0) < 0) {
                // speedY is negative here, so y minus speedY is the y the hero had one step lower;
                // if that was below the actor's box bottom the hero hit it from underneath. With
                // box bottom 100 and hero box height 24, the hero's y becomes 100 - 24 + 1 = 77,
                // and prevTool 0 or -1 gives state 5, prevTool 1 state 19.
                if (MainCanvas.hero.getY(0)
                        - MainCanvas.hero.getSpeedY(0)
                    > getY(idx) + getBoxTop(idx) + getBoxHeight(idx)) {
                    MainCanvas.hero.setPosition(
                        0,
                        MainCanvas.hero.getX(0),
                        getY(idx) + getBoxTop(idx) + getBoxHeight(idx)
                            - MainCanvas.hero.getBoxHeight(0) + 1
                    );
                    if (MainCanvas.prevTool == 0) {
                        MainCanvas.hero.setState(0, 5, 0);
                    } else if (MainCanvas.prevTool == 1) {
                        MainCanvas.hero.setState(0, 19, 0);
                    } else if (MainCanvas.prevTool == -1) {
                        MainCanvas.hero.setState(0, 5, 0);
                    }
                } else if (stuckItem == idx) {
                    stuckItem = -1;
                }
            }

            // A hero whose y is below the actor's box top is beside it rather than on it, so the
            // hero is turned away from its direction of travel: moving left gives mirrored false,
            // moving right mirrored true. A hero in state 13 on a type-17 actor is exempt.
            if ((actor.getType(idx) != 17
                    || MainCanvas.hero.getState(0) != 13)
                && MainCanvas.hero.getY(0)
                    > actor.getY(idx) + actor.getBoxTop(idx)) {
                if (MainCanvas.hero.getSpeedX(0) < 0) {
                    MainCanvas.hero.setMirrored(0, false);
                } else if (MainCanvas.hero.getSpeedX(0) > 0) {
                    MainCanvas.hero.setMirrored(0, true);
                }
            }
        } else if (stuckItem == idx) {
            stuckItem = -1;
        }
    }

    /**
     * Resolves one source actor against one target box and reports the outcome through hitIndex.
     * Callers either pass a blocker as target (settling the source on it) or this platform as
     * target with other groups as source.
     */
    public void resolveCollision(
        ActorPhysics source, int srcIdx,
        ActorPhysics target, int tgtIdx
    ) {
        if (target.isRemoved(tgtIdx)) {
            hitIndex = -1;
        } else if (GameUtil.hits(
                source, srcIdx, target, tgtIdx
            )) {
            if (source.getSpeedY(srcIdx) > 0) {
                // Landing is accepted when the source's previous y was at or above the target's
                // top. Type 2 returns to state 1, type 14 enters state 12, and other types step
                // through the landing sequence 1 to 2, 2 to 3, 3 to 4, 4 to 0, 5 to 2 and 6 to 0;
                // state 0 and states above 6 are left as they are.
                if (source.getY(srcIdx)
                    - source.getSpeedY(srcIdx)
                    <= target.getY(tgtIdx) + target.getBoxTop(tgtIdx)) {
                    if (source.getType(srcIdx) == 2) {
                        source.setState(srcIdx, 1, 0);
                    } else if (source.getType(srcIdx) == 14) {
                        hitIndex = srcIdx;
                        source.setState(srcIdx, 12, 14 - source.getFrame(srcIdx));
                    } else {
                        if (source.getState(srcIdx) == 1) {
                            source.setState(srcIdx, 2, 0);
                        } else if (source.getState(srcIdx) == 2) {
                            source.setState(srcIdx, 3, 0);
                        } else if (source.getState(srcIdx) == 3) {
                            source.setState(srcIdx, 4, 0);
                        } else if (source.getState(srcIdx) == 4) {
                            source.setState(srcIdx, 0, 0);
                        } else if (source.getState(srcIdx) == 5) {
                            source.setState(srcIdx, 2, 0);
                        } else if (source.getState(srcIdx) == 6) {
                            source.setState(srcIdx, 0, 0);
                        }
                    }
                    // Set for every landing type, after the state change, together with placing
                    // the source's y on the target's box top.
                    hitIndex = srcIdx;
                    source.setPosition(
                        srcIdx,
                        source.getX(srcIdx),
                        target.getY(tgtIdx) + target.getBoxTop(tgtIdx)
                    );
                }
            } else if (source.getSpeedY(srcIdx) == 0) {
                // A source with no vertical speed is held on the target if its y is from 0 to 5
                // pixels below the target's top: top 80 and y 84 snaps it to 80 and sets hitIndex;
                // y 86 leaves it in place with hitIndex -1.
                if (source.getY(srcIdx) >= target.getY(tgtIdx)
                        + target.getBoxTop(tgtIdx)
                    && source.getY(srcIdx) <= target.getY(tgtIdx)
                        + target.getBoxTop(tgtIdx) + 5) {
                    source.setPosition(
                        srcIdx,
                        source.getX(srcIdx),
                        target.getY(tgtIdx) + target.getBoxTop(tgtIdx)
                    );
                    hitIndex = srcIdx;
                } else {
                    System.out.println("pppppppp" + srcIdx);
                    hitIndex = -1;
                }
            } else if (source.getSpeedY(srcIdx) < 0) {
                // Rising into the target from below, measured by the source's box top one step
                // back: the source is placed so its box ends one pixel under the target's bottom
                // by the same formula as the hero's ceiling case, and enters state 5. This branch
                // leaves hitIndex at whatever value it already had.
                if (source.getY(srcIdx) + source.getBoxTop(srcIdx)
                        - source.getSpeedY(srcIdx)
                    > target.getY(tgtIdx) + target.getBoxTop(tgtIdx)
                        + target.getBoxHeight(tgtIdx)) {
                    source.setPosition(
                        srcIdx,
                        source.getX(srcIdx),
                        target.getY(tgtIdx) + target.getBoxTop(tgtIdx)
                            + target.getBoxHeight(tgtIdx)
                            - source.getBoxHeight(srcIdx) + 1
                    );
                    source.setState(srcIdx, 5, 0);
                }
            }

            // Side contact, only when the source's y is below the target's top: moving left with
            // its previous left edge right of the target's right edge turns it to mirrored false;
            // moving right with its previous right edge left of the target's left edge turns it to
            // mirrored true.
            if (source.getY(srcIdx)
                > target.getY(tgtIdx) + target.getBoxTop(tgtIdx)) {
                if (source.getSpeedX(srcIdx) < 0) {
                    if (source.getX(srcIdx) + source.getBoxLeft(srcIdx)
                        - source.getSpeedX(srcIdx)
                        > target.getX(tgtIdx) + target.getBoxLeft(tgtIdx)
                            + target.getBoxWidth(tgtIdx)) {
                        source.setMirrored(srcIdx, false);
                    }
                } else if (source.getSpeedX(srcIdx) > 0) {
                    if (source.getX(srcIdx) + source.getBoxLeft(srcIdx)
                        + source.getBoxWidth(srcIdx)
                        - source.getSpeedX(srcIdx)
                        < target.getX(tgtIdx) + target.getBoxLeft(tgtIdx)) {
                        source.setMirrored(srcIdx, true);
                    }
                }
            }
        } else {
            hitIndex = -1;
        }
    }

    /**
     * Runs in gameState 8 and only for enemiesB and enemies: the select action with the cursor
     * over this actor picks it up. Its type, start state, facing and custom data are spawned into
     * selectedItem, the original is removed, the key is consumed so no second actor is picked on
     * the same press, and gameState becomes 6.
     */
    private void triggerEvent(int idx) {
        if ((this == MainCanvas.enemiesB || this == MainCanvas.enemies)
            && MainCanvas.pressedKey == GameUtil.ACTION_SELECT
            && GameUtil.containsCursor(this, idx)) {
            MainCanvas.selectedItem.spawn(
                getX(idx), getY(idx), getType(idx), getStartState(idx),
                (byte) 0, isMirrored(idx),
                (byte) 0, (byte) 0,
                getCustomData(idx), getCustomValue(idx)
            );
            setRemoved(idx, true);
            MainCanvas.pressedKey = 0;
            MainCanvas.gameState = 6;
            // itemIndex is 7 for type 100 and otherwise the type of selectedItem slot 0 minus 10:
            // type 13 gives 3, type 10 gives 0.
            if (getType(idx) == 100) {
                MainCanvas.itemIndex = 7;
            } else {
                MainCanvas.itemIndex = (byte) (MainCanvas.selectedItem.getType(0) - 10);
            }
        }
    }

    /**
     * Only while the hero moves vertically: an overlapping actor faces the hero's side (mirrored
     * true when the hero's x is greater, false otherwise) and enters state 2.
     */
    private void alignToTarget(int idx) {
        if (MainCanvas.hero.getSpeedY(0) != 0) {
            if (GameUtil.hitsHero(this, idx)) {
                if (MainCanvas.hero.getX(0) > getX(idx)) {
                    setMirrored(idx, true);
                    setState(idx, 2, 0);
                } else {
                    setMirrored(idx, false);
                    setState(idx, 2, 0);
                }
            }
        }
    }

    /**
     * True when any of the eight box probes hits a solid tile; the two above-foot probes are not
     * included.
     */
    public boolean isTouching(int idx) {
        if (touchesTopRight(idx)
            || touchesTopLeft(idx)
            || touchesBottomRight(idx)
            || isSupportedLeft(idx)
            || touchesLeftWall(idx)
            || touchesRightWall(idx)
            || touchesBottomMiddle(idx)
            || touchesTopMiddle(idx)) {
            return true;
        }
        return false;
    }

    /**
     * Tile-based gravity for the pickups and type 14. Rising into a ceiling probe changes state 1
     * to 5; falling onto a floor probe snaps the box bottom to the tile edge and advances the
     * landing sequence; with no vertical speed and neither blocker support (hitIndex -1) nor floor
     * under the three bottom probes, state 0 starts falling as state 6 and type 14 enters state 9.
     */
    private void applyGravity(int idx) {
        try {
            if (getSpeedY(idx) < 0) {
                if (getSpeedX(idx) > 0) {
                    // Moving right, a top-middle plus top-right hit, or a hit at either top corner
                    // while the right wall probes are clear, counts as hitting a ceiling; the
                    // leftward and straight-up cases mirror this with the left side.
                    if (((touchesTopMiddle(idx) && touchesTopRight(idx))
                            || (!touchesRightWall(idx) && (touchesTopLeft(idx)
                                || touchesTopRight(idx))))
                        && getState(idx) == 1) {
                        setState(idx, 5, 0);
                    }
                } else if (getSpeedX(idx) < 0) {
                    if (((touchesTopLeft(idx) && touchesTopMiddle(idx))
                            || (!touchesLeftWall(idx) && (touchesTopLeft(idx)
                                || touchesTopRight(idx))))
                        && getState(idx) == 1) {
                        setState(idx, 5, 0);
                    }
                } else if ((touchesTopMiddle(idx)
                        || (!touchesLeftWall(idx) && touchesTopLeft(idx))
                        || (!touchesRightWall(idx) && touchesTopRight(idx)))
                    && getState(idx) == 1) {
                    setState(idx, 5, 0);
                }
            } else if (getSpeedY(idx) > 0) {
                if (getSpeedX(idx) > 0) {
                    if ((!touchesRightWall(idx) && (isSupportedLeft(idx)
                            || touchesBottomRight(idx)))
                        || ((isSupportedLeft(idx) || touchesBottomRight(idx))
                            && touchesBottomMiddle(idx))
                        || isSupportedLeft(idx)) {
                        // Snaps the box bottom onto a 16-pixel tile boundary: new y =
                        // toTileIndex(bottom) * 16 - boxTop - boxHeight. For example, if toTileIndex returns
                        // 2, with boxTop -20 and boxHeight 20 the new y is 32.
                        setPosition(
                            idx, getX(idx),
                            GameMap.toTileIndex(
                                getY(idx) + getBoxTop(idx) + getBoxHeight(idx)
                            ) * GameMap.TILE_SIZE - getBoxTop(idx) - getBoxHeight(idx)
                        );
                        if (getType(idx) != 2) {
                            if (getType(idx) == 14) {
                                setState(idx, 12, 14 - getFrame(idx));
                            } else if (getState(idx) == 1) {
                                setState(idx, 2, 0);
                            } else if (getState(idx) == 2) {
                                setState(idx, 3, 0);
                            } else if (getState(idx) == 3) {
                                setState(idx, 4, 0);
                            } else if (getState(idx) == 4) {
                                setState(idx, 0, 0);
                            } else if (getState(idx) == 5) {
                                setState(idx, 2, 0);
                            }
                        }
                    }
                } else if (getSpeedX(idx) < 0) {
                    if ((!touchesLeftWall(idx) && (isSupportedLeft(idx)
                            || touchesBottomRight(idx)))
                        || ((isSupportedLeft(idx) || touchesBottomRight(idx))
                            && touchesBottomMiddle(idx))
                        || touchesBottomRight(idx)) {
                        // Moving left uses the same tile snap as moving right; here the last
                        // alternative is touchesBottomRight, where the rightward case ends with
                        // isSupportedLeft.
                        setPosition(
                            idx, getX(idx),
                            GameMap.toTileIndex(
                                getY(idx) + getBoxTop(idx) + getBoxHeight(idx)
                            ) * GameMap.TILE_SIZE - getBoxTop(idx) - getBoxHeight(idx)
                        );
                        if (getType(idx) != 2) {
                            if (getType(idx) == 14) {
                                setState(idx, 12, 14 - getFrame(idx));
                            } else if (getState(idx) == 1) {
                                setState(idx, 2, 0);
                            } else if (getState(idx) == 2) {
                                setState(idx, 3, 0);
                            } else if (getState(idx) == 3) {
                                setState(idx, 4, 0);
                            } else if (getState(idx) == 4) {
                                setState(idx, 0, 0);
                            } else if (getState(idx) == 5) {
                                setState(idx, 2, 0);
                            }
                        }
                    }
                } else {
                    // Falling straight down snaps to the tile on any floor probe; besides type 14
                    // entering state 12, only state 6 changes, to 7.
                    if (isSupportedLeft(idx)
                        || touchesBottomRight(idx)
                        || touchesBottomMiddle(idx)) {
                        setPosition(
                            idx, getX(idx),
                            GameMap.toTileIndex(
                                getY(idx) + getBoxTop(idx) + getBoxHeight(idx)
                            ) * GameMap.TILE_SIZE - getBoxTop(idx) - getBoxHeight(idx)
                        );
                        if (getType(idx) != 2) {
                            if (getType(idx) == 14) {
                                setState(idx, 12, 14 - getFrame(idx));
                            } else if (getState(idx) == 6) {
                                setState(idx, 7, 0);
                            }
                        }
                    }
                }
            } else {
                // hitIndex comes from the caller's blocker loop, so an actor resting on a blocker
                // rather than on tiles is not started falling.
                if (hitIndex == -1 && !isSupportedLeft(idx)
                    && !touchesBottomRight(idx)
                    && !touchesBottomMiddle(idx)) {
                    if (getType(idx) == 14) {
                        setState(idx, 9, 14 - getFrame(idx));
                    } else if (getState(idx) == 0) {
                        setState(idx, 6, 0);
                    }
                }
            }

            // Wall turning runs after the vertical step for every vertical speed: moving left into
            // the top-left corner, the point just above the left foot or the left wall probes
            // gives mirrored false; the rightward probes give mirrored true.
            if (getSpeedX(idx) < 0) {
                if (touchesTopLeft(idx)
                    || touchesLeftAboveFoot(idx)
                    || touchesLeftWall(idx)) {
                    setMirrored(idx, false);
                }
            } else if (getSpeedX(idx) > 0) {
                if (touchesTopRight(idx)
                    || touchesRightAboveFoot(idx)
                    || touchesRightWall(idx)) {
                    setMirrored(idx, true);
                }
            }
        } catch (Exception ex) {
            // Only an exception whose text is exactly the bare ArrayIndexOutOfBoundsException
            // class name removes the actor; any other exception ends gravity for this tick with no
            // change beyond those already made.
            if (ex.toString().equals(
                "java.lang.ArrayIndexOutOfBoundsException")) {
                setRemoved(idx, true);
            }
        }
    }

    /**
     * Each probe tests one point of the actor's collision box, in world pixels, through isBlocked:
     * here the box's top-left corner.
     */
    private boolean touchesTopLeft(int idx) {
        return isBlocked(
            getX(idx) + getBoxLeft(idx),
            getY(idx) + getBoxTop(idx)
        );
    }

    /**
     * Bottom-left corner of the box, the point under the left foot; the floor tests and type-2
     * edge turning rely on it.
     */
    public boolean isSupportedLeft(int idx) {
        return isBlocked(
            getX(idx) + getBoxLeft(idx),
            getY(idx) + getBoxTop(idx) + getBoxHeight(idx)
        );
    }

    /**
     * One pixel above the bottom-left corner, so it detects a solid tile beside the foot without
     * counting the floor under it.
     */
    private boolean touchesLeftAboveFoot(int idx) {
        return isBlocked(
            getX(idx) + getBoxLeft(idx),
            getY(idx) + getBoxTop(idx) + getBoxHeight(idx) - 1
        );
    }

    private boolean touchesTopRight(int idx) {
        return isBlocked(
            getX(idx) + getBoxLeft(idx) + getBoxWidth(idx),
            getY(idx) + getBoxTop(idx)
        );
    }

    /**
     * Bottom-right corner of the box, the point under the right foot.
     */
    public boolean touchesBottomRight(int idx) {
        return isBlocked(
            getX(idx) + getBoxLeft(idx) + getBoxWidth(idx),
            getY(idx) + getBoxTop(idx) + getBoxHeight(idx)
        );
    }

    private boolean touchesRightAboveFoot(int idx) {
        return isBlocked(
            getX(idx) + getBoxLeft(idx) + getBoxWidth(idx),
            getY(idx) + getBoxTop(idx) + getBoxHeight(idx) - 1
        );
    }

    /**
     * Tests the left edge at two heights, 8 pixels above the bottom and 8 pixels below the top: a
     * box with top 76 and height 24 is probed at y 92 and y 84. A box shorter than 16 pixels has
     * these points crossed over.
     */
    private boolean touchesLeftWall(int idx) {
        return isBlocked(
                getX(idx) + getBoxLeft(idx),
                getY(idx) + getBoxTop(idx) + getBoxHeight(idx) - 8
            )
            || isBlocked(
                getX(idx) + getBoxLeft(idx),
                getY(idx) + getBoxTop(idx) + 8
            );
    }

    /**
     * Same two heights as touchesLeftWall, on the right edge.
     */
    private boolean touchesRightWall(int idx) {
        return isBlocked(
                getX(idx) + getBoxLeft(idx) + getBoxWidth(idx),
                getY(idx) + getBoxTop(idx) + getBoxHeight(idx) - 8
            )
            || isBlocked(
                getX(idx) + getBoxLeft(idx) + getBoxWidth(idx),
                getY(idx) + getBoxTop(idx) + 8
            );
    }

    /**
     * Integer division takes the middle column: width 15 gives an offset of 7.
     */
    private boolean touchesTopMiddle(int idx) {
        return isBlocked(
            getX(idx) + getBoxLeft(idx) + getBoxWidth(idx) / 2,
            getY(idx) + getBoxTop(idx)
        );
    }

    private boolean touchesBottomMiddle(int idx) {
        return isBlocked(
            getX(idx) + getBoxLeft(idx) + getBoxWidth(idx) / 2,
            getY(idx) + getBoxTop(idx) + getBoxHeight(idx)
        );
    }

    /**
     * A point counts as solid only when GameMap reports tile type 1 there.
     */
    private boolean isBlocked(int posX, int posY) {
        // Points above the top of the map inside its width count as open space
        if (posY < 0 && posX < 720 && posX > 0) {
            return false;
        }
        // Points with negative y at x 0 or at x 720 and beyond are not covered by the open-space
        // rule above and still go to GameMap.getTileType.
        if (GameMap.getTileType(posX, posY) == 1) {
            return true;
        }
        return false;
    }

    /**
     * Entry point for one actor per tick. The animation advances in every gameState, but behaviour
     * runs only in gameState 1 (actOnItem) and gameState 8 (triggerEvent).
     */
    public void tick(int idx) {
        updateAnimation(idx);
        try {
            if (MainCanvas.gameState == 1) {
                actOnItem(idx);
            } else if (MainCanvas.gameState == 8) {
                triggerEvent(idx);
            }
        } catch (Exception ex) {
            // An exception escaping actOnItem or triggerEvent removes the actor only when its text
            // is exactly the bare ArrayIndexOutOfBoundsException class name; other exceptions
            // leave it in place.
            if (ex.toString().equals(
                "java.lang.ArrayIndexOutOfBoundsException")) {
                setRemoved(idx, true);
            }
        }
    }
}
