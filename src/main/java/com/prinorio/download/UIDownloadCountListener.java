package com.prinorio.download;

/** Told on the main thread whenever the number of unfinished downloads changes. */
public interface UIDownloadCountListener {
    void onDownloadCountListener(int downloadCount);
}
