package com.prinorio.beans;

import java.io.Serializable;
import java.util.ArrayList;

/** One game of the store, as the server sends it. */
public class GameBean implements Serializable {
    public String gameCode;
    public String gameName;
    public String gamePkgName;
    public String gameClass;
    public String gameSizeShow;
    /** Discount: null or "10" = none, otherwise shown as dctGame + "折". */
    public String dctGame;
    public String gameIconSmall;
    /** 4 = opens the market instead of the detail screen. */
    public int itemType;
    public String listcode;
    public String itemComment;
    public int gameVersionCode;
    public String gameVersionName;
    public String gameNewsUrl;
    public String gameTacticsUrl;
    public String gameBbsUrl;
    public String gameBibleUrl;
    public long gameNewsUpdatetime;
    public String gameBgPic;
    public String gameServerListUrl;
    public String gameDesc;
    /** Screenshot image URLs. */
    public ArrayList<String> screenshots = new ArrayList<String>();
    public int gameImgDisplayType;
    public ArrayList<String> gameTag = new ArrayList<String>();
    /** Score x10: 45 = 4.5. */
    public int gameScore;
    public int gameCommentsNum;
    public String gameDownloadUrl;
    public long gameSize;
    public String gameCompany;
    public String gameUpdateTime;

    public String getGameName() {
        return gameName;
    }

    public String getGameIconSmall() {
        return gameIconSmall;
    }

    public int getGameScore() {
        return gameScore;
    }

    public int getGameCommentsNum() {
        return gameCommentsNum;
    }
}
