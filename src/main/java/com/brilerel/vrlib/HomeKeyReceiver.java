package com.brilerel.vrlib;

/**
 * Holds the name of the Unity object that the SDK sends its callbacks to; the Unity scripts set it.
 */
public class HomeKeyReceiver {
    public static String unityObjectName;
}
