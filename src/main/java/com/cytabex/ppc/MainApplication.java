/*
 * Tracks the app's activities through one lifecycle callback registered in onCreate. Each created
 * activity joins the static activities list, and the latest resumed one becomes
 * curActivityContext. A count of resumes minus pauses tells whether any screen is in front. The
 * static fields stay unset until onCreate has run.
 */
package com.cytabex.ppc;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.prinorio.BaseApplication;
import com.prinorio.util.AccountSPManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: the app context, the activity in front (curActivityContext, the application
 * itself while no activity has been resumed), the open activities and the login state.
 */
public class MainApplication extends BaseApplication {
    public static Context appContext;
    /**
     * Kept in creation order and removed on destroy; CrashHandler.exitApp copies it before
     * finishing each entry.
     */
    static final List<Activity> activities = new ArrayList<Activity>();
    /**
     * Counts activities resumed and not yet paused; appIsToptask compares it with zero.
     */
    private static int resumed;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // Until an activity resumes, the application context stands in for the front activity.
        curActivityContext = appContext;
        resumed = 0;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                curActivityContext = activity;
                // Paired with the decrement in onActivityPaused, so each resume–pause pair leaves
                // the count where it began.
                resumed++;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                resumed--;
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
                // Falls back to the app context only when the destroyed activity was the front
                // one, so curActivityContext never keeps a destroyed screen.
                if (curActivityContext == activity) {
                    curActivityContext = appContext;
                }
            }
        });
    }

    public static boolean isLogin() {
        // Both a current user and a non-empty saved session are needed to count as logged in.
        return getCurUser() != null && !AccountSPManager.getSession().isEmpty();
    }

    /** Whether one of the app's screens is in front. */
    public static boolean appIsToptask() {
        return resumed > 0;
    }

    public static void setUserCurrency(int currency) {
        getCurUser().currency = currency;
    }
}
