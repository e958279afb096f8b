package com.prinorio;

import android.app.Application;
import android.content.Context;

import com.prinorio.beans.UserBean;
import com.prinorio.util.AccountSPManager;

/** The app's Application base: current activity context and the logged-in user. */
public class BaseApplication extends Application {
    /** The activity in front, or the application while none is. */
    public static Context curActivityContext;
    private static BaseApplication app;
    private static UserBean curUser;

    public BaseApplication() {
        app = this;
    }

    /** The application context, set as soon as the Application object exists. */
    public static Context getContext() {
        return app;
    }

    public static UserBean getCurUser() {
        return curUser;
    }

    public static void setCurUser(UserBean user) {
        curUser = user;
    }

    public static String getUserCode() {
        return AccountSPManager.getUserCode();
    }

    public static String getSessionId() {
        return AccountSPManager.getSession();
    }

    public static String getUserNickName() {
        return curUser == null ? "" : curUser.nickName;
    }
}
