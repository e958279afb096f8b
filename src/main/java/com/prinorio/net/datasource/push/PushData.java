package com.prinorio.net.datasource.push;

import com.prinorio.net.AbstractNetData;
import com.prinorio.net.beans.PlatPushMsg;

import java.util.ArrayList;

/** Reply of pushNews: the messages newer than the id sent. */
public class PushData extends AbstractNetData {
    public ArrayList<PlatPushMsg> msgs;
}
