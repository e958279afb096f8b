package com.prinorio.net.datasource.base;

import com.prinorio.beans.GameBean;
import com.prinorio.net.AbstractNetData;

import java.util.ArrayList;

/** A named game list (gameList, searchTag, relatedGames). */
public class GameData extends AbstractNetData {
    public String listname;
    public ArrayList<GameBean> items;
    public boolean hasNext;
}
