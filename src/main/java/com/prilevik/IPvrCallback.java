/*
 * Carries one event notification, a Bundle that may be null, across a binder boundary to a
 * listener. Stub.asInterface turns a binder into a callable listener: it returns the local object
 * when the listener lives in this process and a CallbackProxy otherwise. The proxy writes the
 * bundle into a parcel under transaction code 1, and onTransact reads it back in the same order
 * before calling onEventChanged on the implementing subclass.
 */
package com.prilevik;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IPvrCallback extends IInterface {
    abstract void onEventChanged(Bundle bundle) throws RemoteException;

    static abstract class Stub extends Binder implements IPvrCallback {
        public Stub() {
            attachInterface(this, "com.prilevik.IPvrCallback");
        }

        /**
         * Returns null for a null binder, and returns a binder registered in this process under
         * the same descriptor as itself, so those calls skip parceling.
         */
        public static IPvrCallback asInterface(IBinder binder) {
            if (binder == null)
                return null;

            IInterface in = binder.queryLocalInterface("com.prilevik.IPvrCallback");
            if ((in != null) && (in instanceof IPvrCallback))
                return (IPvrCallback) in;
            return new CallbackProxy(binder);
        }

        private static class CallbackProxy implements IPvrCallback {
            private IBinder remote;

            CallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

            public void onEventChanged(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.prilevik.IPvrCallback");
                    // A leading int marks presence: 1 followed by the bundle's contents, or 0
                    // alone for null, which case 1 of onTransact mirrors when reading.
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 makes this a blocking call, and readException rethrows any exception
                    // the receiving side wrote into the reply.
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.prilevik.IPvrCallback");
                    return true;
                }
                // The default arm sits before case 1, but that does not affect dispatch; any code
                // other than the two handled ones goes to Binder's own handling.
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
                case 1:
                    data.enforceInterface("com.prilevik.IPvrCallback");
                    Bundle bundle = null;
                    if (data.readInt() != 0) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    }
                    onEventChanged(
                            bundle);
                    reply.writeNoException();
                    return true;
            }

        }

        public IBinder asBinder() {
            return this;
        }
    }
}
