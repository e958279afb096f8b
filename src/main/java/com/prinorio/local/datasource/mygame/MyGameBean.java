package com.prinorio.local.datasource.mygame;

import com.prinorio.beans.GameBean;

/** A store game installed on the device. */
public class MyGameBean {
    public GameBean myGame;
    /** versionCode of the installed package. */
    public int versionCode;

    public MyGameBean(GameBean myGame, int versionCode) {
        this.myGame = myGame;
        this.versionCode = versionCode;
    }
}
