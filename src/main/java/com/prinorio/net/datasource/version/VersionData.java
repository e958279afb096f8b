package com.prinorio.net.datasource.version;

import com.prinorio.net.AbstractNetData;

/** Reply of clientVersion: the newest client. */
public class VersionData extends AbstractNetData {
    public int versionCode;
    public String versionName;
    public String downloadUrl;
}
