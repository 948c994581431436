/*
 * Receives onQueryResult calls over Binder and passes them to the subclass, and sends them to a
 * remote receiver through the nested Proxy. The constructor attaches this object under DESCRIPTOR,
 * and that is what lets asInterface find it in-process through queryLocalInterface instead of
 * wrapping it. Both sides must agree on the transaction code and on the parcel layout: the
 * interface token, then method, then result, which onTransact reads back in that order.
 */
package com.quasavex.picovrlib.cvcontrollerlib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server side of the callback interface, implemented by the service's client. asInterface gives the
 * object itself in-process and a Proxy for a remote binder.
 */
public abstract class ICVAIDLServiceCallbackStub extends Binder implements ICVAIDLServiceCallback {
    private static final String DESCRIPTOR = "com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback";

    /**
     * First user transaction code. A Proxy sends it and onTransact dispatches on it, so both sides
     * must keep the same value.
     */
    static final int TRANSACTION_onQueryResult = IBinder.FIRST_CALL_TRANSACTION;

    public ICVAIDLServiceCallbackStub() {
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns null for a null binder. A binder whose local interface is missing or of another
     * type, such as one from another process, is wrapped in a Proxy.
     */
    public static ICVAIDLServiceCallback asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin == null || !(iin instanceof ICVAIDLServiceCallback)) {
            return new Proxy(obj);
        }
        return (ICVAIDLServiceCallback) iin;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case TRANSACTION_onQueryResult: {
                // Throws if the caller's token is not DESCRIPTOR, so a parcel meant for another
                // interface is refused before its two strings are read.
                data.enforceInterface(DESCRIPTOR);
                this.onQueryResult(data.readString(), data.readString());
                // Marks the reply as error-free, so the caller's readException returns normally.
                reply.writeNoException();
                return true;
            }
            // Answers the framework's descriptor query with this interface's name.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }
        // Any other code goes to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }

    private static class Proxy implements ICVAIDLServiceCallback {
        private final IBinder mRemote;

        Proxy(IBinder remote) {
            mRemote = remote;
        }

        @Override
        public IBinder asBinder() {
            return mRemote;
        }

        @Override
        public void onQueryResult(String method, String result) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                _data.writeInterfaceToken(DESCRIPTOR);
                _data.writeString(method);
                _data.writeString(result);
                // Flag 0 makes the call synchronous: transact blocks until the remote onTransact
                // has filled _reply.
                mRemote.transact(TRANSACTION_onQueryResult, _data, _reply, 0);
                _reply.readException();
            } finally {
                _reply.recycle();
                _data.recycle();
            }
        }
    }
}
