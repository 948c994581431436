/*
 * Turns incoming binder transactions into calls on a controller-service interface, and turns a raw
 * IBinder into that interface for callers. A caller either gets the service object itself, when it
 * lives in the same process, or a proxy that packs each call into a Parcel. On the receiving side,
 * onTransact picks the target method by its integer code. It checks the interface token, reads the
 * arguments in declaration order, calls the abstract method that a subclass implements, then
 * writes an exception header followed by any return value. The code numbers and the argument order
 * form the wire contract, so both sides must agree on them exactly.
 */
package com.quasavex.picovrlib.cvcontrollerlib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Abstract, because the service methods come from the CVControllerAIDLService interface and a
 * concrete subclass supplies them. This class only adds the binder plumbing. One instance is both
 * the Binder and the interface, which is why asBinder can return this.
 */
public abstract class CVControllerAIDLServiceStub extends Binder implements CVControllerAIDLService {
    /**
     * Interface token with three uses: enforceInterface checks it on every call, attachInterface
     * and queryLocalInterface use it as the lookup key, and INTERFACE_TRANSACTION returns it.
     * Changing it makes every existing peer fail the token check.
     */
    private static final String DESCRIPTOR = "com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService";

    /**
     * Transaction codes run without gaps from 1 to 69, starting at IBinder.FIRST_CALL_TRANSACTION,
     * which is 1. A caller passes the code to transact and onTransact switches on it. Renumbering
     * or reusing a value sends calls to the wrong method and misreads its arguments.
     */
    static final int TRANSACTION_getControllerSensorState = 1;
    static final int TRANSACTION_getControllerKeyEvent = 2;
    static final int TRANSACTION_getControllerConnectionState = 3;
    static final int TRANSACTION_resetControllerSensor = 4;
    static final int TRANSACTION_getConnectDeviceMac = 5;
    static final int TRANSACTION_getServicePID = 6;
    static final int TRANSACTION_startCVControllerThread = 7;
    static final int TRANSACTION_stopCVControllerThread = 8;
    static final int TRANSACTION_getControllerAngularVelocity = 9;
    static final int TRANSACTION_getControllerAcceleration = 10;
    static final int TRANSACTION_vibrateControllerStrength = 11;
    /**
     * Codes 12 and 13 carry a binder object rather than plain values, so the argument arrives
     * through readStrongBinder instead of a primitive read.
     */
    static final int TRANSACTION_registerCallback = 12;
    static final int TRANSACTION_unregisterCallback = 13;
    static final int TRANSACTION_setMainControllerSerialNum = 14;
    static final int TRANSACTION_getMainControllerSerialNum = 15;
    static final int TRANSACTION_resetHeadSensorForController = 16;
    static final int TRANSACTION_getDeviceVersion = 17;
    static final int TRANSACTION_getControllerSn = 18;
    static final int TRANSACTION_setControllerUnbind = 19;
    static final int TRANSACTION_setStationRestart = 20;
    static final int TRANSACTION_startStationOtaUpdate = 21;
    static final int TRANSACTION_startControllerOtaUpdate = 22;
    static final int TRANSACTION_enterPairMode = 23;
    static final int TRANSACTION_setControllerShutdown = 24;
    static final int TRANSACTION_getStationPairState = 25;
    static final int TRANSACTION_getStationOtaUpdateProgress = 26;
    static final int TRANSACTION_getControllerOtaUpdateProgress = 27;
    static final int TRANSACTION_interruptPairMode = 28;
    static final int TRANSACTION_queryControllerVersionSN = 29;
    static final int TRANSACTION_queryUniqueIdentifier = 30;
    static final int TRANSACTION_getControllerSensorData = 31;
    static final int TRANSACTION_GetControllerDofAbilityState = 32;
    static final int TRANSACTION_getControllerHandness = 33;
    static final int TRANSACTION_getControllerSensorStatePredict = 34;
    static final int TRANSACTION_getControllerSensorDataPredict = 35;
    static final int TRANSACTION_isEnbleTrigger = 36;
    static final int TRANSACTION_getControllerDistanceInfo = 37;
    static final int TRANSACTION_setRFFixedFrequency = 38;
    static final int TRANSACTION_getDeviceBleMac = 39;
    static final int TRANSACTION_startCV2StationOtaUpdate = 40;
    static final int TRANSACTION_startCV2ControllerOtaUpdate = 41;
    static final int TRANSACTION_resetStationPower = 42;
    static final int TRANSACTION_enterUSBPairMode = 43;
    static final int TRANSACTION_getController6dofPose = 44;
    static final int TRANSACTION_getCV2ControllerConnectionState = 45;
    static final int TRANSACTION_getCV2ControllerKeyEvent = 46;
    static final int TRANSACTION_getType = 47;
    static final int TRANSACTION_startBlePacketLossRate = 48;
    static final int TRANSACTION_stopBlePacketLossRate = 49;
    static final int TRANSACTION_startPairingMode = 50;
    static final int TRANSACTION_stopPairingMode = 51;
    static final int TRANSACTION_SetCenterTransfer = 52;
    static final int TRANSACTION_vibrateCV2ControllerStrength = 53;
    static final int TRANSACTION_setUnityVersion = 54;
    static final int TRANSACTION_getControllerSensorDataTransfer = 55;
    static final int TRANSACTION_setIsEnbleHomeKey = 56;
    static final int TRANSACTION_getStationWhiteListNumber = 57;
    static final int TRANSACTION_getControllerBindingState = 58;
    static final int TRANSACTION_SetHeadDataAndPreTime = 59;
    static final int TRANSACTION_getControllerSensorStateWithHeadDataAndPreTime = 60;
    static final int TRANSACTION_getNDIVersion = 61;
    static final int TRANSACTION_isChargeing = 62;
    static final int TRANSACTION_getCtrChannel = 63;
    static final int TRANSACTION_getControllerFixedSensorState = 64;
    static final int TRANSACTION_getCtrlerPoseStateStatus = 65;
    static final int TRANSACTION_getControllerLinearVelocity = 66;
    static final int TRANSACTION_getController6dofPoseTime = 67;
    static final int TRANSACTION_setControllerChannel = 68;
    /**
     * Highest code in use. A new method needs the next unused number here and a matching case in
     * onTransact.
     */
    static final int TRANSACTION_resetChannel = 69;

    public CVControllerAIDLServiceStub() {
        // Registers this object under the descriptor so that queryLocalInterface in asInterface
        // finds it in-process.
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns null for a null binder. Otherwise it asks the binder for a local object registered
     * under DESCRIPTOR. In the same process that object is this stub, and calls become direct Java
     * calls with no Parcel at all. For a binder from another process the lookup yields null and
     * the binder is wrapped in a new proxy on every call.
     */
    public static CVControllerAIDLService asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        // The instanceof test sends a local object registered under this token but of another type
        // down the proxy path, instead of failing the cast below.
        if (iin == null || !(iin instanceof CVControllerAIDLService)) {
            return new CVControllerAIDLServiceProxy(obj);
        }
        // Reached only after the instanceof check, so the cast always succeeds.
        return (CVControllerAIDLService) iin;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case TRANSACTION_getControllerSensorState: {
                // Reads the token the caller wrote first and throws SecurityException if it is not
                // DESCRIPTOR. This has to come before any argument is read, because the token sits
                // at the front of the Parcel.
                data.enforceInterface(DESCRIPTOR);
                // If the implementation returns null, writeFloatArray writes a length of -1 and
                // the caller receives null instead of an empty array.
                float[] result = this.getControllerSensorState(data.readInt());
                // The exception header has to come before the result, because the reading side
                // checks it first and only then reads the value.
                reply.writeNoException();
                reply.writeFloatArray(result);
                return true;
            }
            case TRANSACTION_getControllerKeyEvent: {
                data.enforceInterface(DESCRIPTOR);
                int[] result = this.getControllerKeyEvent(data.readInt());
                reply.writeNoException();
                reply.writeIntArray(result);
                return true;
            }
            case TRANSACTION_getControllerConnectionState: {
                data.enforceInterface(DESCRIPTOR);
                int result = this.getControllerConnectionState(data.readInt());
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            // Void methods leave the reply holding only the header. The caller learns only that
            // the call finished.
            case TRANSACTION_resetControllerSensor: {
                data.enforceInterface(DESCRIPTOR);
                this.resetControllerSensor(data.readInt());
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getConnectDeviceMac: {
                data.enforceInterface(DESCRIPTOR);
                String result = this.getConnectDeviceMac();
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            case TRANSACTION_getServicePID: {
                data.enforceInterface(DESCRIPTOR);
                int result = this.getServicePID();
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_startCVControllerThread: {
                data.enforceInterface(DESCRIPTOR);
                // Java evaluates arguments left to right, so the first readInt fills the first
                // parameter. If the caller writes (2, 5), the call is startCVControllerThread(2,
                // 5). Swapping the writes on the sending side silently swaps the values.
                this.startCVControllerThread(data.readInt(), data.readInt());
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_stopCVControllerThread: {
                data.enforceInterface(DESCRIPTOR);
                this.stopCVControllerThread(data.readInt(), data.readInt());
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getControllerAngularVelocity: {
                data.enforceInterface(DESCRIPTOR);
                float[] result = this.getControllerAngularVelocity(data.readInt());
                reply.writeNoException();
                reply.writeFloatArray(result);
                return true;
            }
            case TRANSACTION_getControllerAcceleration: {
                data.enforceInterface(DESCRIPTOR);
                float[] result = this.getControllerAcceleration(data.readInt());
                reply.writeNoException();
                reply.writeFloatArray(result);
                return true;
            }
            case TRANSACTION_vibrateControllerStrength: {
                data.enforceInterface(DESCRIPTOR);
                this.vibrateControllerStrength(data.readInt(), data.readInt());
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_registerCallback: {
                data.enforceInterface(DESCRIPTOR);
                // The caller's binder is read, then converted to the callback interface by the
                // callback stub's asInterface before the implementation sees it.
                this.registerCallback(ICVAIDLServiceCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_unregisterCallback: {
                data.enforceInterface(DESCRIPTOR);
                // Decoded the same way as registerCallback, so the implementation receives the
                // unregister argument in the same form it received at registration.
                this.unregisterCallback(ICVAIDLServiceCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setMainControllerSerialNum: {
                data.enforceInterface(DESCRIPTOR);
                this.setMainControllerSerialNum(data.readInt());
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getMainControllerSerialNum: {
                data.enforceInterface(DESCRIPTOR);
                int result = this.getMainControllerSerialNum();
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_resetHeadSensorForController: {
                data.enforceInterface(DESCRIPTOR);
                this.resetHeadSensorForController();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getDeviceVersion: {
                data.enforceInterface(DESCRIPTOR);
                // Whatever the implementation produces is not written to the reply. The caller
                // gets only the header, as with the other void-style cases such as getControllerSn
                // and queryControllerVersionSN.
                this.getDeviceVersion(data.readInt());
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getControllerSn: {
                data.enforceInterface(DESCRIPTOR);
                this.getControllerSn(data.readInt());
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setControllerUnbind: {
                data.enforceInterface(DESCRIPTOR);
                this.setControllerUnbind(data.readInt());
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setStationRestart: {
                data.enforceInterface(DESCRIPTOR);
                this.setStationRestart();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_startStationOtaUpdate: {
                data.enforceInterface(DESCRIPTOR);
                this.startStationOtaUpdate();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_startControllerOtaUpdate: {
                data.enforceInterface(DESCRIPTOR);
                this.startControllerOtaUpdate(data.readInt(), data.readInt());
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_enterPairMode: {
                data.enforceInterface(DESCRIPTOR);
                this.enterPairMode(data.readInt());
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setControllerShutdown: {
                data.enforceInterface(DESCRIPTOR);
                this.setControllerShutdown(data.readInt());
                reply.writeNoException();
                return true;
            }
            // No arguments are read after the token, so the caller must send nothing but the
            // interface token.
            case TRANSACTION_getStationPairState: {
                data.enforceInterface(DESCRIPTOR);
                int result = this.getStationPairState();
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_getStationOtaUpdateProgress: {
                data.enforceInterface(DESCRIPTOR);
                int result = this.getStationOtaUpdateProgress();
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_getControllerOtaUpdateProgress: {
                data.enforceInterface(DESCRIPTOR);
                int result = this.getControllerOtaUpdateProgress();
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_interruptPairMode: {
                data.enforceInterface(DESCRIPTOR);
                this.interruptPairMode();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_queryControllerVersionSN: {
                data.enforceInterface(DESCRIPTOR);
                this.queryControllerVersionSN(data.readInt());
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_queryUniqueIdentifier: {
                data.enforceInterface(DESCRIPTOR);
                this.queryUniqueIdentifier();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getControllerSensorData: {
                data.enforceInterface(DESCRIPTOR);
                // The int comes first, then the array. createFloatArray reads a length prefix and
                // allocates a new array, or returns null when the length is -1.
                float[] result = this.getControllerSensorData(data.readInt(), data.createFloatArray());
                reply.writeNoException();
                reply.writeFloatArray(result);
                return true;
            }
            case TRANSACTION_GetControllerDofAbilityState: {
                data.enforceInterface(DESCRIPTOR);
                int result = this.GetControllerDofAbilityState(data.readInt());
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_getControllerHandness: {
                data.enforceInterface(DESCRIPTOR);
                int result = this.getControllerHandness();
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            // The float is read after the int, so the caller must write the int first and the
            // float second.
            case TRANSACTION_getControllerSensorStatePredict: {
                data.enforceInterface(DESCRIPTOR);
                float[] result = this.getControllerSensorStatePredict(data.readInt(), data.readFloat());
                reply.writeNoException();
                reply.writeFloatArray(result);
                return true;
            }
            case TRANSACTION_getControllerSensorDataPredict: {
                data.enforceInterface(DESCRIPTOR);
                // Three arguments in a fixed order: the int, the length-prefixed float array, then
                // the trailing float.
                float[] result = this.getControllerSensorDataPredict(data.readInt(), data.createFloatArray(), data.readFloat());
                reply.writeNoException();
                reply.writeFloatArray(result);
                return true;
            }
            case TRANSACTION_isEnbleTrigger: {
                data.enforceInterface(DESCRIPTOR);
                boolean result = this.isEnbleTrigger();
                reply.writeNoException();
                // Parcel has no boolean primitive here, so true goes out as 1 and false as 0.
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_getControllerDistanceInfo: {
                data.enforceInterface(DESCRIPTOR);
                float[] result = this.getControllerDistanceInfo(data.readInt());
                reply.writeNoException();
                reply.writeFloatArray(result);
                return true;
            }
            case TRANSACTION_setRFFixedFrequency: {
                data.enforceInterface(DESCRIPTOR);
                this.setRFFixedFrequency(data.readInt());
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getDeviceBleMac: {
                data.enforceInterface(DESCRIPTOR);
                this.getDeviceBleMac(data.readInt());
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_startCV2StationOtaUpdate: {
                data.enforceInterface(DESCRIPTOR);
                // readString returns null if the caller wrote a null string, so the implementation
                // can receive null.
                this.startCV2StationOtaUpdate(data.readString());
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_startCV2ControllerOtaUpdate: {
                data.enforceInterface(DESCRIPTOR);
                this.startCV2ControllerOtaUpdate(data.readInt(), data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_resetStationPower: {
                data.enforceInterface(DESCRIPTOR);
                this.resetStationPower();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_enterUSBPairMode: {
                data.enforceInterface(DESCRIPTOR);
                // Two strings are read in order. The first one written by the caller becomes the
                // first parameter.
                this.enterUSBPairMode(data.readString(), data.readString());
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getController6dofPose: {
                data.enforceInterface(DESCRIPTOR);
                float[] result = this.getController6dofPose(data.readInt());
                reply.writeNoException();
                reply.writeFloatArray(result);
                return true;
            }
            case TRANSACTION_getCV2ControllerConnectionState: {
                data.enforceInterface(DESCRIPTOR);
                int result = this.getCV2ControllerConnectionState(data.readInt());
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_getCV2ControllerKeyEvent: {
                data.enforceInterface(DESCRIPTOR);
                // Returned like getControllerKeyEvent: a length-prefixed int array, or length -1
                // for a null result.
                int[] result = this.getCV2ControllerKeyEvent(data.readInt());
                reply.writeNoException();
                reply.writeIntArray(result);
                return true;
            }
            case TRANSACTION_getType: {
                data.enforceInterface(DESCRIPTOR);
                int result = this.getType();
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_startBlePacketLossRate: {
                // One of several one-int void calls with the same shape: read the int, call, write
                // the header.
                data.enforceInterface(DESCRIPTOR);
                this.startBlePacketLossRate(data.readInt());
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_stopBlePacketLossRate: {
                data.enforceInterface(DESCRIPTOR);
                this.stopBlePacketLossRate(data.readInt());
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_startPairingMode: {
                data.enforceInterface(DESCRIPTOR);
                this.startPairingMode(data.readInt());
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_stopPairingMode: {
                data.enforceInterface(DESCRIPTOR);
                this.stopPairingMode(data.readInt());
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_SetCenterTransfer: {
                data.enforceInterface(DESCRIPTOR);
                // Two float arrays and then an int. Each array carries its own length, so the
                // arrays may differ in size or be null.
                this.SetCenterTransfer(data.createFloatArray(), data.createFloatArray(), data.readInt());
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_vibrateCV2ControllerStrength: {
                data.enforceInterface(DESCRIPTOR);
                // The float comes first, then two ints. A caller that writes the ints first would
                // have their bits reinterpreted as a float.
                this.vibrateCV2ControllerStrength(data.readFloat(), data.readInt(), data.readInt());
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setUnityVersion: {
                data.enforceInterface(DESCRIPTOR);
                this.setUnityVersion(data.readString());
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getControllerSensorDataTransfer: {
                data.enforceInterface(DESCRIPTOR);
                float[] result = this.getControllerSensorDataTransfer(data.readInt());
                reply.writeNoException();
                reply.writeFloatArray(result);
                return true;
            }
            case TRANSACTION_setIsEnbleHomeKey: {
                data.enforceInterface(DESCRIPTOR);
                boolean enabled;
                // Any nonzero int counts as true. For example 2 becomes true and 0 becomes false,
                // matching the 1/0 encoding used for boolean results.
                enabled = 0 != data.readInt();
                this.setIsEnbleHomeKey(enabled);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getStationWhiteListNumber: {
                data.enforceInterface(DESCRIPTOR);
                // Called for its effect only. Nothing follows the header, so the caller cannot
                // read a count from this reply.
                this.getStationWhiteListNumber();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getControllerBindingState: {
                data.enforceInterface(DESCRIPTOR);
                int result = this.getControllerBindingState(data.readInt());
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_SetHeadDataAndPreTime: {
                data.enforceInterface(DESCRIPTOR);
                // Array first, then the float.
                this.SetHeadDataAndPreTime(data.createFloatArray(), data.readFloat());
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getControllerSensorStateWithHeadDataAndPreTime: {
                data.enforceInterface(DESCRIPTOR);
                // Takes only the int. Reading the name alone, one might expect it to carry head
                // data, but no other argument is read here.
                float[] result = this.getControllerSensorStateWithHeadDataAndPreTime(data.readInt());
                reply.writeNoException();
                reply.writeFloatArray(result);
                return true;
            }
            case TRANSACTION_getNDIVersion: {
                data.enforceInterface(DESCRIPTOR);
                this.getNDIVersion(data.readInt());
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_isChargeing: {
                data.enforceInterface(DESCRIPTOR);
                // Boolean result encoded as 1 or 0, the same as isEnbleTrigger.
                boolean result = this.isChargeing(data.readInt());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_getCtrChannel: {
                data.enforceInterface(DESCRIPTOR);
                int result = this.getCtrChannel(data.readInt());
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_getControllerFixedSensorState: {
                data.enforceInterface(DESCRIPTOR);
                float[] result = this.getControllerFixedSensorState(data.readInt());
                reply.writeNoException();
                reply.writeFloatArray(result);
                return true;
            }
            case TRANSACTION_getCtrlerPoseStateStatus: {
                data.enforceInterface(DESCRIPTOR);
                int result = this.getCtrlerPoseStateStatus(data.readInt());
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_getControllerLinearVelocity: {
                data.enforceInterface(DESCRIPTOR);
                float[] result = this.getControllerLinearVelocity(data.readInt());
                reply.writeNoException();
                reply.writeFloatArray(result);
                return true;
            }
            case TRANSACTION_getController6dofPoseTime: {
                data.enforceInterface(DESCRIPTOR);
                long result = this.getController6dofPoseTime(data.readInt());
                reply.writeNoException();
                // A long takes eight bytes in the Parcel, so the caller must read it with readLong
                // rather than readInt.
                reply.writeLong(result);
                return true;
            }
            case TRANSACTION_setControllerChannel: {
                data.enforceInterface(DESCRIPTOR);
                // Both ints are read left to right before the call, and the int result follows the
                // header.
                int result = this.setControllerChannel(data.readInt(), data.readInt());
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_resetChannel: {
                data.enforceInterface(DESCRIPTOR);
                // No arguments, but unlike the other parameterless setters it returns an int after
                // the header.
                int result = this.resetChannel();
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            // Answers IBinder.getInterfaceDescriptor. This is the only case with no token check
            // and no exception header, because the asking side reads just the string.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }
        // Unknown codes go to Binder.onTransact, which handles the framework's own codes and
        // returns false for the rest. The caller's transact then sees false.
        return super.onTransact(code, data, reply, flags);
    }

}
