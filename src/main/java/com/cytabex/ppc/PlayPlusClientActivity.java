/*
 * Starts MainActivity2 and NotificationService, then finishes itself at once so the launcher never
 * stays on the back stack.
 */
package com.cytabex.ppc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cytabex.ppc.activity.MainActivity2;
import com.cytabex.ppc.service.NotificationService;

/** The launcher: opens the main screen (bringing a live one forward), starts NotificationService, closes. */
public class PlayPlusClientActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent main = new Intent(this, MainActivity2.class);
        // A non-null thisActivity means a main screen exists; CLEAR_TOP with SINGLE_TOP brings it
        // forward instead of stacking a second copy.
        if (MainActivity2.thisActivity != null) {
            main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        startActivity(main);
        startService(new Intent(this, NotificationService.class));
        finish();
    }
}
