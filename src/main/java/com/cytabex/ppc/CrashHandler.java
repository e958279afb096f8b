package com.cytabex.ppc;

import android.app.Activity;

import java.util.ArrayList;

/** Ends the app: finishes the open screens, then the process. */
public class CrashHandler {
    public static void exitApp() {
        for (Activity a : new ArrayList<Activity>(MainApplication.activities)) {
            a.finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
