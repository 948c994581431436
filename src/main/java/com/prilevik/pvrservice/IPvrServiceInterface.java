/*
 * Defines the binder contract of the VR service as 31 methods, each with its own transaction code.
 * The Proxy runs in the client and turns each call into a synchronous transact. It writes the
 * interface token and the arguments, then reads an exception header and the result. The Stub runs
 * in the service: onTransact checks the token, reads the arguments in the same order, calls the
 * implementation, and writes the header and the result. A Parcelable result is preceded by an int,
 * 1 or 0, that tells the client whether an object follows or whether the answer is null.
 */
package com.prilevik.pvrservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

/**
 * Binder interface of the device's PvrService, which PvrServiceManager binds. Its methods are the
 * ones PvrServiceManager calls; client and service must agree on the transaction codes below.
 */
public interface IPvrServiceInterface extends IInterface {
    int hasFeature(String feature) throws RemoteException;
    int getSupportedTrackingMode() throws RemoteException;
    /**
     * Returns null when the service answers with the 0 presence flag instead of an object. The
     * getters for device, display, lens and battery info behave the same way, so callers must
     * check each result before using it.
     */
    VersionInfo getVersionInfo() throws RemoteException;
    DeviceInfo getDeviceInfo() throws RemoteException;
    DisplayInfo getDisplayInfo() throws RemoteException;
    LensParameters getLensInfo() throws RemoteException;
    BatteryInfo getBatteryInfo() throws RemoteException;
    /**
     * Arrives as a ParcelFileDescriptor rebuilt from the reply, or as null when the service sends
     * the 0 flag.
     */
    ParcelFileDescriptor getShareMemoryFd() throws RemoteException;
    /**
     * predictTimeNS travels as a long. The result is null when the service has no TrackingData to
     * send.
     */
    TrackingData getTrackingDataExt(long predictTimeNS) throws RemoteException;
    /**
     * Both the key and the answer may be null, because writeString and readString carry null
     * through unchanged.
     */
    String getParameter(String key) throws RemoteException;
    int setParameter(String key, String value) throws RemoteException;
    /**
     * The callback travels as a binder object. A null callback is sent as a null binder rather
     * than calling asBinder on it.
     */
    int setClientStatusCallback(IClientStatusCallback callback) throws RemoteException;
    int setDisplayInterruptCallback(IDisplayInterruptCallback callback) throws RemoteException;
    int startVRMode() throws RemoteException;
    int stopVRMode() throws RemoteException;
    int resetTracking(int flags) throws RemoteException;
    int setThreadPriority(int threadId, int policy, int priority) throws RemoteException;
    /**
     * usedThisThread crosses as an int, 1 for true and 0 for false.
     */
    int setThreadAffinity(int threadId, int policy, boolean usedThisThread) throws RemoteException;
    int getVRMode() throws RemoteException;
    int setTrackingMode(int mode) throws RemoteException;
    /**
     * Both arrays travel with a length prefix, so a null array on either side arrives as null.
     */
    byte[] hmdGetFeature(byte[] inData) throws RemoteException;
    int hmdSetFeature(byte[] inData) throws RemoteException;
    int hmdSetProximitySensorStatus(int status) throws RemoteException;
    int hmdGetProximitySensorStatus() throws RemoteException;
    int hmdGetProximitySensorDelayTime() throws RemoteException;
    int hmdSetProximitySensorDelayTime(int time) throws RemoteException;
    int hmdGetScreenBrightness() throws RemoteException;
    int hmdSetScreenBrightness(int brightness) throws RemoteException;
    int hmdIsExist() throws RemoteException;
    /**
     * onResume and onPause return nothing, but the proxy still waits for the reply, so an
     * exception raised by the service reaches the caller.
     */
    void onResume() throws RemoteException;
    void onPause() throws RemoteException;

	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements IPvrServiceInterface {
	    /**
	     * Each proxy call writes this string as its interface token, and each stub case checks it
	     * with enforceInterface. It is also the key under which asInterface looks for a local
	     * object.
	     */
	    private static final String DESCRIPTOR = "com.prilevik.pvrservice.IPvrServiceInterface";

	    public Stub() {
	        // Registering this object under DESCRIPTOR lets queryLocalInterface return it inside
	        // the same process, so asInterface can skip the proxy there.
	        this.attachInterface(this, DESCRIPTOR);
	    }

	    /**
	     * Cast an IBinder object into an com.prilevik.pvrservice.IPvrServiceInterface interface,
	     * generating a proxy if needed.
	     */
	    public static IPvrServiceInterface asInterface(IBinder obj) {
	        // A null binder gives a null interface, not a Proxy wrapping null.
	        if (obj == null) {
	            return null;
	        }
	        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
	        // In the service's own process the binder is the Stub itself, so calls go straight to
	        // its methods without any parceling.
	        if (iin != null && iin instanceof IPvrServiceInterface) {
	            return (IPvrServiceInterface) iin;
	        }
	        // In another process the binder is remote, so the Proxy wraps it and every call
	        // becomes a transact.
	        return new IPvrServiceInterface.Stub.Proxy(obj);
	    }

	    @Override
	    public IBinder asBinder() {
	        // The stub is itself the Binder, so it returns this object.
	        return this;
	    }

	    @Override
	    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
	        // Each case reads its arguments in the order the matching Proxy method wrote them. It
	        // then calls the implementation and writes writeNoException before the result, which
	        // is the order in which the proxy reads them back.
	        switch (code) {
	            // Answers the framework's descriptor query with DESCRIPTOR. This case skips the
	            // token check because the query carries no token.
	            case INTERFACE_TRANSACTION: {
	                reply.writeString(DESCRIPTOR);
	                return true;
	            }
	            case TRANSACTION_hasFeature: {
	                // enforceInterface throws a SecurityException when the token differs from
	                // DESCRIPTOR, so such a call never reaches hasFeature.
	                data.enforceInterface(DESCRIPTOR);
	                String _arg0 = data.readString();
	                int _result = this.hasFeature(_arg0);
	                // The proxy's readException consumes this header before it reads the result
	                // int.
	                reply.writeNoException();
	                reply.writeInt(_result);
	                return true;
	            }
	            case TRANSACTION_getSupportedTrackingMode: {
	                data.enforceInterface(DESCRIPTOR);
	                int _result = this.getSupportedTrackingMode();
	                reply.writeNoException();
	                reply.writeInt(_result);
	                return true;
	            }
	            case TRANSACTION_getVersionInfo: {
	                data.enforceInterface(DESCRIPTOR);
	                VersionInfo _result = this.getVersionInfo();
	                reply.writeNoException();
	                // The leading int tells the proxy what follows: 1 means the object's fields
	                // come next, 0 alone means null. The proxy uses it to choose between CREATOR
	                // and null.
	                if (_result != null) {
	                    reply.writeInt(1);
	                    // PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value. The
	                    // info classes ignore the flags argument.
	                    _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	                } else {
	                    reply.writeInt(0);
	                }
	                return true;
	            }
	            case TRANSACTION_getDeviceInfo: {
	                data.enforceInterface(DESCRIPTOR);
	                DeviceInfo _result = this.getDeviceInfo();
	                reply.writeNoException();
	                if (_result != null) {
	                    reply.writeInt(1);
	                    _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	                } else {
	                    reply.writeInt(0);
	                }
	                return true;
	            }
	            case TRANSACTION_getDisplayInfo: {
	                data.enforceInterface(DESCRIPTOR);
	                DisplayInfo _result = this.getDisplayInfo();
	                reply.writeNoException();
	                if (_result != null) {
	                    reply.writeInt(1);
	                    _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	                } else {
	                    reply.writeInt(0);
	                }
	                return true;
	            }
	            case TRANSACTION_getLensInfo: {
	                data.enforceInterface(DESCRIPTOR);
	                LensParameters _result = this.getLensInfo();
	                reply.writeNoException();
	                if (_result != null) {
	                    reply.writeInt(1);
	                    _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	                } else {
	                    reply.writeInt(0);
	                }
	                return true;
	            }
	            case TRANSACTION_getBatteryInfo: {
	                data.enforceInterface(DESCRIPTOR);
	                BatteryInfo _result = this.getBatteryInfo();
	                reply.writeNoException();
	                if (_result != null) {
	                    reply.writeInt(1);
	                    _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	                } else {
	                    reply.writeInt(0);
	                }
	                return true;
	            }
	            case TRANSACTION_getShareMemoryFd: {
	                data.enforceInterface(DESCRIPTOR);
	                // A ParcelFileDescriptor written with PARCELABLE_WRITE_RETURN_VALUE closes the
	                // service's descriptor once it has been written into the reply. The client
	                // receives its own descriptor.
	                ParcelFileDescriptor _result = this.getShareMemoryFd();
	                reply.writeNoException();
	                if (_result != null) {
	                    reply.writeInt(1);
	                    _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	                } else {
	                    reply.writeInt(0);
	                }
	                return true;
	            }
	            case TRANSACTION_getTrackingDataExt: {
	                data.enforceInterface(DESCRIPTOR);
	                // Reads the long that the proxy wrote with writeLong; reading it as an int
	                // would desynchronise the parcel.
	                long _arg0 = data.readLong();
	                TrackingData _result = this.getTrackingDataExt(_arg0);
	                reply.writeNoException();
	                if (_result != null) {
	                    reply.writeInt(1);
	                    _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	                } else {
	                    reply.writeInt(0);
	                }
	                return true;
	            }
	            case TRANSACTION_getParameter: {
	                data.enforceInterface(DESCRIPTOR);
	                // A null key written by the proxy arrives here as null.
	                String _arg0 = data.readString();
	                String _result = this.getParameter(_arg0);
	                reply.writeNoException();
	                // A null result is written as a null string, and the proxy's readString
	                // returns it as null.
	                reply.writeString(_result);
	                return true;
	            }
	            case TRANSACTION_setParameter: {
	                data.enforceInterface(DESCRIPTOR);
	                // The key is read before the value, which matches the proxy's write order.
	                String _arg0 = data.readString();
	                String _arg1 = data.readString();
	                int _result = this.setParameter(_arg0, _arg1);
	                reply.writeNoException();
	                reply.writeInt(_result);
	                return true;
	            }
	            case TRANSACTION_setClientStatusCallback: {
	                data.enforceInterface(DESCRIPTOR);
	                // Turns the received binder back into an IClientStatusCallback, so the service
	                // can call the client later through it.
	                IClientStatusCallback _arg0 = IClientStatusCallback.Stub.asInterface(data.readStrongBinder());
	                int _result = this.setClientStatusCallback(_arg0);
	                reply.writeNoException();
	                reply.writeInt(_result);
	                return true;
	            }
	            case TRANSACTION_setDisplayInterruptCallback: {
	                data.enforceInterface(DESCRIPTOR);
	                // Handled the same way as the client status callback, only with the display
	                // interrupt interface.
	                IDisplayInterruptCallback _arg0 = IDisplayInterruptCallback.Stub.asInterface(data.readStrongBinder());
	                int _result = this.setDisplayInterruptCallback(_arg0);
	                reply.writeNoException();
	                reply.writeInt(_result);
	                return true;
	            }
	            case TRANSACTION_startVRMode: {
	                data.enforceInterface(DESCRIPTOR);
	                int _result = this.startVRMode();
	                reply.writeNoException();
	                reply.writeInt(_result);
	                return true;
	            }
	            case TRANSACTION_stopVRMode: {
	                data.enforceInterface(DESCRIPTOR);
	                int _result = this.stopVRMode();
	                reply.writeNoException();
	                reply.writeInt(_result);
	                return true;
	            }
	            case TRANSACTION_resetTracking: {
	                data.enforceInterface(DESCRIPTOR);
	                int _arg0 = data.readInt();
	                int _result = this.resetTracking(_arg0);
	                reply.writeNoException();
	                reply.writeInt(_result);
	                return true;
	            }
	            case TRANSACTION_setThreadPriority: {
	                data.enforceInterface(DESCRIPTOR);
	                // Reads threadId, policy and priority in that order. Swapping two writes on
	                // either side would, for example, pass a priority as the policy.
	                int _arg0 = data.readInt();
	                int _arg1 = data.readInt();
	                int _arg2 = data.readInt();
	                int _result = this.setThreadPriority(_arg0, _arg1, _arg2);
	                reply.writeNoException();
	                reply.writeInt(_result);
	                return true;
	            }
	            case TRANSACTION_setThreadAffinity: {
	                data.enforceInterface(DESCRIPTOR);
	                int _arg0 = data.readInt();
	                int _arg1 = data.readInt();
	                // Any nonzero int reads as true, not only the 1 that the proxy writes.
	                boolean _arg2 = data.readInt() != 0;
	                int _result = this.setThreadAffinity(_arg0, _arg1, _arg2);
	                reply.writeNoException();
	                reply.writeInt(_result);
	                return true;
	            }
	            case TRANSACTION_getVRMode: {
	                data.enforceInterface(DESCRIPTOR);
	                int _result = this.getVRMode();
	                reply.writeNoException();
	                reply.writeInt(_result);
	                return true;
	            }
	            case TRANSACTION_setTrackingMode: {
	                data.enforceInterface(DESCRIPTOR);
	                int _arg0 = data.readInt();
	                int _result = this.setTrackingMode(_arg0);
	                reply.writeNoException();
	                reply.writeInt(_result);
	                return true;
	            }
	            case TRANSACTION_hmdGetFeature: {
	                data.enforceInterface(DESCRIPTOR);
	                // Reads a length-prefixed array, so a null array from the proxy arrives as
	                // null.
	                byte[] _arg0 = data.createByteArray();
	                byte[] _result = this.hmdGetFeature(_arg0);
	                reply.writeNoException();
	                // A null result array is written with a negative length, which the proxy's
	                // createByteArray turns back into null.
	                reply.writeByteArray(_result);
	                return true;
	            }
	            case TRANSACTION_hmdSetFeature: {
	                data.enforceInterface(DESCRIPTOR);
	                byte[] _arg0 = data.createByteArray();
	                int _result = this.hmdSetFeature(_arg0);
	                reply.writeNoException();
	                reply.writeInt(_result);
	                return true;
	            }
	            case TRANSACTION_hmdSetProximitySensorStatus: {
	                data.enforceInterface(DESCRIPTOR);
	                int _arg0 = data.readInt();
	                int _result = this.hmdSetProximitySensorStatus(_arg0);
	                reply.writeNoException();
	                reply.writeInt(_result);
	                return true;
	            }
	            case TRANSACTION_hmdGetProximitySensorStatus: {
	                data.enforceInterface(DESCRIPTOR);
	                int _result = this.hmdGetProximitySensorStatus();
	                reply.writeNoException();
	                reply.writeInt(_result);
	                return true;
	            }
	            case TRANSACTION_hmdGetProximitySensorDelayTime: {
	                data.enforceInterface(DESCRIPTOR);
	                int _result = this.hmdGetProximitySensorDelayTime();
	                reply.writeNoException();
	                reply.writeInt(_result);
	                return true;
	            }
	            case TRANSACTION_hmdSetProximitySensorDelayTime: {
	                data.enforceInterface(DESCRIPTOR);
	                int _arg0 = data.readInt();
	                int _result = this.hmdSetProximitySensorDelayTime(_arg0);
	                reply.writeNoException();
	                reply.writeInt(_result);
	                return true;
	            }
	            case TRANSACTION_hmdGetScreenBrightness: {
	                data.enforceInterface(DESCRIPTOR);
	                int _result = this.hmdGetScreenBrightness();
	                reply.writeNoException();
	                reply.writeInt(_result);
	                return true;
	            }
	            case TRANSACTION_hmdSetScreenBrightness: {
	                data.enforceInterface(DESCRIPTOR);
	                int _arg0 = data.readInt();
	                int _result = this.hmdSetScreenBrightness(_arg0);
	                reply.writeNoException();
	                reply.writeInt(_result);
	                return true;
	            }
	            case TRANSACTION_hmdIsExist: {
	                data.enforceInterface(DESCRIPTOR);
	                int _result = this.hmdIsExist();
	                reply.writeNoException();
	                reply.writeInt(_result);
	                return true;
	            }
	            case TRANSACTION_onResume: {
	                data.enforceInterface(DESCRIPTOR);
	                // No result follows writeNoException, so the proxy only checks the exception
	                // header.
	                this.onResume();
	                reply.writeNoException();
	                return true;
	            }
	            case TRANSACTION_onPause: {
	                data.enforceInterface(DESCRIPTOR);
	                this.onPause();
	                reply.writeNoException();
	                return true;
	            }
	        }
	        // Codes not listed here fall through to Binder.onTransact. It handles the framework's
	        // own codes and returns false for any code it does not know.
	        return super.onTransact(code, data, reply, flags);
	    }

	    /**
	     * Client side of the interface; it keeps no state besides the remote binder.
	     */
	    private static class Proxy implements IPvrServiceInterface {
	        private IBinder mRemote;

	        Proxy(IBinder remote) {
	            mRemote = remote;
	        }

	        @Override
	        public IBinder asBinder() {
	            // Returns the remote binder, not this Proxy, so a comparison by binder matches the
	            // object the service handed out.
	            return mRemote;
	        }

	        /**
	         * Not part of IPvrServiceInterface. It reports the same DESCRIPTOR that every call
	         * writes as its token.
	         */
	        public String getInterfaceDescriptor() {
	            return DESCRIPTOR;
	        }

	        @Override
	        public int hasFeature(String feature) throws RemoteException {
	            // Each call takes two pooled Parcels and hands both back in the finally block, so
	            // they return to the pool even when transact or readException throws.
	            Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            int _result;
	            try {
	                // The token must come first, because the stub's enforceInterface reads it
	                // before any argument.
	                _data.writeInterfaceToken(DESCRIPTOR);
	                _data.writeString(feature);
	                // Flag 0 makes the call synchronous: the thread blocks until the service's
	                // onTransact has filled _reply. If the service process has died, transact
	                // throws a RemoteException.
	                mRemote.transact(Stub.TRANSACTION_hasFeature, _data, _reply, 0);
	                // Rethrows any exception that the service reported before the result is read.
	                // Against writeNoException it just consumes the header.
	                _reply.readException();
	                _result = _reply.readInt();
	            } finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	            return _result;
	        }

	        @Override
	        public int getSupportedTrackingMode() throws RemoteException {
	            Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            int _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                // Sends no arguments after the token; the reply holds only the header and one
	                // int.
	                mRemote.transact(Stub.TRANSACTION_getSupportedTrackingMode, _data, _reply, 0);
	                _reply.readException();
	                _result = _reply.readInt();
	            } finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	            return _result;
	        }

	        @Override
	        public VersionInfo getVersionInfo() throws RemoteException {
	            Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            VersionInfo _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                mRemote.transact(Stub.TRANSACTION_getVersionInfo, _data, _reply, 0);
	                _reply.readException();
	                // A leading 0 gives null and nothing more is read. A 1 means the fields
	                // follow, and VersionInfo.CREATOR reads them in its own order.
	                _result = _reply.readInt() != 0 ? VersionInfo.CREATOR.createFromParcel(_reply) : null;
	            } finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	            return _result;
	        }

	        @Override
	        public DeviceInfo getDeviceInfo() throws RemoteException {
	            Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            DeviceInfo _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                mRemote.transact(Stub.TRANSACTION_getDeviceInfo, _data, _reply, 0);
	                _reply.readException();
	                // Same presence check as getVersionInfo, here for the device name string.
	                _result = _reply.readInt() != 0 ? DeviceInfo.CREATOR.createFromParcel(_reply) : null;
	            } finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	            return _result;
	        }

	        @Override
	        public DisplayInfo getDisplayInfo() throws RemoteException {
	            Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            DisplayInfo _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                mRemote.transact(Stub.TRANSACTION_getDisplayInfo, _data, _reply, 0);
	                _reply.readException();
	                // On a 1, DisplayInfo.CREATOR reads two ints and then a float.
	                _result = _reply.readInt() != 0 ? DisplayInfo.CREATOR.createFromParcel(_reply) : null;
	            } finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	            return _result;
	        }

	        @Override
	        public LensParameters getLensInfo() throws RemoteException {
	            Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            LensParameters _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                mRemote.transact(Stub.TRANSACTION_getLensInfo, _data, _reply, 0);
	                _reply.readException();
	                // Same presence check, with LensParameters.CREATOR reading the lens fields.
	                _result = _reply.readInt() != 0 ? LensParameters.CREATOR.createFromParcel(_reply) : null;
	            } finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	            return _result;
	        }

	        @Override
	        public BatteryInfo getBatteryInfo() throws RemoteException {
	            Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            BatteryInfo _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                mRemote.transact(Stub.TRANSACTION_getBatteryInfo, _data, _reply, 0);
	                _reply.readException();
	                // On a 1, BatteryInfo.CREATOR reads the level and then the status.
	                _result = _reply.readInt() != 0 ? BatteryInfo.CREATOR.createFromParcel(_reply) : null;
	            } finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	            return _result;
	        }

	        @Override
	        public ParcelFileDescriptor getShareMemoryFd() throws RemoteException {
	            Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            ParcelFileDescriptor _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                mRemote.transact(Stub.TRANSACTION_getShareMemoryFd, _data, _reply, 0);
	                _reply.readException();
	                // On a 1, the descriptor is rebuilt from the reply into a ParcelFileDescriptor
	                // in this process.
	                _result = _reply.readInt() != 0 ? ParcelFileDescriptor.CREATOR.createFromParcel(_reply) : null;
	            } finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	            return _result;
	        }

	        @Override
	        public TrackingData getTrackingDataExt(long predictTimeNS) throws RemoteException {
	            Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            TrackingData _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                // The prediction time is written as a long, to match the stub's readLong.
	                _data.writeLong(predictTimeNS);
	                mRemote.transact(Stub.TRANSACTION_getTrackingDataExt, _data, _reply, 0);
	                _reply.readException();
	                _result = _reply.readInt() != 0 ? TrackingData.CREATOR.createFromParcel(_reply) : null;
	            } finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	            return _result;
	        }

	        @Override
	        public String getParameter(String key) throws RemoteException {
	            Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            String _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                // A null key is written as a null string and arrives at the service as null.
	                _data.writeString(key);
	                mRemote.transact(Stub.TRANSACTION_getParameter, _data, _reply, 0);
	                _reply.readException();
	                _result = _reply.readString();
	            } finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	            return _result;
	        }

	        @Override
	        public int setParameter(String key, String value) throws RemoteException {
	            Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            int _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                // The key goes before the value; the stub reads them in this same order.
	                _data.writeString(key);
	                _data.writeString(value);
	                mRemote.transact(Stub.TRANSACTION_setParameter, _data, _reply, 0);
	                _reply.readException();
	                _result = _reply.readInt();
	            } finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	            return _result;
	        }

	        @Override
	        public int setClientStatusCallback(IClientStatusCallback callback) throws RemoteException {
	            Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            int _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                // A null callback is sent as a null binder instead of calling asBinder on
	                // null.
	                _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
	                mRemote.transact(Stub.TRANSACTION_setClientStatusCallback, _data, _reply, 0);
	                _reply.readException();
	                _result = _reply.readInt();
	            } finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	            return _result;
	        }

	        @Override
	        public int setDisplayInterruptCallback(IDisplayInterruptCallback callback) throws RemoteException {
	            Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            int _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                // Same null handling as setClientStatusCallback.
	                _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
	                mRemote.transact(Stub.TRANSACTION_setDisplayInterruptCallback, _data, _reply, 0);
	                _reply.readException();
	                _result = _reply.readInt();
	            } finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	            return _result;
	        }

	        @Override
	        public int startVRMode() throws RemoteException {
	            Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            int _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                mRemote.transact(Stub.TRANSACTION_startVRMode, _data, _reply, 0);
	                _reply.readException();
	                _result = _reply.readInt();
	            } finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	            return _result;
	        }

	        @Override
	        public int stopVRMode() throws RemoteException {
	            Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            int _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                mRemote.transact(Stub.TRANSACTION_stopVRMode, _data, _reply, 0);
	                _reply.readException();
	                _result = _reply.readInt();
	            } finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	            return _result;
	        }

	        @Override
	        public int resetTracking(int flags) throws RemoteException {
	            Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            int _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                // The flags travel as a plain int; the service alone gives them meaning.
	                _data.writeInt(flags);
	                mRemote.transact(Stub.TRANSACTION_resetTracking, _data, _reply, 0);
	                _reply.readException();
	                _result = _reply.readInt();
	            } finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	            return _result;
	        }

	        @Override
	        public int setThreadPriority(int threadId, int policy, int priority) throws RemoteException {
	            Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            int _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                // Writes threadId, policy and priority in the order that the stub's three
	                // readInt calls expect.
	                _data.writeInt(threadId);
	                _data.writeInt(policy);
	                _data.writeInt(priority);
	                mRemote.transact(Stub.TRANSACTION_setThreadPriority, _data, _reply, 0);
	                _reply.readException();
	                _result = _reply.readInt();
	            } finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	            return _result;
	        }

	        @Override
	        public int setThreadAffinity(int threadId, int policy, boolean usedThisThread) throws RemoteException {
	            Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            int _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                _data.writeInt(threadId);
	                _data.writeInt(policy);
	                // The boolean crosses as 1 or 0, because the stub reads it back with readInt.
	                _data.writeInt(usedThisThread ? 1 : 0);
	                mRemote.transact(Stub.TRANSACTION_setThreadAffinity, _data, _reply, 0);
	                _reply.readException();
	                _result = _reply.readInt();
	            } finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	            return _result;
	        }

	        @Override
	        public int getVRMode() throws RemoteException {
	            Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            int _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                mRemote.transact(Stub.TRANSACTION_getVRMode, _data, _reply, 0);
	                _reply.readException();
	                _result = _reply.readInt();
	            } finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	            return _result;
	        }

	        @Override
	        public int setTrackingMode(int mode) throws RemoteException {
	            Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            int _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                // The mode is passed as a plain int; the result is whatever int the service
	                // returns.
	                _data.writeInt(mode);
	                mRemote.transact(Stub.TRANSACTION_setTrackingMode, _data, _reply, 0);
	                _reply.readException();
	                _result = _reply.readInt();
	            } finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	            return _result;
	        }

	        @Override
	        public byte[] hmdGetFeature(byte[] inData) throws RemoteException {
	            Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            byte[] _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                // A null inData is written with a negative length and reaches the service as
	                // null.
	                _data.writeByteArray(inData);
	                mRemote.transact(Stub.TRANSACTION_hmdGetFeature, _data, _reply, 0);
	                _reply.readException();
	                // The answer is null when the service wrote a null array.
	                _result = _reply.createByteArray();
	            } finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	            return _result;
	        }

	        @Override
	        public int hmdSetFeature(byte[] inData) throws RemoteException {
	            Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            int _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                // The bytes are passed unchanged; only the int status comes back.
	                _data.writeByteArray(inData);
	                mRemote.transact(Stub.TRANSACTION_hmdSetFeature, _data, _reply, 0);
	                _reply.readException();
	                _result = _reply.readInt();
	            } finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	            return _result;
	        }

	        @Override
	        public int hmdSetProximitySensorStatus(int status) throws RemoteException {
	            Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            int _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                // The status is sent as a plain int and the service's int reply is returned.
	                _data.writeInt(status);
	                mRemote.transact(Stub.TRANSACTION_hmdSetProximitySensorStatus, _data, _reply, 0);
	                _reply.readException();
	                _result = _reply.readInt();
	            } finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	            return _result;
	        }

	        @Override
	        public int hmdGetProximitySensorStatus() throws RemoteException {
	            Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            int _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                mRemote.transact(Stub.TRANSACTION_hmdGetProximitySensorStatus, _data, _reply, 0);
	                _reply.readException();
	                _result = _reply.readInt();
	            } finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	            return _result;
	        }

	        @Override
	        public int hmdGetProximitySensorDelayTime() throws RemoteException {
	            Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            int _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                mRemote.transact(Stub.TRANSACTION_hmdGetProximitySensorDelayTime, _data, _reply, 0);
	                _reply.readException();
	                _result = _reply.readInt();
	            } finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	            return _result;
	        }

	        @Override
	        public int hmdSetProximitySensorDelayTime(int time) throws RemoteException {
	            Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            int _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                // The delay is sent as a plain int, with no unit or range applied on this
	                // side.
	                _data.writeInt(time);
	                mRemote.transact(Stub.TRANSACTION_hmdSetProximitySensorDelayTime, _data, _reply, 0);
	                _reply.readException();
	                _result = _reply.readInt();
	            } finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	            return _result;
	        }

	        @Override
	        public int hmdGetScreenBrightness() throws RemoteException {
	            Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            int _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                mRemote.transact(Stub.TRANSACTION_hmdGetScreenBrightness, _data, _reply, 0);
	                _reply.readException();
	                _result = _reply.readInt();
	            } finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	            return _result;
	        }

	        @Override
	        public int hmdSetScreenBrightness(int brightness) throws RemoteException {
	            Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            int _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                // The brightness is sent as a plain int, with no range check on the client
	                // side.
	                _data.writeInt(brightness);
	                mRemote.transact(Stub.TRANSACTION_hmdSetScreenBrightness, _data, _reply, 0);
	                _reply.readException();
	                _result = _reply.readInt();
	            } finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	            return _result;
	        }

	        @Override
	        public int hmdIsExist() throws RemoteException {
	            Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            int _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                // Takes no arguments; the only data sent is the token.
	                mRemote.transact(Stub.TRANSACTION_hmdIsExist, _data, _reply, 0);
	                _reply.readException();
	                _result = _reply.readInt();
	            } finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	            return _result;
	        }

	        @Override
	        public void onResume() throws RemoteException {
	            Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                mRemote.transact(Stub.TRANSACTION_onResume, _data, _reply, 0);
	                // There is no result to read, but readException still makes an exception from
	                // the service's onResume surface here.
	                _reply.readException();
	            } finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	        }

	        @Override
	        public void onPause() throws RemoteException {
	            Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                mRemote.transact(Stub.TRANSACTION_onPause, _data, _reply, 0);
	                // Like onResume, this call waits for the reply and can rethrow an exception
	                // from the service.
	                _reply.readException();
	            } finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	        }
	    }

	    /**
	     * The codes run consecutively from FIRST_CALL_TRANSACTION in the order the methods are
	     * declared, from hasFeature at +0 to onPause at +30. Inserting a method in the middle
	     * shifts every later code.
	     */
	    static final int TRANSACTION_hasFeature = IBinder.FIRST_CALL_TRANSACTION + 0;
	    static final int TRANSACTION_getSupportedTrackingMode = IBinder.FIRST_CALL_TRANSACTION + 1;
	    static final int TRANSACTION_getVersionInfo = IBinder.FIRST_CALL_TRANSACTION + 2;
	    static final int TRANSACTION_getDeviceInfo = IBinder.FIRST_CALL_TRANSACTION + 3;
	    static final int TRANSACTION_getDisplayInfo = IBinder.FIRST_CALL_TRANSACTION + 4;
	    static final int TRANSACTION_getLensInfo = IBinder.FIRST_CALL_TRANSACTION + 5;
	    static final int TRANSACTION_getBatteryInfo = IBinder.FIRST_CALL_TRANSACTION + 6;
	    static final int TRANSACTION_getShareMemoryFd = IBinder.FIRST_CALL_TRANSACTION + 7;
	    static final int TRANSACTION_getTrackingDataExt = IBinder.FIRST_CALL_TRANSACTION + 8;
	    static final int TRANSACTION_getParameter = IBinder.FIRST_CALL_TRANSACTION + 9;
	    static final int TRANSACTION_setParameter = IBinder.FIRST_CALL_TRANSACTION + 10;
	    static final int TRANSACTION_setClientStatusCallback = IBinder.FIRST_CALL_TRANSACTION + 11;
	    static final int TRANSACTION_setDisplayInterruptCallback = IBinder.FIRST_CALL_TRANSACTION + 12;
	    static final int TRANSACTION_startVRMode = IBinder.FIRST_CALL_TRANSACTION + 13;
	    static final int TRANSACTION_stopVRMode = IBinder.FIRST_CALL_TRANSACTION + 14;
	    /**
	     * resetTracking uses code +15. Because the codes are offsets, removing an earlier constant
	     * would renumber this one.
	     */
	    static final int TRANSACTION_resetTracking = IBinder.FIRST_CALL_TRANSACTION + 15;
	    static final int TRANSACTION_setThreadPriority = IBinder.FIRST_CALL_TRANSACTION + 16;
	    static final int TRANSACTION_setThreadAffinity = IBinder.FIRST_CALL_TRANSACTION + 17;
	    static final int TRANSACTION_getVRMode = IBinder.FIRST_CALL_TRANSACTION + 18;
	    static final int TRANSACTION_setTrackingMode = IBinder.FIRST_CALL_TRANSACTION + 19;
	    static final int TRANSACTION_hmdGetFeature = IBinder.FIRST_CALL_TRANSACTION + 20;
	    static final int TRANSACTION_hmdSetFeature = IBinder.FIRST_CALL_TRANSACTION + 21;
	    static final int TRANSACTION_hmdSetProximitySensorStatus = IBinder.FIRST_CALL_TRANSACTION + 22;
	    static final int TRANSACTION_hmdGetProximitySensorStatus = IBinder.FIRST_CALL_TRANSACTION + 23;
	    static final int TRANSACTION_hmdGetProximitySensorDelayTime = IBinder.FIRST_CALL_TRANSACTION + 24;
	    static final int TRANSACTION_hmdSetProximitySensorDelayTime = IBinder.FIRST_CALL_TRANSACTION + 25;
	    static final int TRANSACTION_hmdGetScreenBrightness = IBinder.FIRST_CALL_TRANSACTION + 26;
	    static final int TRANSACTION_hmdSetScreenBrightness = IBinder.FIRST_CALL_TRANSACTION + 27;
	    static final int TRANSACTION_hmdIsExist = IBinder.FIRST_CALL_TRANSACTION + 28;
	    static final int TRANSACTION_onResume = IBinder.FIRST_CALL_TRANSACTION + 29;
	    /**
	     * The last code. FIRST_CALL_TRANSACTION is 1, so the 31 codes run from 1 to 31.
	     */
	    static final int TRANSACTION_onPause = IBinder.FIRST_CALL_TRANSACTION + 30;
	}
}
