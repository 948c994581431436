/*
 * Holds the process-wide connection to the system service registered as pvr_manager, and wraps
 * each remote call so that RemoteException is logged instead of thrown. getInstance looks up the
 * binder through ServiceManager and builds the single instance, whose constructor turns that
 * binder into an IPvrManagerService with Stub.asInterface. Feature and service-registration calls
 * add a per-instance Binder token. Callback registration wraps the caller's PvrCallback in a
 * binder stub so the service can call back into this process.
 */
package com.prilevik;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

public class PvrManagerInternal {
    private final IPvrManagerService pvrManagerService;
    /**
     * Created once per instance and sent with setSystemFeatures, addSystemService and
     * getSystemFeatures, so the service receives the same binder object from this instance on each
     * of those calls.
     */
    private final Binder token = new Binder();
    /**
     * Static so the lookup result is shared. The constructors read it, so it must be set before an
     * instance is built, as getInstance does.
     */
    private static IBinder serviceBinder;
    private static PvrManagerInternal instance;
    private Context context;

    private PvrManagerInternal() {
        pvrManagerService = IPvrManagerService.Stub.asInterface(serviceBinder);
        if (pvrManagerService == null)
            Log.e("PvrManagerInternal", "Could not instantiate PvrManagerService when construct PvrManagerInternal.");
        else
            Log.i("PvrManagerInternal", "PvrManagerInternal");
    }

    /**
     * Builds the proxy from whatever serviceBinder currently holds; a null binder yields a null
     * service, which every method then checks.
     */
    private PvrManagerInternal(Context context) {
        this.context = context;
        pvrManagerService = IPvrManagerService.Stub.asInterface(serviceBinder);
        if (pvrManagerService == null)
            Log.e("PvrManagerInternal", "Could not instantiate PvrManagerService when construct PvrManagerInternal.");
        else
            Log.i("PvrManagerInternal", "PvrManagerInternal");
    }

    public static synchronized PvrManagerInternal getInstance(Context context) {
        // The lookup repeats on each call while it returns null, but an instance that is already
        // built keeps the service reference it got when it was constructed.
        if (serviceBinder == null)
            serviceBinder = ServiceManager.getService("pvr_manager");
        if (instance == null)
            instance = new PvrManagerInternal(context);
        return instance;
    }

    public void addPvrCallback(String id, PvrCallback callback, int type) {
        if (pvrManagerService == null) {
            Log.e("PvrManagerInternal", "addPvrCallBack PvrManagerService dont instantiate properly,please check it.");
        } else
            try {
                // A new forwarder is made for each registration, so registering the same
                // PvrCallback twice sends two distinct binders to the service.
                CallbackForwarder forwarder = new CallbackForwarder(callback);
                pvrManagerService.addPvrCallback(id, forwarder, type);
            } catch (RemoteException e) {
                Log.e("PvrManagerInternal", "addPvrCallBack : " + e.toString());
            }
    }

    public boolean addSystemService(String serviceName, IBinder service) {
        boolean result = false;
        if (pvrManagerService == null)
            Log.e("PvrManagerInternal", "PvrManagerService dont instantiate properly,please check it.");
        else
            try {
                // Returns inside the try, so a successful result skips the shared return; on
                // RemoteException the result stays false.
                result = pvrManagerService.addSystemService(serviceName, service, token);
                return result;
            } catch (RemoteException e) {
                Log.e("PvrManagerInternal", "Exception occured when addSystemService : " + e.toString());
            }
        return result;
    }

    public int[] getScreenBrightnessLevel() {
        if (pvrManagerService == null) {
            Log.e("PvrManagerInternal", "getScreenBrightnessLevel PvrManagerService dont instantiate properly,please check it.");
        } else
            try {
                return pvrManagerService.getScreenBrightnessLevel();
            } catch (RemoteException e) {
                Log.e("PvrManagerInternal", "Exception occured when getScreenBrightnessLevel : " + e.toString());
            }
        // When the service is missing or the call fails, the result is two zeros, the same
        // fallback PvrManager uses.
        return new int[2];
    }

    public String getSystemFeatures(int type) {
        // Starts as empty so that failures return "", while a successful call returns the
        // service's string unchanged, which may be null.
        String result = "";
        if (pvrManagerService == null)
            Log.e("PvrManagerInternal", "PvrManagerService dont instantiate properly,please check it.");
        else
            try {
                result = pvrManagerService.getSystemFeatures(type, token);
                return result;
            } catch (RemoteException e) {
                Log.e("PvrManagerInternal", "Exception occured when getSystemFeatures : " + e.toString());
            }
        return result;
    }

    public void removePvrCallback(String id) {
        if (pvrManagerService == null) {
            Log.e("PvrManagerInternal", "removePvrCallBack PvrManagerService dont instantiate properly,please check it.");
        } else
            try {
                pvrManagerService.removePvrCallback(id);
            } catch (RemoteException e) {
                Log.e("PvrManagerInternal", "Exception occured when removePvrCallBack : " + e.toString());
            }
    }

    public void sendPvrMessage(String id, String event, int type) {
        if (pvrManagerService == null) {
            Log.e("PvrManagerInternal", "sendPvrMessage PvrManagerService dont instantiate properly,please check it.");
        } else {
            try {
                pvrManagerService.sendPvrMessage(id, event, type);
            } catch (RemoteException e) {
                Log.e("PvrManagerInternal", "Exception occured when sendPvrMessage : " + e.toString());
            }
        }
    }

    public void setCurrentScreenBrightnessLevel(int brightnessMode, int level) {
        if (pvrManagerService == null)
            Log.e("PvrManagerInternal", "setCurrentScreenBrightnessLevel PvrManagerService dont instantiate properly,please check it.");
        else
            try {
                pvrManagerService.setCurrentScreenBrightnessLevel(brightnessMode, level);
            } catch (RemoteException e) {
                Log.e("PvrManagerInternal", "Exception occured when setCurrentScreenBrightnessLevel : " + e.toString());
            }
    }

    public boolean setSystemFeatures(int type, String data) {
        boolean result = false;
        if (pvrManagerService == null)
            Log.e("PvrManagerInternal", "PvrManagerService dont instantiate properly,please check it.");
        else
            try {
                result = pvrManagerService.setSystemFeatures(type, data, token);
                return result;
            } catch (RemoteException e) {
                Log.e("PvrManagerInternal", "Exception occured when setSystemFeatures : " + e.toString());
            }
        return result;
    }

    public void updateUserSettings(String countryCode) {
        if (pvrManagerService == null) {
            Log.e("PvrManagerInternal", "updateUserSettings PvrManagerService dont instantiate properly,please check it.");
        } else
            try {
                pvrManagerService.updateUserSettings(countryCode);
            } catch (RemoteException e) {
                Log.e("PvrManagerInternal", "Exception occured when updateUserSettings : " + e.toString());
            }
    }

    /**
     * Binder stub called on a binder thread for each event the service delivers; it passes the
     * bundle, possibly null, to the wrapped PvrCallback. It is non-static, so each forwarder keeps
     * a reference to this PvrManagerInternal.
     */
    private class CallbackForwarder extends IPvrCallback.Stub {
        private PvrCallback callback;

        CallbackForwarder(PvrCallback callback) {
            this.callback = callback;
        }

        public void onEventChanged(Bundle bundle) {
            callback.onEventChanged(bundle);
        }
    }

}
