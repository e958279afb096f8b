package com.prinorio.net.datasource.base;

import com.prinorio.net.AbstractNetData;

import java.util.ArrayList;

/** Reply of categories: the tag names. */
public class TagData extends AbstractNetData {
    public ArrayList<String> tags;
}
