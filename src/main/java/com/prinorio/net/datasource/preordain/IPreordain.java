package com.prinorio.net.datasource.preordain;

/** A row of a pre-order list. */
public interface IPreordain {
    /** 1 can pre-order, 2 ended, 4 online, 5 already pre-ordered. */
    Short getStatus();

    void setStatus(Short status);

    String getPkgName();

    String getImagePath();

    String getGameName();

    String getSimpleInfo();

    String getPreordainTime();
}
