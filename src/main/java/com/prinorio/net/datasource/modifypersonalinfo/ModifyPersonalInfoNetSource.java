package com.prinorio.net.datasource.modifypersonalinfo;

import com.prinorio.net.JsonParser;
import com.prinorio.net.NetSource;
import com.prinorio.net.beans.User;

/** Sends the changed profile fields (the non-null ones of User). */
public class ModifyPersonalInfoNetSource extends NetSource<ModifyPersonalInfoData> {
    public ModifyPersonalInfoNetSource() {
        super("modifyUserInfo", ModifyPersonalInfoData.class);
    }

    public void modifyPersonalInfo(User user) {
        request(JsonParser.toJson(user));
    }
}
