package com.prinorio.cache;

/** Cache of game details; nothing fills it, so there is nothing to save on exit. */
public class GameDetailCache {
    private static final GameDetailCache INSTANCE = new GameDetailCache();

    public static GameDetailCache getInstance() {
        return INSTANCE;
    }

    public void setGameDetailCache() {
    }
}
