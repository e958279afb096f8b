/*
 * Keeps the login in the private "account" preferences. save writes both fields in one edit, the
 * getters return "" when nothing is stored, and clear wipes the whole file.
 */
package com.prinorio.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.prinorio.BaseApplication;

/** The saved login: user code and session id ("" when logged out). */
public class AccountSPManager {
    private static SharedPreferences sp() {
        return BaseApplication.getContext().getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    public static String getSession() {
        return sp().getString("session", "");
    }

    public static String getUserCode() {
        return sp().getString("userCode", "");
    }

    /**
     * apply writes to disk in the background, while the values read back at once from memory.
     */
    public static void save(String userCode, String session) {
        sp().edit().putString("userCode", userCode).putString("session", session).apply();
    }

    public static void clear() {
        sp().edit().clear().apply();
    }
}
