package com.prinorio.download;

/** Told on the main thread whenever a download's progress or state changes. */
public interface UIDownLoadListener {
    void onRefreshUI(String pkgName);
}
