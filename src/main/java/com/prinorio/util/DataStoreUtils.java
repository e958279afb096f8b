/*
 * Reads and writes single string values in the private "local_info" preferences, a file separate
 * from the account one; reads return "" for a missing key.
 */
package com.prinorio.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.prinorio.BaseApplication;

/** String settings in the app's SharedPreferences; a missing key reads as "". */
public class DataStoreUtils {
    private static SharedPreferences sp() {
        return BaseApplication.getContext().getSharedPreferences("local_info", Context.MODE_PRIVATE);
    }

    public static String readLocalInfo(String key) {
        return sp().getString(key, "");
    }

    public static void saveLocalInfo(String key, String value) {
        sp().edit().putString(key, value).apply();
    }
}
