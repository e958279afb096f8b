package com.prinorio.net.datasource.mygame;

import com.prinorio.beans.GameBean;
import com.prinorio.net.AbstractNetData;

import java.util.ArrayList;

/** Reply of checkGames: the store's games among those sent, and the pirate builds' packages. */
public class CheckGamesData extends AbstractNetData {
    public ArrayList<GameBean> items;
    public ArrayList<String> pirates;
}
