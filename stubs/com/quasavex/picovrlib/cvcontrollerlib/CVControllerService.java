/*
 * Stand-in for the device's controller service (package com.quasavex.picovrlib.cvcontroller, class
 * com.quasavex.picovrlib.cvcontrollerlib.CVControllerService), which ControllerClient binds by the
 * action com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService. The real service talks to
 * the controllers and their station over the air; this one holds their state as plain fields that a
 * run sets (connection, keys, sensors, poses, channels, charging, OTA progress, pairing, versions),
 * changes it as the calls say and answers the queries that return nothing through the registered
 * callbacks. Hand it to the client as new device.RemoteBinder(service) so every call is marshalled.
 * Indices 0 and 1 are the two controllers; a device type is 0 for the station, 1 and 2 for them.
 */
package com.quasavex.picovrlib.cvcontrollerlib;

import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import device.RemoteBinder;

public class CVControllerService extends CVControllerAIDLServiceStub {

    /** Type 3 is the controller with a touchpad, type 4 the one with a rocker. */
    public int type = 3;
    public int[] connectionState = {0, 0};
    public int[] bindingState = {0, 0};
    /** Nine ints from the service: x, y, keys 2 to 7 (7 an analog trigger 0..255), one more. */
    public int[][] keyEvent = new int[2][9];
    public int[][] cv2KeyEvent = new int[2][4];
    /** Rotation quaternion x, y, z, w, then position x, y, z. */
    public float[][] sensorState = {{0, 0, 0, 1, 0, 0, 0}, {0, 0, 0, 1, 0, 0, 0}};
    public float[][] angularVelocity = new float[2][3];
    public float[][] acceleration = new float[2][3];
    public float[][] linearVelocity = new float[2][3];
    public float[][] pose6dof = {{0, 0, 0, 1, 0, 0, 0}, {0, 0, 0, 1, 0, 0, 0}};
    public long[] pose6dofTime = new long[2];
    public int[] poseStatus = new int[2];
    public float[][] distanceInfo = new float[2][3];
    public int[] dofAbility = {3, 3};
    public int[] channel = new int[2];
    public boolean[] charging = new boolean[2];
    public int handness;
    public boolean triggerEnabled;
    public int mainController;

    public int pairState;
    public int stationOtaProgress = -1;
    public int controllerOtaProgress = -1;
    public String otaVersion;
    public String[] deviceVersion = {"", "", ""};
    public String[] bleMac = {"", "", ""};
    public String[] sn = {"", ""};
    public String ndiVersion = "";
    public String uniqueId = "";
    public int whiteListNumber;

    /** What the client last told the service. */
    public boolean threadRunning;
    public int threadPeriod;
    public int vibrationTime;
    public int vibrationStrength;
    public float[] cv2Vibration = new float[2];
    public float[] headPose;
    public float headPreTime;
    public float[] centerPos = new float[3];
    public int rfFrequency;
    public int bleLossRateMode = -1;
    public String unityVersion;
    public boolean homeKeyEnabled = true;

    private final List<IBinder> callbacks = new ArrayList<IBinder>();

    private void answer(String method, String result) throws RemoteException {
        for (IBinder cb : new ArrayList<IBinder>(callbacks)) {
            // Back to the client across the process boundary, through the callback's proxy.
            ICVAIDLServiceCallbackStub.asInterface(new RemoteBinder(cb)).onQueryResult(method, result);
        }
    }

    private float[] predicted(int index, float preTime) {
        float[] s = sensorState[index].clone();
        for (int i = 0; i < 3; i++) {
            s[4 + i] += linearVelocity[index][i] * preTime;
        }
        return s;
    }

    private void dropControllers() {
        Arrays.fill(connectionState, 0);
        pairState = 0;
    }

    @Override public float[] getControllerSensorState(int index) { return sensorState[index]; }
    @Override public int[] getControllerKeyEvent(int index) { return keyEvent[index]; }
    @Override public int getControllerConnectionState(int index) { return connectionState[index]; }
    @Override public void resetControllerSensor(int index) {
        sensorState[index][0] = sensorState[index][1] = sensorState[index][2] = 0;
        sensorState[index][3] = 1;
    }
    @Override public String getConnectDeviceMac() { return bleMac[mainController + 1]; }
    @Override public int getServicePID() { return android.os.Process.myPid(); }
    @Override public void startCVControllerThread(int dt, int threadType) { threadRunning = true; threadPeriod = dt; }
    @Override public void stopCVControllerThread(int dt, int threadType) { threadRunning = false; }
    @Override public float[] getControllerAngularVelocity(int index) { return angularVelocity[index]; }
    @Override public float[] getControllerAcceleration(int index) { return acceleration[index]; }
    @Override public void vibrateControllerStrength(int lasttime, int strength) {
        vibrationTime = lasttime;
        vibrationStrength = strength;
    }
    @Override public void registerCallback(ICVAIDLServiceCallback callback) { callbacks.add(callback.asBinder()); }
    @Override public void unregisterCallback(ICVAIDLServiceCallback callback) { callbacks.remove(callback.asBinder()); }
    @Override public void setMainControllerSerialNum(int index) { mainController = index; }
    @Override public int getMainControllerSerialNum() { return mainController; }
    @Override public void resetHeadSensorForController() { headPose = new float[]{0, 0, 0, 1}; }
    @Override public void getDeviceVersion(int deviceType) throws RemoteException {
        answer("deviceVersionCallback", deviceType + "," + deviceVersion[deviceType]);
    }
    @Override public void getControllerSn(int index) throws RemoteException {
        answer("controllerSnCodeCallback", index + "," + sn[index]);
    }
    @Override public void setControllerUnbind(int index) { bindingState[index] = 0; connectionState[index] = 0; }
    @Override public void setStationRestart() { dropControllers(); }
    @Override public void startStationOtaUpdate() { stationOtaProgress = 0; }
    @Override public void startControllerOtaUpdate(int otaMode, int debugVer) { controllerOtaProgress = 0; }
    @Override public void enterPairMode(int mode) { pairState = 1; }
    @Override public void setControllerShutdown(int index) { connectionState[index] = 0; }
    @Override public int getStationPairState() { return pairState; }
    @Override public int getStationOtaUpdateProgress() { return stationOtaProgress; }
    @Override public int getControllerOtaUpdateProgress() { return controllerOtaProgress; }
    @Override public void interruptPairMode() { pairState = 0; }
    @Override public void queryControllerVersionSN(int index) throws RemoteException {
        answer("controllerVersionAndSNCallback", index + "," + deviceVersion[index + 1] + "," + sn[index]);
    }
    @Override public void queryUniqueIdentifier() throws RemoteException { answer("controllerUniqueIDCallback", uniqueId); }
    @Override public float[] getControllerSensorData(int index, float[] rotation) {
        headPose = rotation;
        return sensorState[index];
    }
    @Override public int GetControllerDofAbilityState(int index) { return dofAbility[index]; }
    @Override public int getControllerHandness() { return handness; }
    @Override public float[] getControllerSensorStatePredict(int index, float preTime) { return predicted(index, preTime); }
    @Override public float[] getControllerSensorDataPredict(int index, float[] rotation, float preTime) {
        headPose = rotation;
        return predicted(index, preTime);
    }
    @Override public boolean isEnbleTrigger() { return triggerEnabled; }
    @Override public float[] getControllerDistanceInfo(int index) { return distanceInfo[index]; }
    @Override public void setRFFixedFrequency(int freq) { rfFrequency = freq; }
    @Override public void getDeviceBleMac(int deviceType) throws RemoteException {
        answer("deviceBleMacCallback", deviceType + "," + bleMac[deviceType]);
    }
    @Override public void startCV2StationOtaUpdate(String otaVersion) { this.otaVersion = otaVersion; stationOtaProgress = 0; }
    @Override public void startCV2ControllerOtaUpdate(int otaMode, int appVer, String otaVersion) {
        this.otaVersion = otaVersion;
        controllerOtaProgress = 0;
    }
    @Override public void resetStationPower() { dropControllers(); }
    @Override public void enterUSBPairMode(String mac1, String mac2) {
        bleMac[1] = mac1;
        bleMac[2] = mac2;
        bindingState[0] = bindingState[1] = 1;
    }
    @Override public float[] getController6dofPose(int index) { return pose6dof[index]; }
    @Override public int getCV2ControllerConnectionState(int index) { return connectionState[index]; }
    @Override public int[] getCV2ControllerKeyEvent(int index) { return cv2KeyEvent[index]; }
    @Override public int getType() { return type; }
    @Override public void startBlePacketLossRate(int translateMode) { bleLossRateMode = translateMode; }
    @Override public void stopBlePacketLossRate(int translateMode) { bleLossRateMode = -1; }
    @Override public void startPairingMode(int state) { pairState = 1; }
    @Override public void stopPairingMode(int state) { pairState = 0; }
    @Override public void SetCenterTransfer(float[] centerPos, float[] centerRot, int index) {
        this.centerPos = centerPos;
        if (index == 3) {
            headPose = centerRot;
        }
    }
    @Override public void vibrateCV2ControllerStrength(float strength, int index, int vibrateMode) { cv2Vibration[index] = strength; }
    @Override public void setUnityVersion(String unityVersion) { this.unityVersion = unityVersion; }
    @Override public float[] getControllerSensorDataTransfer(int index) {
        float[] s = sensorState[index].clone();
        for (int i = 0; i < 3; i++) {
            s[4 + i] -= centerPos[i];
        }
        return s;
    }
    @Override public void setIsEnbleHomeKey(boolean enabled) { homeKeyEnabled = enabled; }
    @Override public void getStationWhiteListNumber() throws RemoteException {
        answer("stationWhiteListNumberCallback", String.valueOf(whiteListNumber));
    }
    @Override public int getControllerBindingState(int index) { return bindingState[index]; }
    @Override public void SetHeadDataAndPreTime(float[] headPose, float preTime) {
        this.headPose = headPose;
        headPreTime = preTime;
    }
    @Override public float[] getControllerSensorStateWithHeadDataAndPreTime(int index) { return predicted(index, headPreTime); }
    @Override public void getNDIVersion(int index) throws RemoteException { answer("ndiVersionCallback", index + "," + ndiVersion); }
    @Override public boolean isChargeing(int index) { return charging[index]; }
    @Override public int getCtrChannel(int index) { return channel[index]; }
    @Override public float[] getControllerFixedSensorState(int index) { return sensorState[index]; }
    @Override public int getCtrlerPoseStateStatus(int index) { return poseStatus[index]; }
    @Override public float[] getControllerLinearVelocity(int index) { return linearVelocity[index]; }
    @Override public long getController6dofPoseTime(int index) { return pose6dofTime[index]; }
    @Override public int setControllerChannel(int channel, int index) {
        this.channel[index] = channel;
        return 0;
    }
    @Override public int resetChannel() {
        Arrays.fill(channel, 0);
        return 0;
    }
}
