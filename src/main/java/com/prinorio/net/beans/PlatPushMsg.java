package com.prinorio.net.beans;

/** A push message: shown as icon and title (displayType null or 1) or as a big image (icon). */
public class PlatPushMsg {
    private Long id;
    private String title;
    private String content;
    private String uri;
    private String icon;
    private Integer displayType;

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUri() {
        return uri;
    }

    public String getIcon() {
        return icon;
    }

    public Integer getDisplayType() {
        return displayType;
    }
}
