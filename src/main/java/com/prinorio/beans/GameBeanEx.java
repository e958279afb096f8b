package com.prinorio.beans;

import java.io.Serializable;

/** A game with a check mark (essential-games screen: checked = to install). */
public class GameBeanEx implements Serializable {
    public GameBean bean;
    public boolean checked;

    public GameBeanEx(GameBean bean, boolean checked) {
        this.bean = bean;
        this.checked = checked;
    }
}
