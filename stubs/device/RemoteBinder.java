/*
 * Stand-in for the device's binder driver between two processes. On a device a service that runs in
 * another process reaches its client as a remote binder: queryLocalInterface gives null, so the
 * client wraps it in its proxy and every call is marshalled into parcels. In one JVM this binder does
 * the same: it hides the service's local interface and passes each transaction's parcels on to the
 * service's own binder.
 */
package device;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteBinder extends Binder {

    private final IBinder service;

    public RemoteBinder(IBinder service) {
        this.service = service;
    }

    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return null;
    }

    @Override
    public String getInterfaceDescriptor() {
        try {
            return service.getInterfaceDescriptor();
        } catch (RemoteException e) {
            return null;
        }
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return service.transact(code, data, reply, flags);
    }
}
