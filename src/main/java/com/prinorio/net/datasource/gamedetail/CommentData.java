package com.prinorio.net.datasource.gamedetail;

import com.prinorio.beans.GameCommentBean;
import com.prinorio.net.AbstractNetData;

import java.util.ArrayList;

/** Reply of comments: one page, newest first. */
public class CommentData extends AbstractNetData {
    public ArrayList<GameCommentBean> comments;
    public boolean hasNext;
}
