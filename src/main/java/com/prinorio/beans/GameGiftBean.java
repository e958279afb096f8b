/*
 * Holds one game gift: its name, content and remaining count.
 */
package com.prinorio.beans;

public class GameGiftBean {
    public String giftName;
    public String giftContent;
    public int giftRemain;
}
