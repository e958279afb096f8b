// Stand-in for the payment SDK's pay call: no payment service exists here, so every order is answered unpaid.
package com.jolo.jolopay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class JoloPay {

    public interface PayCallback {
        void onResult(boolean paid, String msg);
    }

    /** Answers cb.onResult(false, ...) on the main thread. */
    public static void pay(Activity act, String orderJson, final PayCallback cb) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cb.onResult(false, "支付服务不可用");
            }
        });
    }
}
