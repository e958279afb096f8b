package com.prinorio.cache;

/** Cache of game-list info; nothing fills it, so there is nothing to save on exit. */
public class GameInfoCache {
    private static final GameInfoCache INSTANCE = new GameInfoCache();

    public static GameInfoCache getInstance() {
        return INSTANCE;
    }

    public void setGameCache() {
    }
}
