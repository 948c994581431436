package com.prilevik.pvrservice;

/**
 * Receives the VR service's client status events (type and its values), which
 * PvrServiceManager hands on from the service or, on the native path, from dispatchClientStatus.
 */
public interface ClientStatusCallback {
    void onClientStatusChanged(int status, int[] clients);
}
