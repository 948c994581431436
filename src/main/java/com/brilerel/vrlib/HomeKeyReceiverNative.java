package com.brilerel.vrlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Registered by VrActivity.Pvr_StartHomeKeyLongPressReceiver. When the system closes its dialogs
 * because the home key was pressed, the HMD orientation is reset, as PvrClient.handleKeyEvent does
 * for a long home press.
 */
public class HomeKeyReceiverNative extends BroadcastReceiver {
    public static final String TAG = "HomeKeyReceiverNative";
    static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            Log.i(TAG, "close system dialogs, reason = " + reason);
            if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                PvrClient.resetTrackingForHmd(1);
            }
        }
    }
}
