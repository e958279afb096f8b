package com.prinorio.net.datasource.gamedetail;

import com.prinorio.beans.GameBean;
import com.prinorio.net.AbstractNetData;

/** Reply of gameDetail: the game, or null when it does not exist. */
public class GameDetailData extends AbstractNetData {
    public GameBean game;
}
