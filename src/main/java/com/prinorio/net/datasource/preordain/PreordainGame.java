/*
 * Pre-order row that JsonParser fills through its private fields. Only status can change
 * afterwards, through setStatus.
 */
package com.prinorio.net.datasource.preordain;

/** A game open for pre-order (home reply). */
public class PreordainGame implements IPreordain {
    /**
     * A Short, so it stays null when the reply omits it. JsonParser narrows the number it receives
     * with shortValue.
     */
    private Short status;
    private String pkgName;
    private String imagePath;
    private String gameName;
    private String simpleInfo;
    private String preordainTime;

    public Short getStatus() {
        return status;
    }

    public void setStatus(Short status) {
        this.status = status;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getGameName() {
        return gameName;
    }

    public String getSimpleInfo() {
        return simpleInfo;
    }

    public String getPreordainTime() {
        return preordainTime;
    }
}
