package com.prinorio.beans;

/** A promotion banner: image, target URI, id. */
public class ToolTipBean {
    private long id;
    private String adUri;
    private String adImgUrl;

    public long getId() {
        return id;
    }

    public String getAdUri() {
        return adUri;
    }

    public String getAdImgUrl() {
        return adImgUrl;
    }
}
