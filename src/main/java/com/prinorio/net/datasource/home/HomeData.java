/*
 * Home reply filled by JsonParser by field name. Each list stays null when the reply lacks its key
 * or sends null.
 */
package com.prinorio.net.datasource.home;

import com.prinorio.beans.GameBean;
import com.prinorio.beans.ToolTipBean;
import com.prinorio.net.AbstractNetData;
import com.prinorio.net.datasource.preordain.PreordainGame;

import java.util.ArrayList;

/** Reply of home: banners, pre-order games, recommended games. */
public class HomeData extends AbstractNetData {
    public ArrayList<ToolTipBean> banners;
    public ArrayList<PreordainGame> preorders;
    public ArrayList<GameBean> items;
}
