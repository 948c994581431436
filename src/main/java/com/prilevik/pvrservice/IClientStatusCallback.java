/*
 * Defines a Binder callback that delivers a type code together with an int array of process ids
 * across process boundaries. The Stub side receives transaction code 1, reads the int and then the
 * array in the order the Proxy wrote them, and calls onClientStatusChanged on the implementation.
 * The Proxy side packs the same two values, sends them and waits for the reply. asInterface
 * chooses between the two, so callers program against the interface whichever side they hold.
 */
package com.prilevik.pvrservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IClientStatusCallback extends IInterface {
   void onClientStatusChanged(int type, int[] pids) throws RemoteException;
   
   public static abstract class Stub extends Binder implements IClientStatusCallback {
	      private static final String DESCRIPTOR = "com.prilevik.pvrservice.IClientStatusCallback";

	      public Stub() {
	         this.attachInterface(this, DESCRIPTOR);
	      }

	      public static IClientStatusCallback asInterface(IBinder obj) {
	         if(obj == null) {
	            return null;
	         } else {
	            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
	            // When the binder lives in this process, queryLocalInterface returns the Stub
	            // itself and calls skip marshalling; otherwise a Proxy wraps the remote binder.
	            return iin != null && iin instanceof IClientStatusCallback?(IClientStatusCallback)iin:new Proxy(obj);
	         }
	      }

	      public IBinder asBinder() {
	         return this;
	      }

	      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
	         switch(code) {
	         case 1:
	            // Rejects the call unless the parcel starts with the token the Proxy writes with
	            // writeInterfaceToken.
	            data.enforceInterface(DESCRIPTOR);
	            int _arg0 = data.readInt();
	            int[] _arg1 = data.createIntArray();
	            this.onClientStatusChanged(_arg0, _arg1);
	            // Paired with readException in the Proxy, which would rethrow an exception written
	            // here instead.
	            reply.writeNoException();
	            return true;
	         case INTERFACE_TRANSACTION:
	            reply.writeString(DESCRIPTOR);
	            return true;
	         default:
	            return super.onTransact(code, data, reply, flags);
	         }
	      }

	      private static class Proxy implements IClientStatusCallback {
	         private IBinder mRemote;

	         Proxy(IBinder remote) {
	            this.mRemote = remote;
	         }

	         public IBinder asBinder() {
	            return this.mRemote;
	         }

	         public String getInterfaceDescriptor() {
	            return DESCRIPTOR;
	         }

	         public void onClientStatusChanged(int type, int[] pids) throws RemoteException {
	            Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();

	            try {
	               _data.writeInterfaceToken(DESCRIPTOR);
	               _data.writeInt(type);
	               _data.writeIntArray(pids);
	               // Flags 0 makes this a two-way call, so it blocks until the Stub has run and
	               // replied.
	               this.mRemote.transact(1, _data, _reply, 0);
	               _reply.readException();
	            } finally {
	               _reply.recycle();
	               _data.recycle();
	            }

	         }
	      }
	   }
}
