/*
 * Builds a simulated device in one Robolectric test, registers PvrManagerService under
 * "pvr_manager" while running as the system UID, then calls it through the PvrManager and
 * ViewerManager clients and prints each result. The service has to be added to
 * ShadowServiceManager before either client is created, or there is nothing registered under that
 * name. All parts share one application context. The printed Settings, Wi-Fi country code and
 * default TimeZone therefore show whatever state the service calls left in this same process. The
 * last block changes the calling UID to an ordinary app UID, so only the final two calls run as
 * another app.
 */
package com.prilevik;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;

import com.quasavex.ViewerManager;

import device.RemoteBinder;
import device.SurfaceFlinger;
import device.WifiService;

import java.util.Arrays;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSystemProperties;

/** The "pvr_manager" service started as the system server does, then used as an app would. */
@RunWith(RobolectricTestRunner.class)
public class PvrManagerStart {

    @Test
    public void start() throws Exception {
        // This one application context is given both to the service and to the clients, so each
        // print reads settings through the same content resolver the service was built with.
        Context context = RuntimeEnvironment.getApplication();
        // The device: a BOE panel, its Wi-Fi and SurfaceFlinger services.
        ShadowSystemProperties.override("ro.quasavex.hmd.type", "BOE");
        WifiService.register();
        SurfaceFlinger flinger = SurfaceFlinger.register();
        // The system server: runs as the system, with its permissions, creates the service and adds
        // it under "pvr_manager".
        ShadowProcess.setUid(Process.SYSTEM_UID);
        // The permission is granted to the application itself because the service and its callers
        // run in one process here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_SECURE_SETTINGS);
        PvrManagerService service = new PvrManagerService(context);
        // The service is wrapped in a binder and passed through the Stub's asInterface, so a
        // lookup of "pvr_manager" gets an IPvrManagerService interface rather than the service
        // object.
        ShadowServiceManager.addBinderService("pvr_manager", IPvrManagerService.class,
                IPvrManagerService.Stub.asInterface(new RemoteBinder(service)));

        // A system app.
        PvrManager pvr = PvrManager.getInstance(context);
        ViewerManager viewer = ViewerManager.getInstance(context);
        // The array is printed whole because its three parts are only labelled in the text: total,
        // current and table.
        System.out.println("levels (total, current, table): " + Arrays.toString(viewer.getScreenBrightnessLevel()));
        // The modes and levels arrays are paired by index, giving seven calls: mode 0 with level
        // 150, then mode 1 with the named levels and a raw 4 in between. After each call the
        // system SCREEN_BRIGHTNESS setting is printed.
        int[] modes = {0, 1, 1, 1, 1, 1, 1};
        int[] levels = {150, ViewerManager.VR_BRIGHTNESS_LEVEL_MAX, ViewerManager.VR_BRIGHTNESS_LEVEL_DOWN,
                ViewerManager.VR_BRIGHTNESS_LEVEL_MIN, 4, ViewerManager.VR_BRIGHTNESS_LEVEL_SCREEN_OFF,
                ViewerManager.VR_BRIGHTNESS_LEVEL_DOWN};
        for (int i = 0; i < modes.length; i++) {
            viewer.setCurrentScreenBrightnessLevel(modes[i], levels[i]);
            System.out.println("set mode " + modes[i] + " level " + levels[i] + " -> brightness "
                    + Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        }

        // The callback is registered under the name "hmd-watcher" for the HMD type. The three
        // sends vary the type and the registration (HMD, then BOX, then HMD after removal), so the
        // printed lines show which messages reach the callback.
        pvr.addPvrCallback("hmd-watcher", new PvrCallback() {
            @Override
            public void onEventChanged(Bundle bundle) {
                System.out.println("callback got: " + bundle.getString("hmd_state"));
            }
        }, PvrManager.PVR_CALLBACK_TYPE_HMD);
        pvr.sendPvrMessage("hmd_state", "worn", PvrManager.PVR_CALLBACK_TYPE_HMD);
        pvr.sendPvrMessage("hmd_state", "box only", PvrManager.PVR_CALLBACK_TYPE_BOX);
        pvr.removePvrCallback("hmd-watcher");
        pvr.sendPvrMessage("hmd_state", "removed", PvrManager.PVR_CALLBACK_TYPE_HMD);

        // The three calls use different ids and strings, one of them with a trailing comma. Each
        // result is printed, followed by what the SurfaceFlinger object recorded.
        System.out.println("setSystemFeatures(0, \"1,vr\") = " + pvr.setSystemFeatures(0, "1,vr"));
        System.out.println("setSystemFeatures(2, \"2,sky,\") = " + pvr.setSystemFeatures(2, "2,sky,"));
        System.out.println("setSystemFeatures(3, \"on\") = " + pvr.setSystemFeatures(3, "on"));
        System.out.println("SurfaceFlinger got: " + flinger.transactions);
        // These are the same ids written above, read back so each stored string can be compared
        // with what was sent.
        for (int id : new int[] {0, 2, 3}) {
            System.out.println("getSystemFeatures(" + id + ") = \"" + pvr.getSystemFeatures(id) + "\"");
        }
        System.out.println("addSystemService = " + pvr.addSystemService("viewer", new Binder()));

        // The "XX" code is run alongside two others. Each pass prints the Wi-Fi country code, the
        // JVM default time zone and the Global "user_settings_initialized" flag after the call.
        for (String code : new String[] {"FR", "EU", "XX"}) {
            pvr.updateUserSettings(code);
            System.out.println("updateUserSettings(" + code + "): Wi-Fi "
                    + ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getCountryCode()
                    + ", time zone " + TimeZone.getDefault().getID() + ", flag "
                    + Settings.Global.getString(context.getContentResolver(), "user_settings_initialized"));
        }

        // Another app is refused both.
        ShadowBinder.setCallingUid(Process.FIRST_APPLICATION_UID);
        // These repeat earlier calls now that the calling UID is FIRST_APPLICATION_UID. The flag
        // print shows whether "DE" changed anything, since the flag is all that call reports here.
        System.out.println("another app: addSystemService = " + pvr.addSystemService("viewer", new Binder()));
        pvr.updateUserSettings("DE");
        System.out.println("another app: updateUserSettings(DE): flag "
                + Settings.Global.getString(context.getContentResolver(), "user_settings_initialized"));
    }
}
