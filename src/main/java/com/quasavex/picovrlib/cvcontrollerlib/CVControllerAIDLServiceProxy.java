/*
 * Carries every call of the controller service interface over one binder to another process and
 * returns what the far side writes back. Each method follows one pattern. It takes a request and a
 * reply Parcel from the pool, writes the interface token and then its arguments, and runs a
 * blocking transact with its own transaction code. It then lets readException rethrow any failure
 * the far side recorded, reads at most one result, and recycles both parcels in a finally block.
 * Apart from the binder fixed at construction the object keeps no state, and each call uses its
 * own pair of parcels. Ints, floats, longs, strings, int and float arrays and binders cross as
 * they are, while booleans travel as the ints 1 and 0.
 */
package com.quasavex.picovrlib.cvcontrollerlib;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Calling side of the binder interface, made by CVControllerAIDLServiceStub.asInterface for a remote
 * binder. Each call writes its arguments in the order the stub's onTransact reads them and reads the
 * reply the stub writes.
 */
public class CVControllerAIDLServiceProxy implements CVControllerAIDLService {
    /**
     * Written first into every request as the interface token. A stub that checks the token with
     * enforceInterface only accepts it when it matches that stub's descriptor character for
     * character, so a change here has to be made on both sides.
     */
    private static final String DESCRIPTOR = "com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService";

    /**
     * The binder of the service object in the other process, set once and never replaced. If that
     * process dies, calls through it throw RemoteException instead of reconnecting, and the caller
     * has to obtain a new proxy.
     */
    private final IBinder mRemote;

    /**
     * Package-private and stores the binder as given, with no null check. A null binder would
     * surface only as a NullPointerException on the first call.
     */
    CVControllerAIDLServiceProxy(IBinder remote) {
        mRemote = remote;
    }

    /**
     * Hands back the remote binder itself, so writing this proxy into a Parcel sends the service's
     * own binder and not a new local object.
     */
    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    /**
     * Sends one int and gets back a float array of whatever length the service wrote. The proxy
     * checks neither length nor null, so a caller that indexes into the result should test both
     * first.
     */
    @Override
    public float[] getControllerSensorState(int index) throws RemoteException {
        // Both parcels come from the shared pool. They are obtained before the try, so the finally
        // block always has two non-null parcels to recycle.
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        float[] _result;
        try {
            // The token must come before any argument, because the receiving side reads it first.
            // Writing an argument ahead of it would shift every later read by one value.
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(index);
            // Flags 0 make this a two-way call: the thread blocks until the service's onTransact
            // returns and has filled _reply. The boolean that transact returns is not checked.
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_getControllerSensorState, _data, _reply, 0);
            // readException reads the status header the service wrote ahead of the result. If that
            // header holds an exception, it is rethrown here before any result is read, so a
            // failed call never hands back a partly read value.
            _reply.readException();
            // createFloatArray reads a length and then that many floats. A length of -1 yields
            // null, and a length of 0 yields an empty array, so the two cases stay distinct for
            // the caller.
            _result = _reply.createFloatArray();
        } finally {
            // The finally block returns both parcels to the pool even when transact throws
            // RemoteException, for example DeadObjectException after the service process has died.
            // _result was already copied out, so nothing reads a parcel after it is recycled.
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    /**
     * Same exchange as getControllerSensorState, except that the reply is decoded with
     * createIntArray. The service side therefore has to write an int array here; reading the same
     * bytes as floats would reinterpret their bits.
     */
    @Override
    public int[] getControllerKeyEvent(int index) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int[] _result;
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(index);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_getControllerKeyEvent, _data, _reply, 0);
            _reply.readException();
            // A -1 length gives null, as with the float arrays. An empty array comes back as
            // length 0, not null.
            _result = _reply.createIntArray();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    /**
     * Returns the raw int the service wrote after the exception header. This proxy maps none of
     * the values to a meaning and checks no range.
     */
    @Override
    public int getControllerConnectionState(int index) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(index);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_getControllerConnectionState, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    /**
     * A void call still waits for the reply. readException is the only read, so a failure on the
     * service side reaches the caller, but no value comes back.
     */
    @Override
    public void resetControllerSensor(int index) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(index);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_resetControllerSensor, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * Sends only the token. The result can be null, because readString returns null for a string
     * that was written as null.
     */
    @Override
    public String getConnectDeviceMac() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        String _result;
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_getConnectDeviceMac, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readString();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    /**
     * Sends only the token and returns one int read after the exception header. The value is not
     * cached, so each call is a fresh round trip.
     */
    @Override
    public int getServicePID() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_getServicePID, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    /**
     * dt is written before threadType. Both are ints, so if the service read them in the other
     * order nothing would fail; the two values would just be swapped.
     */
    @Override
    public void startCVControllerThread(int dt, int threadType) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(dt);
            _data.writeInt(threadType);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_startCVControllerThread, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * Uses the same two-int layout as startCVControllerThread but its own transaction code. That
     * code alone tells the service which of the two operations to run.
     */
    @Override
    public void stopCVControllerThread(int dt, int threadType) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(dt);
            _data.writeInt(threadType);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_stopCVControllerThread, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * Request and reply layout match getControllerSensorState exactly, and only the transaction
     * code differs. Using the wrong constant would silently return the other method's array
     * instead of failing.
     */
    @Override
    public float[] getControllerAngularVelocity(int index) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        float[] _result;
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(index);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_getControllerAngularVelocity, _data, _reply, 0);
            _reply.readException();
            _result = _reply.createFloatArray();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    /**
     * One int out, one float array back, with no length fixed or checked on this side.
     */
    @Override
    public float[] getControllerAcceleration(int index) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        float[] _result;
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(index);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_getControllerAcceleration, _data, _reply, 0);
            _reply.readException();
            _result = _reply.createFloatArray();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    /**
     * lasttime is written before strength. Unlike vibrateCV2ControllerStrength, both values here
     * are ints and no index is sent.
     */
    @Override
    public void vibrateControllerStrength(int lasttime, int strength) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(lasttime);
            _data.writeInt(strength);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_vibrateControllerStrength, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * Passes a callback object to the service and waits for the reply, so any exception the
     * service throws while registering is rethrown here.
     */
    @Override
    public void registerCallback(ICVAIDLServiceCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // A null callback is sent as a null binder rather than causing a NullPointerException
            // in this method. A non-null callback's binder gives the far side an object through
            // which it can call into this process.
            _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_registerCallback, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * Mirrors registerCallback with its own transaction code and the same single-binder layout.
     */
    @Override
    public void unregisterCallback(ICVAIDLServiceCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // Writes whatever binder the callback's asBinder returns. The service can only relate
            // this request to an earlier registration if it receives the same binder that
            // registerCallback sent.
            _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_unregisterCallback, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * One int out and a void reply. The proxy keeps no local copy, so getMainControllerSerialNum
     * always asks the service again.
     */
    @Override
    public void setMainControllerSerialNum(int index) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(index);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_setMainControllerSerialNum, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * No cached value: every call crosses the binder, so calling it once per frame costs one
     * blocking transaction per frame.
     */
    @Override
    public int getMainControllerSerialNum() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_getMainControllerSerialNum, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    /**
     * Token-only request with a void reply. The reply is still read so that a service-side
     * exception reaches the caller.
     */
    @Override
    public void resetHeadSensorForController() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_resetHeadSensorForController, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * Reads nothing from the reply but the exception status, so this call returns no value to its
     * caller.
     */
    @Override
    public void getDeviceVersion(int deviceType) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(deviceType);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_getDeviceVersion, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * Same shape as getDeviceVersion: one int goes out and only the exception status is read back.
     */
    @Override
    public void getControllerSn(int index) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(index);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_getControllerSn, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * index is passed through without any range check in this proxy.
     */
    @Override
    public void setControllerUnbind(int index) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(index);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_setControllerUnbind, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * Token-only request, void reply. The call returns once the service's handler returns.
     */
    @Override
    public void setStationRestart() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_setStationRestart, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * Token-only request, void reply. The proxy waits only for the service's onTransact to return
     * and not for anything started there.
     */
    @Override
    public void startStationOtaUpdate() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_startStationOtaUpdate, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * otaMode is written before debugVer; both are plain ints and are not validated here.
     */
    @Override
    public void startControllerOtaUpdate(int otaMode, int debugVer) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(otaMode);
            _data.writeInt(debugVer);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_startControllerOtaUpdate, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * A single int mode goes out unchecked, and only the exception status is read back.
     */
    @Override
    public void enterPairMode(int mode) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(mode);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_enterPairMode, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * One int index out, void reply; the index reaches the service exactly as given.
     */
    @Override
    public void setControllerShutdown(int index) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(index);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_setControllerShutdown, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * Token-only request returning one int, read fresh on every call.
     */
    @Override
    public int getStationPairState() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_getStationPairState, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    /**
     * Each call is one blocking round trip, so polling this value costs one transaction per poll.
     */
    @Override
    public int getStationOtaUpdateProgress() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_getStationOtaUpdateProgress, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    /**
     * Unlike most controller calls, this takes no index and sends only the token.
     */
    @Override
    public int getControllerOtaUpdateProgress() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_getControllerOtaUpdateProgress, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    /**
     * Token-only request with a void reply, using its own transaction code.
     */
    @Override
    public void interruptPairMode() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_interruptPairMode, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * One int out; the reply is read only for its exception status.
     */
    @Override
    public void queryControllerVersionSN(int index) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(index);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_queryControllerVersionSN, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * Token-only request whose reply carries no value back to the caller.
     */
    @Override
    public void queryUniqueIdentifier() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_queryUniqueIdentifier, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * Sends an int and a float array and gets back a new float array.
     */
    @Override
    public float[] getControllerSensorData(int index, float[] rotation) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        float[] _result;
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(index);
            // writeFloatArray writes the length and then each element, or -1 for null. The array
            // travels one way only: nothing is read back into rotation, and the answer comes back
            // as a separate array.
            _data.writeFloatArray(rotation);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_getControllerSensorData, _data, _reply, 0);
            _reply.readException();
            _result = _reply.createFloatArray();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    /**
     * One int in, one int out, read right after the exception header.
     */
    @Override
    public int GetControllerDofAbilityState(int index) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(index);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_GetControllerDofAbilityState, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    /**
     * Token-only request returning one int.
     */
    @Override
    public int getControllerHandness() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_getControllerHandness, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    /**
     * Sends index followed by preTime.
     */
    @Override
    public float[] getControllerSensorStatePredict(int index, float preTime) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        float[] _result;
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(index);
            // preTime follows the int as a 4-byte float, so the service has to read it with
            // readFloat at exactly that position.
            _data.writeFloat(preTime);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_getControllerSensorStatePredict, _data, _reply, 0);
            _reply.readException();
            _result = _reply.createFloatArray();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    /**
     * Order on the wire is index, then the rotation array, then preTime. The service must read the
     * three in that order, because the array's variable length decides where preTime begins.
     */
    @Override
    public float[] getControllerSensorDataPredict(int index, float[] rotation, float preTime) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        float[] _result;
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(index);
            _data.writeFloatArray(rotation);
            _data.writeFloat(preTime);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_getControllerSensorDataPredict, _data, _reply, 0);
            _reply.readException();
            _result = _reply.createFloatArray();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    /**
     * Token-only request whose reply is decoded as a boolean.
     */
    @Override
    public boolean isEnbleTrigger() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_isEnbleTrigger, _data, _reply, 0);
            _reply.readException();
            // Any nonzero int counts as true: a reply of 1 or 2 gives true, and only 0 gives
            // false.
            _result = 0 != _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    /**
     * One int out; the returned float array may be null or of any length.
     */
    @Override
    public float[] getControllerDistanceInfo(int index) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        float[] _result;
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(index);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_getControllerDistanceInfo, _data, _reply, 0);
            _reply.readException();
            _result = _reply.createFloatArray();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    /**
     * freq is sent as a plain int with no range check here.
     */
    @Override
    public void setRFFixedFrequency(int freq) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(freq);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_setRFFixedFrequency, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * Same layout as getDeviceVersion: one int out, no value returned to the caller.
     */
    @Override
    public void getDeviceBleMac(int deviceType) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(deviceType);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_getDeviceBleMac, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * Sends one string after the token.
     */
    @Override
    public void startCV2StationOtaUpdate(String otaVersion) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // writeString accepts null, so a null otaVersion reaches the service as null rather
            // than failing in this proxy.
            _data.writeString(otaVersion);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_startCV2StationOtaUpdate, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * Order is otaMode, appVer, then otaVersion. The string comes last, so the service reads the
     * two ints before it.
     */
    @Override
    public void startCV2ControllerOtaUpdate(int otaMode, int appVer, String otaVersion) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(otaMode);
            _data.writeInt(appVer);
            _data.writeString(otaVersion);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_startCV2ControllerOtaUpdate, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * Token-only request with a void reply.
     */
    @Override
    public void resetStationPower() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_resetStationPower, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * Sends two strings, mac1 first.
     */
    @Override
    public void enterUSBPairMode(String mac1, String mac2) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // mac1 and mac2 share the same type, so swapping them on either side would go
            // unnoticed and simply exchange the two values.
            _data.writeString(mac1);
            _data.writeString(mac2);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_enterUSBPairMode, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * One int out, float array back. The proxy checks neither null nor length.
     */
    @Override
    public float[] getController6dofPose(int index) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        float[] _result;
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(index);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_getController6dofPose, _data, _reply, 0);
            _reply.readException();
            _result = _reply.createFloatArray();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    /**
     * Same layout as getControllerConnectionState but a separate transaction code, so the two
     * calls reach different handlers.
     */
    @Override
    public int getCV2ControllerConnectionState(int index) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(index);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_getCV2ControllerConnectionState, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    /**
     * Int array reply, decoded like getControllerKeyEvent and sent under its own transaction code.
     */
    @Override
    public int[] getCV2ControllerKeyEvent(int index) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int[] _result;
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(index);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_getCV2ControllerKeyEvent, _data, _reply, 0);
            _reply.readException();
            _result = _reply.createIntArray();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    /**
     * Token-only request returning one int.
     */
    @Override
    public int getType() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_getType, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    /**
     * translateMode is the only argument; only the exception status is read back.
     */
    @Override
    public void startBlePacketLossRate(int translateMode) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(translateMode);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_startBlePacketLossRate, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * Same single-int layout as startBlePacketLossRate; only the transaction code tells the two
     * apart.
     */
    @Override
    public void stopBlePacketLossRate(int translateMode) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(translateMode);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_stopBlePacketLossRate, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * state goes out as a single int with a void reply.
     */
    @Override
    public void startPairingMode(int state) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(state);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_startPairingMode, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * Same layout as startPairingMode with its own transaction code.
     */
    @Override
    public void stopPairingMode(int state) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(state);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_stopPairingMode, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * Unlike most calls here, index comes last, after the two arrays. Each array carries its own
     * length prefix, so the service has to read them in this same order.
     */
    @Override
    public void SetCenterTransfer(float[] centerPos, float[] centerRot, int index) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeFloatArray(centerPos);
            _data.writeFloatArray(centerRot);
            _data.writeInt(index);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_SetCenterTransfer, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * The float strength is written first, then index, then vibrateMode. Reading an int where the
     * float sits would reinterpret its bits, not fail.
     */
    @Override
    public void vibrateCV2ControllerStrength(float strength, int index, int vibrateMode) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeFloat(strength);
            _data.writeInt(index);
            _data.writeInt(vibrateMode);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_vibrateCV2ControllerStrength, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * Sends unityVersion as a string; null is allowed by writeString and arrives as null.
     */
    @Override
    public void setUnityVersion(String unityVersion) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeString(unityVersion);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_setUnityVersion, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * One int out, float array back, with the same nullability as the other array replies.
     */
    @Override
    public float[] getControllerSensorDataTransfer(int index) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        float[] _result;
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(index);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_getControllerSensorDataTransfer, _data, _reply, 0);
            _reply.readException();
            _result = _reply.createFloatArray();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    /**
     * Sends one boolean, encoded as an int.
     */
    @Override
    public void setIsEnbleHomeKey(boolean enabled) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // A boolean has no direct write here, so it goes as an int: true becomes 1 and false
            // becomes 0.
            _data.writeInt(enabled ? 1 : 0);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_setIsEnbleHomeKey, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * Token-only request; the reply is read only for its exception status.
     */
    @Override
    public void getStationWhiteListNumber() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_getStationWhiteListNumber, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * One int in, one int out.
     */
    @Override
    public int getControllerBindingState(int index) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(index);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_getControllerBindingState, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    /**
     * Sends the headPose array followed by preTime as a float.
     */
    @Override
    public void SetHeadDataAndPreTime(float[] headPose, float preTime) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeFloatArray(headPose);
            _data.writeFloat(preTime);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_SetHeadDataAndPreTime, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * The request carries only index. This proxy stores nothing from SetHeadDataAndPreTime, so
     * whatever that call set lives only on the service side.
     */
    @Override
    public float[] getControllerSensorStateWithHeadDataAndPreTime(int index) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        float[] _result;
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(index);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_getControllerSensorStateWithHeadDataAndPreTime, _data, _reply, 0);
            _reply.readException();
            _result = _reply.createFloatArray();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    /**
     * One int out; no value comes back through this call.
     */
    @Override
    public void getNDIVersion(int index) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(index);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_getNDIVersion, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * Reply decoded as a boolean: 0 gives false and any other int gives true.
     */
    @Override
    public boolean isChargeing(int index) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(index);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_isChargeing, _data, _reply, 0);
            _reply.readException();
            _result = 0 != _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    /**
     * One int in, one int out.
     */
    @Override
    public int getCtrChannel(int index) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(index);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_getCtrChannel, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    /**
     * One int out, float array back, which may be null.
     */
    @Override
    public float[] getControllerFixedSensorState(int index) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        float[] _result;
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(index);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_getControllerFixedSensorState, _data, _reply, 0);
            _reply.readException();
            _result = _reply.createFloatArray();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    /**
     * Returns the raw int unchanged; no mapping is done here.
     */
    @Override
    public int getCtrlerPoseStateStatus(int index) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(index);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_getCtrlerPoseStateStatus, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    /**
     * Same layout as getControllerAngularVelocity, selected only by its transaction code.
     */
    @Override
    public float[] getControllerLinearVelocity(int index) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        float[] _result;
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(index);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_getControllerLinearVelocity, _data, _reply, 0);
            _reply.readException();
            _result = _reply.createFloatArray();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    /**
     * The pose and its time come from two separate transactions, so they are not read together.
     * The service can change state between a getController6dofPose call and this one.
     */
    @Override
    public long getController6dofPoseTime(int index) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        long _result;
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(index);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_getController6dofPoseTime, _data, _reply, 0);
            _reply.readException();
            // readLong takes 8 bytes, so the service must write a long here; reading an int in its
            // place would misalign nothing after it but would drop the upper half of the value.
            _result = _reply.readLong();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    /**
     * Here channel is written before index, the reverse of the index-first order most calls use.
     * The int result is read after the exception header.
     */
    @Override
    public int setControllerChannel(int channel, int index) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(channel);
            _data.writeInt(index);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_setControllerChannel, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    /**
     * Token-only request that returns the int the service wrote.
     */
    @Override
    public int resetChannel() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            mRemote.transact(CVControllerAIDLServiceStub.TRANSACTION_resetChannel, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }
}
