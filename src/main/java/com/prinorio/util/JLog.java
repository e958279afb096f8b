/*
 * Thin wrappers over android.util.Log; info logs under the shared tag "prinorio", while the others
 * take the caller's tag.
 */
package com.prinorio.util;

import android.util.Log;

public class JLog {
    private static final String TAG = "prinorio";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
