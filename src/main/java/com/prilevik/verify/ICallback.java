/*
 * Defines a Binder interface carrying a single int callback, with both sides of the plumbing.
 * Callers turn an IBinder into an ICallback through Stub.asInterface, which returns the object
 * itself when it lives in this process and otherwise wraps it in CallbackProxy. The proxy writes
 * the descriptor token and the int into a Parcel and sends transaction code 1. On the receiving
 * side, Stub.onTransact checks the token, reads the int and passes it to the subclass's callback.
 * Both sides must agree on the descriptor string and on code 1.
 */
package com.prilevik.verify;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICallback extends IInterface {
    void callback(int i) throws RemoteException;

    public static abstract class Stub extends Binder implements ICallback {

        private static class CallbackProxy implements ICallback {
            private IBinder remote;

            CallbackProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override // android.os.IInterface

            public IBinder asBinder() {
                return this.remote;
            }

            @Override // com.prilevik.verify.ICallback
            public void callback(int code) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.prilevik.verify.ICallback");
                    _data.writeInt(code);
                    // Flags 0 make this a blocking call that waits for the remote onTransact to
                    // finish; readException then rethrows any exception the remote side reported.
                    this.remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }


        public Stub() {
            // Registering under the descriptor lets queryLocalInterface in asInterface find this
            // object, so same-process callers skip parceling.
            attachInterface(this, "com.prilevik.verify.ICallback");
        }

        public static ICallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.prilevik.verify.ICallback");
            // The instanceof check means a mismatched local object is still wrapped in a proxy
            // rather than cast.
            if (iin != null && (iin instanceof ICallback)) {
                return (ICallback) iin;
            }
            return new CallbackProxy(obj);
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // A parcel whose token differs from the descriptor is rejected here before any
                    // argument is read.
                    data.enforceInterface("com.prilevik.verify.ICallback");
                    callback(data.readInt());
                    reply.writeNoException();
                    return true;
                // Answers the standard interface-descriptor query (IBinder.INTERFACE_TRANSACTION)
                // with this interface's name.
                case 1598968902:
                    reply.writeString("com.prilevik.verify.ICallback");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
