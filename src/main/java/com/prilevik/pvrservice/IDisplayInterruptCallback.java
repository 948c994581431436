/*
 * Declares a Binder callback that reports a display interrupt as a single long timestamp. A caller
 * holding an IBinder goes through Stub.asInterface, which returns the Stub directly when it is
 * local or a Proxy otherwise. The Proxy writes the interface token and the long into a parcel and
 * transacts with TRANSACTION_ON_DISPLAYINTERRUPT. The Stub's onTransact checks the token, reads
 * the long back and calls onDisplayInterrupt on the implementation.
 */
package com.prilevik.pvrservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDisplayInterruptCallback extends IInterface {
    void onDisplayInterrupt(long timestamp) throws RemoteException;

	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements IDisplayInterruptCallback {
	    private static final String DESCRIPTOR = "com.prilevik.pvrservice.IDisplayInterruptCallback";

	    public Stub() {
	        // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
	        // can find it within the same process.
	        this.attachInterface(this, DESCRIPTOR);
	    }

	    /**
	     * Cast an IBinder object into an com.prilevik.pvrservice.IDisplayInterruptCallback
	     * interface, generating a proxy if needed.
	     */
	    public static IDisplayInterruptCallback asInterface(IBinder obj) {
	        if (obj == null) {
	            return null;
	        }
	        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
	        if (iin != null && iin instanceof IDisplayInterruptCallback) {
	            return (IDisplayInterruptCallback) iin;
	        }
	        return new IDisplayInterruptCallback.Stub.Proxy(obj);
	    }

	    @Override
	    public IBinder asBinder() {
	        return this;
	    }

	    @Override
	    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
	        switch (code) {
	            // Answers the framework's descriptor query with the name that the Proxy's
	            // interface token must match.
	            case INTERFACE_TRANSACTION: {
	                reply.writeString(DESCRIPTOR);
	                return true;
	            }
	            case TRANSACTION_ON_DISPLAYINTERRUPT: {
	                data.enforceInterface(DESCRIPTOR);
	                long _arg0;
	                _arg0 = data.readLong();
	                this.onDisplayInterrupt(_arg0);
	                reply.writeNoException();
	                return true;
	            }
	        }
	        // Codes this Stub does not recognise fall through to Binder's default handling.
	        return super.onTransact(code, data, reply, flags);
	    }

	    private static class Proxy implements IDisplayInterruptCallback {
	        private IBinder mRemote;

	        Proxy(IBinder remote) {
	            mRemote = remote;
	        }

	        @Override
	        public IBinder asBinder() {
	            return mRemote;
	        }

	        public String getInterfaceDescriptor() {
	            return DESCRIPTOR;
	        }

	        @Override
	        public void onDisplayInterrupt(long timestamp) throws RemoteException {
	            // Parcels come from a shared pool and are handed back in the finally block even
	            // when transact throws.
	            Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                _data.writeLong(timestamp);
	                mRemote.transact(Stub.TRANSACTION_ON_DISPLAYINTERRUPT, _data, _reply, 0);
	                _reply.readException();
	            } finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	        }
	    }

	    /**
	     * Must equal the code the Stub matches on; 1 is the first code available to user-defined
	     * transactions.
	     */
	    static final int TRANSACTION_ON_DISPLAYINTERRUPT = 1;
	}
}
