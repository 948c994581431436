package com.brilerel.vrlib;

import android.os.SystemProperties;

/**
 * How the SDK runs on this device: inside the Unity engine or not, with the Java PvrService or the
 * native one, and whether a phone drives an HMD over its second screen.
 */
public class VRConfigUtils {
    public static final String JAVA_SERVICE_PROPERTY = "persist.pvrservice.java_service";
    public static final String PHONE_HMD_MODE_PROPERTY = "ro.quasavex.phone_hmd";

    /**
     * True when the Unity engine's player class is on the class path.
     */
    public static boolean isUnitySDK() {
        try {
            Class.forName("com.unity3d.player.UnityPlayer");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * True when the device runs the VR service as the Java PvrService (bound by PvrServiceManager);
     * unset counts as true.
     */
    public static boolean isJavaService() {
        return SystemProperties.getBoolean(JAVA_SERVICE_PROPERTY, true);
    }

    /**
     * True when the device is a phone that drives an HMD; unset counts as false.
     */
    public static boolean isPhoneHmdMode() {
        return SystemProperties.getBoolean(PHONE_HMD_MODE_PROPERTY, false);
    }
}
