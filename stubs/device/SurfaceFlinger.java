/*
 * Stand-in for the device's SurfaceFlinger service ("SurfaceFlinger" in ServiceManager, interface
 * android.ui.ISurfaceComposer) as PvrManagerService.setSystemFeatures reaches it: raw transactions
 * 2003 and 2007 carry an int, 2004 and 2005 an int and a string, 2008 an int and two strings. It
 * keeps every transaction it gets, its code and its values, in the order they came.
 */
package device;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SurfaceFlinger extends Binder implements IInterface {

    public static final String NAME = "SurfaceFlinger";
    private static final String DESCRIPTOR = "android.ui.ISurfaceComposer";

    public static class Transaction {
        public final int code;
        public final List<Object> values;

        Transaction(int code, Object... values) {
            this.code = code;
            this.values = Arrays.asList(values);
        }

        @Override
        public String toString() {
            return code + " " + values;
        }
    }

    public final List<Transaction> transactions = new ArrayList<>();

    /**
     * Registers a new SurfaceFlinger under its name. Robolectric's ServiceManager hands out a plain
     * Binder for a service added with addBinderService, so the entry is pointed at this binder
     * itself: raw transactions then reach onTransact as on a device.
     */
    public static SurfaceFlinger register() throws ReflectiveOperationException {
        SurfaceFlinger flinger = new SurfaceFlinger();
        ShadowServiceManager.addBinderService(NAME, SurfaceFlinger.class, flinger);
        Field services = ShadowServiceManager.class.getDeclaredField("binderServices");
        services.setAccessible(true);
        Object entry = ((Map<?, ?>) services.get(null)).get(NAME);
        Field cached = entry.getClass().getDeclaredField("cachedBinder");
        cached.setAccessible(true);
        cached.set(entry, flinger);
        return flinger;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 2003:
            case 2007:
                data.enforceInterface(DESCRIPTOR);
                transactions.add(new Transaction(code, data.readInt()));
                return true;
            case 2004:
            case 2005:
                data.enforceInterface(DESCRIPTOR);
                transactions.add(new Transaction(code, data.readInt(), data.readString()));
                return true;
            case 2008:
                data.enforceInterface(DESCRIPTOR);
                transactions.add(new Transaction(code, data.readInt(), data.readString(), data.readString()));
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
