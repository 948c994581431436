/*
 * Declares the calls a client can make on the controller service across a process boundary; any of
 * them can fail with RemoteException when the transaction fails or the remote side dies. Most
 * calls name one controller by an index argument, while others act on the station or the service
 * as a whole. Results come back as primitives, strings or primitive arrays whose length and layout
 * this declaration does not fix, so callers must follow what the service writes. The queries that
 * return nothing need a registered callback, or their answers are never seen.
 */
package com.quasavex.picovrlib.cvcontrollerlib;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The controller service's binder interface: CVControllerAIDLServiceStub is its server side and
 * CVControllerAIDLServiceProxy its calling side. The queries that return nothing answer through the
 * ICVAIDLServiceCallback handed to registerCallback.
 */
public interface CVControllerAIDLService extends IInterface {
    /**
     * The index picks the controller; the size and order of the returned floats are decided by the
     * service, not by this signature.
     */
    float[] getControllerSensorState(int index) throws RemoteException;
    int[] getControllerKeyEvent(int index) throws RemoteException;
    int getControllerConnectionState(int index) throws RemoteException;
    void resetControllerSensor(int index) throws RemoteException;
    String getConnectDeviceMac() throws RemoteException;
    int getServicePID() throws RemoteException;
    /**
     * dt and threadType go to the service as given; stopCVControllerThread takes the same pair of
     * values.
     */
    void startCVControllerThread(int dt, int threadType) throws RemoteException;
    void stopCVControllerThread(int dt, int threadType) throws RemoteException;
    float[] getControllerAngularVelocity(int index) throws RemoteException;
    float[] getControllerAcceleration(int index) throws RemoteException;
    void vibrateControllerStrength(int lasttime, int strength) throws RemoteException;
    /**
     * The callback passed here is the one the void queries, such as getDeviceVersion,
     * getControllerSn and queryUniqueIdentifier, answer through.
     */
    void registerCallback(ICVAIDLServiceCallback callback) throws RemoteException;
    void unregisterCallback(ICVAIDLServiceCallback callback) throws RemoteException;
    void setMainControllerSerialNum(int index) throws RemoteException;
    int getMainControllerSerialNum() throws RemoteException;
    void resetHeadSensorForController() throws RemoteException;
    /**
     * Returns nothing, so the version for deviceType cannot be read from this call and reaches the
     * caller only through the registered callback.
     */
    void getDeviceVersion(int deviceType) throws RemoteException;
    void getControllerSn(int index) throws RemoteException;
    void setControllerUnbind(int index) throws RemoteException;
    void setStationRestart() throws RemoteException;
    void startStationOtaUpdate() throws RemoteException;
    void startControllerOtaUpdate(int otaMode, int debugVer) throws RemoteException;
    void enterPairMode(int mode) throws RemoteException;
    void setControllerShutdown(int index) throws RemoteException;
    int getStationPairState() throws RemoteException;
    int getStationOtaUpdateProgress() throws RemoteException;
    int getControllerOtaUpdateProgress() throws RemoteException;
    void interruptPairMode() throws RemoteException;
    void queryControllerVersionSN(int index) throws RemoteException;
    void queryUniqueIdentifier() throws RemoteException;
    /**
     * Sends a rotation array together with the controller index and gets a separate float array
     * back as the result.
     */
    float[] getControllerSensorData(int index, float[] rotation) throws RemoteException;
    int GetControllerDofAbilityState(int index) throws RemoteException;
    int getControllerHandness() throws RemoteException;
    /**
     * preTime is passed to the service with the index to request a predicted state;
     * getControllerSensorDataPredict takes the same prediction time together with a rotation.
     */
    float[] getControllerSensorStatePredict(int index, float preTime) throws RemoteException;
    float[] getControllerSensorDataPredict(int index, float[] rotation, float preTime) throws RemoteException;
    boolean isEnbleTrigger() throws RemoteException;
    float[] getControllerDistanceInfo(int index) throws RemoteException;
    void setRFFixedFrequency(int freq) throws RemoteException;
    void getDeviceBleMac(int deviceType) throws RemoteException;
    void startCV2StationOtaUpdate(String otaVersion) throws RemoteException;
    void startCV2ControllerOtaUpdate(int otaMode, int appVer, String otaVersion) throws RemoteException;
    void resetStationPower() throws RemoteException;
    void enterUSBPairMode(String mac1, String mac2) throws RemoteException;
    float[] getController6dofPose(int index) throws RemoteException;
    int getCV2ControllerConnectionState(int index) throws RemoteException;
    int[] getCV2ControllerKeyEvent(int index) throws RemoteException;
    int getType() throws RemoteException;
    void startBlePacketLossRate(int translateMode) throws RemoteException;
    void stopBlePacketLossRate(int translateMode) throws RemoteException;
    void startPairingMode(int state) throws RemoteException;
    void stopPairingMode(int state) throws RemoteException;
    void SetCenterTransfer(float[] centerPos, float[] centerRot, int index) throws RemoteException;
    void vibrateCV2ControllerStrength(float strength, int index, int vibrateMode) throws RemoteException;
    void setUnityVersion(String unityVersion) throws RemoteException;
    float[] getControllerSensorDataTransfer(int index) throws RemoteException;
    void setIsEnbleHomeKey(boolean enabled) throws RemoteException;
    void getStationWhiteListNumber() throws RemoteException;
    int getControllerBindingState(int index) throws RemoteException;
    /**
     * Carries a head pose and a prediction time but no controller index, unlike the per-controller
     * calls around it.
     */
    void SetHeadDataAndPreTime(float[] headPose, float preTime) throws RemoteException;
    float[] getControllerSensorStateWithHeadDataAndPreTime(int index) throws RemoteException;
    void getNDIVersion(int index) throws RemoteException;
    boolean isChargeing(int index) throws RemoteException;
    int getCtrChannel(int index) throws RemoteException;
    float[] getControllerFixedSensorState(int index) throws RemoteException;
    int getCtrlerPoseStateStatus(int index) throws RemoteException;
    float[] getControllerLinearVelocity(int index) throws RemoteException;
    /**
     * The pose time comes from a separate call to getController6dofPose, so a pose and its time
     * are read in two transactions, not one.
     */
    long getController6dofPoseTime(int index) throws RemoteException;
    int setControllerChannel(int channel, int index) throws RemoteException;
    int resetChannel() throws RemoteException;
}
