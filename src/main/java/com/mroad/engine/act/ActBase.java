package com.mroad.engine.act;

/**
 * Base class of the game's utility class; nothing is called on it.
 */
public class ActBase {
}
