/*
 * Runs PvrManagerService in this process as if it were the system server, and reaches it through
 * the PvrManager and ViewerManager singletons that find it under "pvr_manager". boot builds a new
 * service for an HMD type property and clears the cached static fields, so the next getInstance
 * calls attach to that service. The tests cover brightness tables per panel type, setting
 * brightness by mode and level, event callbacks filtered by type, feature strings sent to
 * SurfaceFlinger, and settings driven by a country code. updateUserSettings changes the JVM-wide
 * default time zone, so setUp pins it to UTC and tearDown restores it.
 */
package com.prilevik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Parcel;
import android.os.Process;
import android.os.RemoteException;
import android.provider.Settings;

import com.quasavex.ViewerManager;

import device.RemoteBinder;
import device.SurfaceFlinger;
import device.WifiService;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PvrManagerServiceTest {
    /**
     * Brightness settings for each level, level 1 first: in these tests level n sets table[n-1],
     * so level 3 on the first table gives 128.
     */
    private static final int[] TIANMA = {1, 43, 128, 213};
    private static final int[] BOE = {1, 55, 92, 128, 164, 201, 237};
    private static final int[] SAMSUNG = {1, 26, 52, 78, 103, 129, 154, 180, 205, 230};

    /**
     * Saved before any test changes it, because the default time zone is shared by the whole JVM.
     */
    private final TimeZone timeZone = TimeZone.getDefault();
    private Context context;
    private PvrManagerService service;
    private PvrManager pvr;
    private ViewerManager viewer;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // This process plays the system server: it runs as the system and holds its permissions.
        ShadowProcess.setUid(Process.SYSTEM_UID);
        // Lets the settings writes succeed while the caller is the system uid; countrySettings
        // later switches the calling uid to an app's.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_SECURE_SETTINGS);
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Registered before the first boot; countrySettings reads the Wi-Fi country back through
        // WifiManager.
        WifiService.register();
        boot("Tianma");
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(timeZone);
    }

    /** The system server's part: a new service under "pvr_manager", then an app process's managers. */
    private void boot(String hmdType) {
        // Set before the service is constructed, because the level table the tests see follows
        // this type.
        ShadowSystemProperties.override("ro.quasavex.hmd.type", hmdType);
        service = new PvrManagerService(context);
        // RemoteBinder wraps the service, so calls from the managers pass through a binder and its
        // proxy instead of reaching the object directly.
        ShadowServiceManager.addBinderService("pvr_manager", IPvrManagerService.class,
                IPvrManagerService.Stub.asInterface(new RemoteBinder(service)));
        // Without clearing these caches, getInstance would return managers still bound to the
        // previous boot's service.
        for (String field : new String[] {"pvrManagerInternal", "instance"}) {
            ReflectionHelpers.setStaticField(PvrManager.class, field, null);
        }
        for (String field : new String[] {"serviceBinder", "instance"}) {
            ReflectionHelpers.setStaticField(PvrManagerInternal.class, field, null);
        }
        for (String field : new String[] {"pvrManager", "instance"}) {
            ReflectionHelpers.setStaticField(ViewerManager.class, field, null);
        }
        pvr = PvrManager.getInstance(context);
        viewer = ViewerManager.getInstance(context);
    }

    private int brightness() {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
    }

    private void setBrightness(int value) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
    }

    /**
     * Builds the expected reply as total levels, current level, then the table: levels(4, 2,
     * TIANMA) is {4, 2, 1, 43, 128, 213}.
     */
    private static int[] levels(int total, int current, int[] table) {
        int[] levels = new int[table.length + 2];
        levels[0] = total;
        levels[1] = current;
        System.arraycopy(table, 0, levels, 2, table.length);
        return levels;
    }

    @Test
    public void brightnessLevelsPerPanelType() {
        // The default setting is 102: the current level counts the table's values at or below it.
        String[] types = {"Tianma2K", "Tianma", "BOE", "Samsung", "AUO", "Sharp"};
        // For the seven-entry table, the values 1, 55 and 92 are at or below 102, which gives
        // current level 3.
        int[][] expected = {levels(4, 2, TIANMA), levels(4, 2, TIANMA), levels(7, 3, BOE),
                levels(10, 4, SAMSUNG), levels(10, 4, SAMSUNG), levels(4, 2, TIANMA)};
        // The second and sixth types share the first type's table, and the fifth shares the
        // fourth's, as the expected rows show.
        for (int i = 0; i < types.length; i++) {
            boot(types[i]);
            // Both managers must return the same array from the one service.
            assertArrayEquals(types[i], expected[i], viewer.getScreenBrightnessLevel());
            assertArrayEquals(types[i], expected[i], pvr.getScreenBrightnessLevel());
        }
    }

    @Test
    public void setBrightnessByModeAndLevel() {
        // Mode 0 takes the number as a raw setting; mode 1 takes it as a level or a step constant.
        viewer.setCurrentScreenBrightnessLevel(0, 77);
        assertEquals(77, brightness());
        viewer.setCurrentScreenBrightnessLevel(1, ViewerManager.VR_BRIGHTNESS_LEVEL_MAX);
        // MAX picks the last table entry, 213.
        assertEquals(213, brightness());
        viewer.setCurrentScreenBrightnessLevel(1, ViewerManager.VR_BRIGHTNESS_LEVEL_DOWN);
        // DOWN from level 4 goes to level 3, which is 128.
        assertEquals(128, brightness());
        viewer.setCurrentScreenBrightnessLevel(1, ViewerManager.VR_BRIGHTNESS_LEVEL_MIN);
        assertEquals(1, brightness());
        // Down at the lowest level leaves the brightness as it is.
        viewer.setCurrentScreenBrightnessLevel(1, ViewerManager.VR_BRIGHTNESS_LEVEL_DOWN);
        assertEquals(1, brightness());
        // UP from level 1 goes to level 2, which is 43.
        pvr.setCurrentScreenBrightnessLevel(1, PvrManager.VR_BRIGHTNESS_LEVEL_UP);
        assertEquals(43, brightness());
        pvr.setCurrentScreenBrightnessLevel(1, 3);
        assertEquals(128, brightness());
        // SCREEN_OFF writes 0, below the table's lowest entry.
        pvr.setCurrentScreenBrightnessLevel(1, PvrManager.VR_BRIGHTNESS_LEVEL_SCREEN_OFF);
        assertEquals(0, brightness());
        viewer.setCurrentScreenBrightnessLevel(1, ViewerManager.VR_BRIGHTNESS_LEVEL_DOWN);
        assertEquals(0, brightness());
        assertTrue(logged(">>setBrightnessLevelDown but CurrentScreenBrightnessLevel is 0,so not set success"));
        // A bad mode sets the device's default brightness.
        pvr.setCurrentScreenBrightnessLevel(2, 3);
        assertEquals(102, brightness());
    }

    @Test
    public void levelIndexFromSetting() {
        // Each table value starts a level: 42 is still level 1 and 43 is level 2, 0 is level 0,
        // and 255 stays at the top level, 4.
        int[] settings = {0, 1, 42, 43, 127, 128, 212, 213, 255};
        int[] current = {0, 1, 1, 2, 2, 3, 3, 4, 4};
        for (int i = 0; i < settings.length; i++) {
            setBrightness(settings[i]);
            assertEquals("setting " + settings[i], current[i], pvr.getScreenBrightnessLevel()[1]);
        }
    }

    @Test
    public void levelBoundsInCalculation() {
        // A level above the table's top is the top; level 0 turns the screen off.
        viewer.setCurrentScreenBrightnessLevel(1, 9);
        assertEquals(213, brightness());
        viewer.setCurrentScreenBrightnessLevel(1, ViewerManager.VR_BRIGHTNESS_LEVEL_UP);
        assertEquals(213, brightness());
        viewer.setCurrentScreenBrightnessLevel(1, 0);
        assertEquals(0, brightness());
        // Up from the screen off goes to the lowest level.
        viewer.setCurrentScreenBrightnessLevel(1, ViewerManager.VR_BRIGHTNESS_LEVEL_UP);
        assertEquals(1, brightness());
    }

    /**
     * Records each event as its comma-joined keys, then "=", then the "msg" value, so "msg=on"
     * means the bundle held only that key.
     */
    private static class Events implements PvrCallback {
        final List<String> got = new ArrayList<>();

        @Override
        public void onEventChanged(Bundle bundle) {
            got.add(String.join(",", bundle.keySet()) + "=" + bundle.getString("msg"));
        }
    }

    @Test
    public void callbacksPerType() {
        Events all = new Events(), box = new Events(), hmd = new Events(), hmd2 = new Events(), again = new Events();
        pvr.addPvrCallback("all", all, PvrManager.PVR_CALLBACK_TYPE_ALL);
        pvr.addPvrCallback("box", box, PvrManager.PVR_CALLBACK_TYPE_BOX);
        pvr.addPvrCallback("hmd", hmd, PvrManager.PVR_CALLBACK_TYPE_HMD);
        pvr.addPvrCallback("hmd2", hmd2, PvrManager.PVR_CALLBACK_TYPE_HMD);
        // A second registration under a taken name is ignored: the later checks show "again"
        // receives nothing while hmd2 keeps receiving.
        pvr.addPvrCallback("hmd2", again, PvrManager.PVR_CALLBACK_TYPE_HMD);

        pvr.sendPvrMessage("msg", "on", PvrManager.PVR_CALLBACK_TYPE_HMD);
        // Removal is by name, so hmd gets "on" but not "off".
        pvr.removePvrCallback("hmd");
        pvr.sendPvrMessage("msg", "off", PvrManager.PVR_CALLBACK_TYPE_HMD);
        // A listener whose process has died ("a" comes before "box") is dropped; the others still get the event.
        service.addPvrCallback("a", IPvrCallback.Stub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                throw new DeadObjectException();
            }
        }), PvrManager.PVR_CALLBACK_TYPE_BOX);
        pvr.sendPvrMessage("msg", "box", PvrManager.PVR_CALLBACK_TYPE_BOX);
        Events revived = new Events();
        // Re-adding "a" works, unlike the repeated "hmd2", which shows the dead entry was removed.
        pvr.addPvrCallback("a", revived, PvrManager.PVR_CALLBACK_TYPE_BOX);
        pvr.sendPvrMessage("msg", "again", PvrManager.PVR_CALLBACK_TYPE_BOX);

        assertEquals(List.of("msg=on"), hmd.got);
        assertEquals(List.of("msg=on", "msg=off"), hmd2.got);
        assertEquals(List.of(), again.got);
        assertEquals(List.of("msg=box", "msg=again"), box.got);
        assertEquals(List.of("msg=again"), revived.got);
        // The listener registered with TYPE_ALL gets none of the HMD or BOX messages sent here.
        assertEquals(List.of(), all.got);
    }

    @Test
    public void systemFeaturesReachSurfaceFlinger() throws Exception {
        // The registered SurfaceFlinger records each transaction as its code and the value split
        // on commas.
        SurfaceFlinger flinger = SurfaceFlinger.register();
        assertTrue(pvr.setSystemFeatures(PvrManager.SURFACEVIEW_VRMODE_CHANGE, "1,vr"));
        assertTrue(pvr.setSystemFeatures(PvrManager.SURFACEVIEW_ORIENTATION_CHANGE, "0,land"));
        assertTrue(pvr.setSystemFeatures(PvrManager.SF_WORLD_BACKGROUND_CHANGE, "2,sky,blue"));
        assertTrue(pvr.setSystemFeatures(PvrManager.SF_CROSSHAIR_VISABLE_CHANGE, "1"));
        assertTrue(pvr.setSystemFeatures(PvrManager.SF_LOCKSCREEN_STATE_CHANGE, "0"));
        // A non-numeric value and the unknown feature 5 both return false and send nothing: the
        // record below has only the five accepted calls.
        assertFalse(pvr.setSystemFeatures(PvrManager.SF_CROSSHAIR_VISABLE_CHANGE, "on"));
        assertFalse(pvr.setSystemFeatures(5, "1"));
        assertEquals("[2004 [1, vr], 2005 [0, land], 2008 [2, sky, blue], 2003 [1], 2007 [0]]",
                flinger.transactions.toString());

        // Returns the last string accepted for that feature; a feature never set returns an empty
        // string.
        assertEquals("2,sky,blue", pvr.getSystemFeatures(PvrManager.SF_WORLD_BACKGROUND_CHANGE));
        assertEquals("1", pvr.getSystemFeatures(PvrManager.SF_CROSSHAIR_VISABLE_CHANGE));
        assertEquals("", pvr.getSystemFeatures(5));
        // Accepted while the calling uid is still the system's.
        assertTrue(pvr.addSystemService("viewer", new Binder()));
        // Another app may not add one.
        ShadowBinder.setCallingUid(Process.FIRST_APPLICATION_UID);
        assertFalse(pvr.addSystemService("viewer", new Binder()));
    }

    @Test
    public void twoAndThreeFieldParsing() throws Exception {
        SurfaceFlinger flinger = SurfaceFlinger.register();
        // Two-field features need exactly two fields, a numeric first field and a non-empty second
        // one; null is rejected too.
        for (String bad : new String[] {"1", "1,", "1,vr,x", "x,vr", null}) {
            assertFalse(bad, pvr.setSystemFeatures(PvrManager.SURFACEVIEW_VRMODE_CHANGE, bad));
        }
        // Three-field features need exactly three fields with a numeric first field.
        for (String bad : new String[] {"2,sky", "2,sky,blue,x", "x,sky,blue"}) {
            assertFalse(bad, pvr.setSystemFeatures(PvrManager.SF_WORLD_BACKGROUND_CHANGE, bad));
        }
        assertTrue(pvr.setSystemFeatures(PvrManager.SURFACEVIEW_VRMODE_CHANGE, "1,vr"));
        // An empty third field is sent as "default".
        assertTrue(pvr.setSystemFeatures(PvrManager.SF_WORLD_BACKGROUND_CHANGE, "2,sky,"));
        // Only the two accepted calls reached SurfaceFlinger.
        assertEquals("[2004 [1, vr], 2008 [2, sky, default]]", flinger.transactions.toString());
    }

    private String countryFlag() {
        // This global setting holds the last country code the service accepted.
        return Settings.Global.getString(context.getContentResolver(), "user_settings_initialized");
    }

    private String wifiCountry() {
        return ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getCountryCode();
    }

    private boolean logged(String message) {
        // Matches the exact message text among the log lines tagged "PvrManagerService".
        return ShadowLog.getLogsForTag("PvrManagerService").stream().anyMatch(item -> item.msg.equals(message));
    }

    @Test
    public void countrySettings() {
        // At boot the service found no country file and left the settings alone.
        assertNull(countryFlag());
        assertNull(wifiCountry());

        // One accepted code sets the Wi-Fi country, logs the locale, moves the default time zone
        // and stores the flag.
        pvr.updateUserSettings("DE");
        assertEquals("DE", wifiCountry());
        assertTrue(logged("Locale correspond to countrycode:DE is:de_DE"));
        assertEquals("Europe/Berlin", TimeZone.getDefault().getID());
        assertEquals("DE", countryFlag());

        // "EU" maps to the GB Wi-Fi country and the en_GB locale.
        pvr.updateUserSettings("EU");
        assertEquals("GB", wifiCountry());
        assertTrue(logged("Locale correspond to countrycode:EU is:en_GB"));
        assertEquals("Europe/London", TimeZone.getDefault().getID());
        assertEquals("EU", countryFlag());

        // Invalid, empty and unchanged codes change nothing.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // In order: an unknown code, a lower-case code, an empty code, and the code already
        // stored.
        for (String code : new String[] {"XX", "de", "", "EU"}) {
            pvr.updateUserSettings(code);
        }
        assertEquals("GB", wifiCountry());
        assertEquals("UTC", TimeZone.getDefault().getID());
        assertEquals("EU", countryFlag());

        // A valid code the device has no row for sets the Wi-Fi country and the flag only.
        pvr.updateUserSettings("BR");
        assertEquals("BR", wifiCountry());
        assertEquals("UTC", TimeZone.getDefault().getID());
        assertEquals("BR", countryFlag());

        // An app without the permission to change secure settings changes nothing.
        ShadowBinder.setCallingUid(Process.FIRST_APPLICATION_UID);
        // With the calling uid set to an app's, the Wi-Fi country and the flag keep "BR".
        pvr.updateUserSettings("DE");
        assertEquals("BR", wifiCountry());
        assertEquals("BR", countryFlag());
    }
}
