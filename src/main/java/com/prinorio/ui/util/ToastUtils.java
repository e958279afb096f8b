/*
 * Every toast is built inside a Runnable posted to the main looper. The error and OK variants both
 * end in the same default-position toast.
 */
package com.prinorio.ui.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cytabex.ppc.MainApplication;

/** Short toasts on the application context; safe to call from any thread. */
public class ToastUtils {
    /**
     * A handler on the main looper, created once when the class loads; every toast is posted
     * through it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showToast(int resId) {
        showToast(resId, 0);
    }

    /** gravity 0 keeps the default position. */
    public static void showToast(final int resId, final int gravity) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Toast t = Toast.makeText(MainApplication.appContext, resId, Toast.LENGTH_SHORT);
                if (gravity != 0) {
                    // When a gravity is given, the toast sits 64 dp from that edge; at density 2
                    // that is 128 px.
                    t.setGravity(gravity, 0, CommonUtils.dip2px(MainApplication.appContext, 64));
                }
                t.show();
            }
        });
    }

    public static void showErrorToast(int resId) {
        showToast(resId);
    }

    public static void showOKToast(int resId) {
        showToast(resId);
    }
}
