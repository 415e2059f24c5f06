package com.alsadex.data.manager.impl;

/**
 * Base of the objects that give a screen its data.
 */
public abstract class DataManager {
}
