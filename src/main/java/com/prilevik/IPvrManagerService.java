/*
 * Defines the binder contract for a remote manager service that offers feature get and set,
 * service registration, callback registration and messaging, user settings and screen brightness.
 * Callers get an implementation through Stub.asInterface, which returns the in-process object
 * directly or wraps a remote binder in ServiceProxy. Each proxy method writes the interface token
 * and its arguments into a parcel, sends it under a fixed code from 1 to 9, and decodes the reply.
 * On the receiving side, Stub.onTransact checks the token, reads the arguments in the same order
 * and writes back the result. Codes and argument order must stay identical on both sides, because
 * parcels carry no field names.
 */
package com.prilevik;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IPvrManagerService extends IInterface {
    abstract boolean setSystemFeatures(int type, String data, IBinder token)
            throws RemoteException;

    abstract boolean addSystemService(String serviceName, IBinder service, IBinder token)
            throws RemoteException;

    abstract String getSystemFeatures(int type, IBinder token)
            throws RemoteException;

    abstract void addPvrCallback(String id, IPvrCallback callback, int type)
            throws RemoteException;

    abstract void removePvrCallback(String id)
            throws RemoteException;

    abstract void sendPvrMessage(String id, String event, int type)
            throws RemoteException;

    abstract void updateUserSettings(String countryCode)
            throws RemoteException;

    abstract int[] getScreenBrightnessLevel()
            throws RemoteException;

    abstract void setCurrentScreenBrightnessLevel(int brightnessMode, int level)
            throws RemoteException;

    static abstract class Stub extends Binder implements IPvrManagerService {
        public Stub() {
            attachInterface(this, "com.prilevik.IPvrManagerService");
        }

        /**
         * Returns null for a null binder and the local object when the service runs in this
         * process; otherwise each call makes a new ServiceProxy around the binder.
         */
        public static IPvrManagerService asInterface(IBinder binder) {
            if (binder == null)
                return null;

            IInterface in = binder.queryLocalInterface("com.prilevik.IPvrManagerService");
            if ((in != null) && (in instanceof IPvrManagerService))
                return (IPvrManagerService) in;
            return new ServiceProxy(binder);
        }

        private static class ServiceProxy implements IPvrManagerService {
            private IBinder remote;

            ServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

            public boolean setSystemFeatures(int type, String value, IBinder token) throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.prilevik.IPvrManagerService");
                    // Code 1 sends type, value and token in that order, and the reply carries the
                    // boolean as an int that is read as true for any nonzero value.
                    data.writeInt(type);
                    data.writeString(value);
                    data.writeStrongBinder(token);

                    remote.transact(1, data, reply, 0);
                    // readException must run before the result is read, because the reply starts
                    // with the exception header written by writeNoException or by a thrown
                    // exception.
                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Code 2 writes the service binder before the caller token, and case 2 of onTransact
             * reads two binders in that same order, so swapping the writes would silently exchange
             * the two.
             */
            public boolean addSystemService(String serviceName, IBinder service, IBinder token)
                    throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.prilevik.IPvrManagerService");
                    data.writeString(serviceName);
                    data.writeStrongBinder(service);
                    data.writeStrongBinder(token);

                    remote.transact(2, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Code 3 returns the string the remote side wrote, which may be null because
             * writeString and readString carry null through.
             */
            public String getSystemFeatures(int type, IBinder token)
                    throws RemoteException {
                String result = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.prilevik.IPvrManagerService");
                    data.writeInt(type);
                    data.writeStrongBinder(token);

                    remote.transact(3, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            public void addPvrCallback(String id, IPvrCallback callback, int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.prilevik.IPvrManagerService");
                    data.writeString(id);
                    // Only the callback's binder crosses the process. A null callback is sent as a
                    // null binder, which the stub turns back into null through
                    // IPvrCallback.Stub.asInterface.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    data.writeInt(type);
                    remote.transact(4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 5 carries only the id string; no callback binder is sent.
             */
            public void removePvrCallback(String id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.prilevik.IPvrManagerService");
                    data.writeString(id);
                    remote.transact(5, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 6 writes id, event and type, matching the three reads in case 6.
             */
            public void sendPvrMessage(String id, String event, int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.prilevik.IPvrManagerService");
                    data.writeString(id);
                    data.writeString(event);
                    data.writeInt(type);
                    remote.transact(6, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void updateUserSettings(String countryCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.prilevik.IPvrManagerService");
                    data.writeString(countryCode);
                    remote.transact(7, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 8 sends nothing but the token. createIntArray rebuilds the array from the
             * length-prefixed ints written by writeIntArray, and gives null when the service
             * returned null.
             */
            public int[] getScreenBrightnessLevel() throws RemoteException {
                int[] result = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.prilevik.IPvrManagerService");

                    remote.transact(8, data, reply, 0);
                    reply.readException();
                    result = reply.createIntArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            public void setCurrentScreenBrightnessLevel(int brightnessMode, int level) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.prilevik.IPvrManagerService");
                    data.writeInt(brightnessMode);
                    data.writeInt(level);
                    // The mode is written before the level, and the stub reads them back in that
                    // same order.
                    remote.transact(9, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Receiving-side dispatcher. Each case checks the interface token, reads the arguments in
         * the proxy's write order, calls the abstract method on the subclass, then writes an empty
         * exception header before any result. INTERFACE_TRANSACTION answers with the descriptor,
         * and unlisted codes fall through to Binder's handling after the switch.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.prilevik.IPvrManagerService");
                    return true;
                }
                case 1: {
                    // enforceInterface throws if the caller's token names a different descriptor,
                    // so a parcel built for another interface is rejected before any argument is
                    // read.
                    data.enforceInterface("com.prilevik.IPvrManagerService");
                    // Java evaluates arguments left to right, so the reads happen in the same int,
                    // string, binder order the proxy wrote them.
                    boolean result = setSystemFeatures(data.readInt(), data.readString(), data.readStrongBinder());
                    reply.writeNoException();
                    // Booleans travel as 1 or 0, which the proxy reads back with != 0.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 2: {
                    data.enforceInterface("com.prilevik.IPvrManagerService");
                    // The first binder read is the service and the second is the token, matching
                    // the proxy's write order.
                    boolean result = addSystemService(data.readString(), data.readStrongBinder(), data.readStrongBinder());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 3: {
                    data.enforceInterface("com.prilevik.IPvrManagerService");
                    String result = getSystemFeatures(data.readInt(), data.readStrongBinder());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 4: {
                    data.enforceInterface("com.prilevik.IPvrManagerService");
                    // The raw binder is wrapped back into an IPvrCallback, which is a proxy when
                    // the callback lives in another process.
                    addPvrCallback(data.readString(), IPvrCallback.Stub.asInterface(data.readStrongBinder()), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 5: {
                    data.enforceInterface("com.prilevik.IPvrManagerService");
                    removePvrCallback(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 6: {
                    data.enforceInterface("com.prilevik.IPvrManagerService");
                    sendPvrMessage(data.readString(), data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 7: {
                    data.enforceInterface("com.prilevik.IPvrManagerService");
                    updateUserSettings(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 8: {
                    data.enforceInterface("com.prilevik.IPvrManagerService");
                    int[] result = getScreenBrightnessLevel();
                    reply.writeNoException();
                    reply.writeIntArray(result);
                    return true;
                }
                case 9: {
                    data.enforceInterface("com.prilevik.IPvrManagerService");
                    setCurrentScreenBrightnessLevel(data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                }
            }
            // Reached only for unhandled codes, because every handled case returns inside the
            // switch.
            return super.onTransact(code, data, reply, flags);
        }

        public IBinder asBinder() {
            return this;
        }
    }
}
