package com.brilerel.aosoperation;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

/**
 * Screen brightness: the system setting and this app's window.
 */
public class SysActivity {
    public static final String TAG = "SysActivity";

    /**
     * The system brightness setting (0 to 255), -1 when it is unset.
     */
    public static int Pvr_GetScreen_Brightness(Context context) {
        int brightness = -1;
        try {
            brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            Log.d(TAG, e.toString());
        }
        return brightness;
    }

    /**
     * Sets this window's brightness from 0 to 255; a negative value lets the window follow the system.
     */
    public static void Pvr_setAPPScreen_Brightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightness * (1f / 255f);
        Log.d(TAG, "app screen brightness = " + lp.screenBrightness);
        activity.getWindow().setAttributes(lp);
    }
}
