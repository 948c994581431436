package com.brilerel.vrlib;

/**
 * Entry points of the VR runtime's native library that the Java side calls directly.
 */
public class QuasavexSDK {
    /**
     * flags is 65536 + msaa * 256, as VRDataUtils.initPortalSdk computes it.
     */
    public static native void nativeInitPortalSdk(int flags);
}
