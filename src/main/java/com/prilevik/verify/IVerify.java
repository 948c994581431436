/*
 * Defines a Binder interface with a blocking verify call that returns an int and a verifyAsync
 * call that takes an ICallback, together with its local and remote plumbing. Stub.asInterface
 * hands back the in-process object when the binder belongs to this process and otherwise wraps it
 * in VerifyProxy. The proxy writes the descriptor token and three strings, plus a callback binder
 * for the async form, and sends code 1 for verify or code 2 for verifyAsync. Stub.onTransact reads
 * the same fields in the same order and calls the subclass's method. Any change to argument order
 * or codes must be made on both sides together.
 */
package com.prilevik.verify;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVerify extends IInterface {
    void verifyAsync(String str, String str2, String str3, ICallback iCallback) throws RemoteException;

    int verify(String str, String str2, String str3) throws RemoteException;

    public static abstract class Stub extends Binder implements IVerify {

        private static class VerifyProxy implements IVerify {
            private IBinder remote;

            VerifyProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override // android.os.IInterface

            public IBinder asBinder() {
                return this.remote;
            }

            @Override // com.prilevik.verify.IVerify
            public int verify(String appKey, String appSecret, String extraParams) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.prilevik.verify.IVerify");
                    _data.writeString(appKey);
                    _data.writeString(appSecret);
                    _data.writeString(extraParams);
                    // Code 1 selects verify in onTransact; the reply carries the exception status
                    // first, then the int result.
                    this.remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                    // The int is read only after readException succeeds, so a remote failure
                    // surfaces as an exception instead of a bogus result.
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.prilevik.verify.IVerify
            public void verifyAsync(String appKey, String appSecret, String extraParams, ICallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.prilevik.verify.IVerify");
                    _data.writeString(appKey);
                    _data.writeString(appSecret);
                    _data.writeString(extraParams);
                    // A null callback is sent as a null binder; the receiver's
                    // ICallback.Stub.asInterface turns it back into null.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Code 2 selects verifyAsync, and the reply carries only the exception status,
                    // with no return value.
                    this.remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }


        public Stub() {
            attachInterface(this, "com.prilevik.verify.IVerify");
        }

        public static IVerify asInterface(IBinder obj) {
            // A null binder yields null rather than a proxy, so callers must check the result.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.prilevik.verify.IVerify");
            if (iin != null && (iin instanceof IVerify)) {
                return (IVerify) iin;
            }
            return new VerifyProxy(obj);
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface("com.prilevik.verify.IVerify");
                    // The three readString calls are evaluated left to right, matching the proxy's
                    // write order, so the first, second and third arguments map to the same
                    // positions on both sides.
                    int _result = verify(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case 2:
                    data.enforceInterface("com.prilevik.verify.IVerify");
                    // The incoming binder is wrapped with ICallback.Stub.asInterface, so an
                    // in-process callback is called directly and a remote one goes through
                    // CallbackProxy.
                    verifyAsync(data.readString(), data.readString(), data.readString(), ICallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 1598968902:
                    reply.writeString("com.prilevik.verify.IVerify");
                    return true;
                default:
                    // Other codes fall back to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
