package com.prinorio.ui.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.widget.Toast;

import java.math.BigDecimal;

/** Size conversion, network check, money formatting and a single reused toast. */
public class CommonUtils {
    private static Toast toast;

    public static float dpToPx(Context ctx, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics());
    }

    public static int dip2px(Context ctx, int dp) {
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean checkNetWorkUse(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** An amount in fen as yuan: 1000 gives "10", 1050 gives "10.5", null gives "0". */
    public static String Integer2Float2String(Integer amount) {
        if (amount == null) {
            return "0";
        }
        return BigDecimal.valueOf(amount, 2).stripTrailingZeros().toPlainString();
    }

    public static void showSingleToast(Context ctx, int resId) {
        showSingleToast(ctx, ctx.getString(resId));
    }

    /** Shows msg in one reused toast, so repeated calls do not queue up. */
    public static void showSingleToast(Context ctx, String msg) {
        if (toast == null) {
            toast = Toast.makeText(ctx.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }
}
