/*
 * Gives app code one shared entry point to the manager service, and lets no failure escape to the
 * caller. getInstance must be called first: it creates the shared PvrManagerInternal before the
 * PvrManager object, and every instance method delegates to that internal object. Each method logs
 * and swallows any exception, and the methods that return a value fall back to a fixed default
 * instead of throwing.
 */
package com.prilevik;

import android.content.Context;
import android.os.IBinder;
import android.util.Log;

public class PvrManager {
    /**
     * Shared by all callers and set by the first getInstance; the instance methods read it rather
     * than holding their own reference.
     */
    private static PvrManagerInternal pvrManagerInternal = null;
    private static PvrManager instance = null;

    /**
     * Levels 1 to 100 form the normal range, with -100, 1000 and 1001 lying outside it. None of
     * these constants is used inside this class, which passes levels through unchanged.
     */
    public static final int VR_BRIGHTNESS_LEVEL_MIN = 1;
    public static final int VR_BRIGHTNESS_LEVEL_MAX = 100;
    public static final int VR_BRIGHTNESS_LEVEL_SCREEN_OFF = -100;
    /**
     * Callback type and event constants overlap in value: PVR_CALLBACK_TYPE_ALL and
     * SURFACEVIEW_VRMODE_CHANGE are both 0, so a value alone does not say which group it belongs
     * to.
     */
    public static final int PVR_CALLBACK_TYPE_ALL = 0;
    public static final int SURFACEVIEW_VRMODE_CHANGE = 0;
    public static final int PVR_CALLBACK_TYPE_BOX = 1;
    public static final int PVR_CALLBACK_TYPE_HMD = 2;
    public static final int SURFACEVIEW_ORIENTATION_CHANGE = 1;
    public static final int SF_WORLD_BACKGROUND_CHANGE = 2;
    public static final int SF_CROSSHAIR_VISABLE_CHANGE = 3;
    public static final int SF_LOCKSCREEN_STATE_CHANGE = 4;
    public static final int VR_BRIGHTNESS_LEVEL_DOWN = 1000;
    public static final int VR_BRIGHTNESS_LEVEL_UP = 1001;

    private PvrManager() {
    }

    /**
     * Synchronized so that concurrent first calls create one internal object and one manager. The
     * context matters only on the call that builds PvrManagerInternal; contexts passed later are
     * ignored.
     */
    public static synchronized PvrManager getInstance(Context context) {
        if (pvrManagerInternal == null)
            pvrManagerInternal = PvrManagerInternal.getInstance(context);
        if (instance == null)
            instance = new PvrManager();
        return instance;
    }

    public void addPvrCallback(String id, PvrCallback callback, int type) {
        if (pvrManagerInternal == null)
            Log.e("PvrManager", "addPvrCallBack could not get pvrManagerInternal");
        else
            try {
                pvrManagerInternal.addPvrCallback(id, callback, type);
            } catch (Exception e) {
                Log.e("PvrManager", "Exception occured when addPvrCallBack : " + e.toString());
            }
    }

    public boolean addSystemService(String serviceName, IBinder service) {
        if (pvrManagerInternal == null)
            Log.e("PvrManager", "addSystemService could not get pvrManagerInternal.");
        else
            try {
                // Returns false both when the service refuses and when the call fails, so callers
                // cannot tell these cases apart.
                return pvrManagerInternal.addSystemService(serviceName, service);
            } catch (Exception e) {
                Log.e("PvrManager", "Exception occured when addSystemService : " + e.toString());
            }
        return false;
    }

    public int[] getScreenBrightnessLevel() {
        if (pvrManagerInternal == null) {
            Log.e("PvrManager", "getScreenBrightnessLevel could not get pvrManagerInternal.");
        } else
            try {
                return pvrManagerInternal.getScreenBrightnessLevel();
            } catch (Exception e) {
                Log.e("PvrManager", "Exception occured when getScreenBrightnessLevel : " + e.toString());
            }
        // The fallback is a two-element array of zeros.
        return new int[2];
    }

    public String getSystemFeatures(int type) {
        if (pvrManagerInternal == null)
            Log.e("PvrManager", "getSystemFeatures could not get pvrManagerInternal.");
        else
            try {
                return pvrManagerInternal.getSystemFeatures(type);
            } catch (Exception e) {
                Log.e("PvrManager", "Exception occured when getSystemFeatures : " + e.toString());
            }
        // An empty string is returned on failure, while a successful call returns whatever the
        // service sent, including null.
        return "";
    }

    public void removePvrCallback(String id) {
        if (pvrManagerInternal == null)
            Log.e("PvrManager", "removePvrCallBack could not get pvrManagerInternal");
        else
            try {
                pvrManagerInternal.removePvrCallback(id);
            } catch (Exception e) {
                Log.e("PvrManager", "Exception occured when removePvrCallBack : " + e.toString());
            }
    }

    public void sendPvrMessage(String id, String event, int type) {
        if (pvrManagerInternal == null)
            Log.e("PvrManager", "sendPvrMessage could not pvrManagerInternal");
        else
            try {
                pvrManagerInternal.sendPvrMessage(id, event, type);
            } catch (Exception e) {
                Log.e("PvrManager", "Exception occured when sendPvrMessage : " + e.toString());
            }
    }

    public void setCurrentScreenBrightnessLevel(int brightnessMode, int level) {
        if (pvrManagerInternal == null) {
            Log.e("PvrManager", "setCurrentScreenBrightnessLevel could not get pvrManagerInternal.");
        } else
            try {
                pvrManagerInternal.setCurrentScreenBrightnessLevel(brightnessMode, level);
            } catch (Exception e) {
                Log.e("PvrManager", "Exception occured when setCurrentScreenBrightnessLevel : " + e.toString());
            }
    }

    public boolean setSystemFeatures(int type, String data) {
        if (pvrManagerInternal == null)
            Log.e("PvrManager", "setSystemFeatures could not get pvrManagerInternal.");
        else
            try {
                return pvrManagerInternal.setSystemFeatures(type, data);
            } catch (Exception e) {
                Log.e("PvrManager", "Exception occured when setSystemFeatures : " + e.toString());
            }
        return false;
    }

    public void updateUserSettings(String countryCode) {
        if (pvrManagerInternal == null)
            Log.e("PvrManager", "updateUserSettings could not pvrManagerInternal");
        else
            try {
                pvrManagerInternal.updateUserSettings(countryCode);
            } catch (Exception e) {
                Log.e("PvrManager", "Exception occured when updateUserSettings : " + e.toString());
            }
    }
}
