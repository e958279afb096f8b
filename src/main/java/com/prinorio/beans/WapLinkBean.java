package com.prinorio.beans;

import java.io.Serializable;

/** A link into a tab of the game detail screen. */
public class WapLinkBean implements Serializable {
    /** 1 tactics, 2 news, 3 bbs, 4 bible, otherwise info. */
    public int wapType;
    public String wapUrl;
}
