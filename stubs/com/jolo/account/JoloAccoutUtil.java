// Stand-in for the account SDK's user helper: the current user is the app's own logged-in UserBean.
package com.jolo.account;

import com.prinorio.BaseApplication;
import com.prinorio.beans.UserBean;

public class JoloAccoutUtil {

    public static UserBean getCurUser() {
        return BaseApplication.getCurUser();
    }

    /** Stores user as the current user; the other two arguments are unused. */
    public static void updateCurUserInfo(UserBean user, int flag, Object extra) {
        BaseApplication.setCurUser(user);
    }
}
