/*
 * Exposes a process-wide singleton that forwards screen brightness reads and writes to a
 * PvrManagerInternal held in a static field. getInstance must run first, since it is the only
 * place that field is assigned; both brightness methods log and fall back instead of throwing when
 * the manager is missing or the call fails.
 */
package com.quasavex;

import android.content.Context;
import android.util.Log;

import com.prilevik.PvrManagerInternal;

public class ViewerManager {

    private static PvrManagerInternal pvrManager = null;
    private static ViewerManager instance;

    public final static int VR_BRIGHTNESS_LEVEL_MIN = 1;
    public final static int VR_BRIGHTNESS_LEVEL_MAX = 100;
    public final static int VR_BRIGHTNESS_LEVEL_SCREEN_OFF = -100;

    public final static int VR_BRIGHTNESS_LEVEL_DOWN = 1000;
    public final static int VR_BRIGHTNESS_LEVEL_UP = 1001;

    private ViewerManager() { };
    // 单例模式
    public static synchronized ViewerManager getInstance(Context context) {
        // Retried on each call while still null; once set, later context arguments are not used.
        if (null == pvrManager) {
            pvrManager = PvrManagerInternal.getInstance(context);
        }
        if (null == instance) {
            instance = new ViewerManager();
        }

        return instance;
    }

    public int[] getScreenBrightnessLevel() {
        if (null == pvrManager) {
            Log.e("ViewerManager", "getScreenBrightnessLevel could not get PvrManagerInternal.");
        } else {
            try {
                return pvrManager.getScreenBrightnessLevel();
            } catch (Exception e) {
                Log.e("ViewerManager", "Exception occured when getScreenBrightnessLevel : " + e.toString());
            }
        }
        // Fallback for a missing manager or a thrown exception: a zero-filled two-element array,
        // {0, 0}.
        return new int[2];
    }

    public void setCurrentScreenBrightnessLevel(int brightnessMode, int level) {
        if (null == pvrManager) {
            Log.e("ViewerManager", "setCurrentScreenBrightnessLevel could not get PvrManagerInternal.");
        } else {
            try {
                pvrManager.setCurrentScreenBrightnessLevel(brightnessMode, level);
            } catch (Exception e) {
                Log.e("ViewerManager", "Exception occured when setCurrentScreenBrightnessLevel : " + e.toString());
            }
        }
    }
}
