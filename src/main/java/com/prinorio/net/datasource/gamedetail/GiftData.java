/*
 * Reply holding a list of game gifts; gifts stays null when absent.
 */
package com.prinorio.net.datasource.gamedetail;

import com.prinorio.beans.GameGiftBean;
import com.prinorio.net.AbstractNetData;

import java.util.ArrayList;

public class GiftData extends AbstractNetData {
    public ArrayList<GameGiftBean> gifts;
}
