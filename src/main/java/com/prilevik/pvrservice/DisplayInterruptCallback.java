package com.prilevik.pvrservice;

/**
 * Receives the display interrupts (their timestamps), which PvrServiceManager hands on from the
 * service or, on the native path, from dispatchDisplayInterrupt.
 */
public interface DisplayInterruptCallback {
    void onDisplayInterrupt(long timestamp);
}
