package com.prinorio.net.datasource.modifypersonalinfo;

import com.prinorio.net.AbstractNetData;

/** Reply of modifyUserInfo: result 1 = saved. */
public class ModifyPersonalInfoData extends AbstractNetData {
    public int result;
}
