/*
 * Tests VRDataUtils' static helpers against Robolectric's application and shadows. The areas
 * covered are manifest metaData flags and their defaults, running-service and installed-app
 * checks, toast agent intents, window and system brightness, portal SDK flags for each MSAA value,
 * HDMI and shell display detection, view covering, bitmap sampling and the storage permission.
 * Most tests set shadow state first (metaData, running services, displays, permissions) and then
 * call the helper that reads it. setMetaData replaces the package's whole Bundle, so every test
 * starts its flags from exactly the keys it puts there.
 */
package com.brilerel.vrlib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;


import device.HdmiScreen;
import device.ShadowQuasavexSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VRDataUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void setMetaData(Bundle metaData) {
        // Replacing the whole metaData Bundle means keys not put in it read as absent.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
    }

    private void assertFlags(int value) {
        // Six getters are read together and must all equal one value: 1 when each key is set to 1,
        // and -1 when the Bundle lacks them.
        int[] flags = {VRDataUtils.getBypassPresentationStatus(app), VRDataUtils.getShellMode(app),
                VRDataUtils.getSingleBufferFlag(app), VRDataUtils.getAppBoundaryEnableStatus(app),
                VRDataUtils.getForceCancelUnityPauseStatus(app), VRDataUtils.getAppEyeTrackingEnableStatus(app)};
        assertArrayEquals(new int[] {value, value, value, value, value, value}, flags);
    }

    @Test
    public void manifestFlagsFromMetaData() {
        // With no metaData set yet, getLoadingImage returns the resource id of the "platform_logo"
        // drawable.
        assertEquals(app.getResources().getIdentifier("platform_logo", "drawable", app.getPackageName()),
                VRDataUtils.getLoadingImage(app));
        Bundle meta = new Bundle();
        for (String key : Arrays.asList("bypass_presentation", "shell_mode", "platform_sbf", "enable_boundary",
                "force_cancel_unity_pause", "enable_eyetracking", "platform_high", "platform_logo", "level")) {
            meta.putInt(key, 1);
        }
        meta.putString("channel", "store");
        setMetaData(meta);
        assertFlags(1);
        assertTrue(VRDataUtils.isMirroringMode(app));
        assertEquals(1, VRDataUtils.getHighStatus(app));
        // Once "platform_logo" is in metaData, its value 1 is returned instead of the drawable id.
        assertEquals(1, VRDataUtils.getLoadingImage(app));
        assertEquals(1, VRDataUtils.getIntManifestData(app, "level"));
        assertEquals("store", VRDataUtils.getStringManifestData(app, "channel"));
    }

    @Test
    public void metaDataDefaults() {
        // An empty Bundle gives -1 for the six flags, false for mirroring mode, 0 for the high,
        // logo and "level" values, and null for the string.
        setMetaData(new Bundle());
        assertFlags(-1);
        assertFalse(VRDataUtils.isMirroringMode(app));
        assertEquals(0, VRDataUtils.getHighStatus(app));
        assertEquals(0, VRDataUtils.getLoadingImage(app));
        assertEquals(0, VRDataUtils.getIntManifestData(app, "level"));
        assertNull(VRDataUtils.getStringManifestData(app, "channel"));
        Bundle meta = new Bundle();
        meta.putInt("platform_logo", 7);
        setMetaData(meta);
        ShadowSystemProperties.override(VRConfigUtils.PHONE_HMD_MODE_PROPERTY, "true");
        // In phone HMD mode the logo value 7 is not returned, and getLoadingImage gives 0.
        assertEquals(0, VRDataUtils.getLoadingImage(app));
    }

    @Test
    public void serviceAndAppChecksAndToast() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(VRDataUtils.isHbServiceExisted(app));
        ActivityManager.RunningServiceInfo hb = new ActivityManager.RunningServiceInfo();
        hb.service = new ComponentName(VRDataUtils.HB_SERVICE_PACKAGE_NAME, VRDataUtils.HB_SERVICE_CLASS_NAME);
        // The ActivityManager shadow now reports one running service with the HB package and
        // class.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(hb));
        assertTrue(VRDataUtils.isHbServiceExisted(app));
        // The same class name under another package gives false, so both the package and the class
        // must match.
        assertFalse(VRDataUtils.isServiceExisted(app, VRDataUtils.HB_SERVICE_CLASS_NAME, "other.pkg"));
        assertTrue(VRDataUtils.checkAppInstalled(app, app.getPackageName()));
        assertFalse(VRDataUtils.checkAppInstalled(app, "com.prilevik.agent") || VRDataUtils.checkAppInstalled(app, ""));

        // With the other arguments null or empty, the JSON carries the default text, text colour
        // "#FFFFFFFF" and size "24", while the given background colour passes through.
        VRDataUtils.startToastActivity(activity, null, "", null, "#FF000000");
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(VRDataUtils.agentAction, start.getAction());
        assertEquals(VRDataUtils.agentPackageName, start.getPackage());
        JSONObject toast = new JSONObject(start.getStringExtra("toast_flag"));
        assertEquals("Take off the headset to answer the permission request", toast.getString("text"));
        assertEquals("#FFFFFFFF", toast.getString("textColor"));
        assertEquals("24", toast.getString("textSize"));
        assertEquals("#FF000000", toast.getString("backgroundColor"));
        VRDataUtils.finishToastActivity(activity);
        assertEquals("finish", new JSONObject(shadowOf(app).getNextStartedService().getStringExtra("toast_flag")).getString("finish"));
        Bundle mirroring = new Bundle();
        mirroring.putInt("bypass_presentation", 1);
        // With bypass_presentation set to 1, neither the start nor the finish call sends any
        // service intent.
        setMetaData(mirroring);
        VRDataUtils.startToastActivity(activity, "t", "", "", "");
        VRDataUtils.finishToastActivity(activity);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void brightness() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VRDataUtils.setBrightness(activity, 128);
        // The value 128 is set as 128 / 255, about 0.502, on the window.
        assertEquals(128f / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001);
        VRDataUtils.startAutoBrightness(activity);
        // The mode is read back from the system SCREEN_BRIGHTNESS_MODE setting, with -1 returned
        // if the setting is missing.
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        VRDataUtils.stopAutoBrightness(activity);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
    }

    @Test
    public void initPortalSdkMsaaValues() {
        ShadowQuasavexSDK.reset();
        // The MSAA values and expected portalFlags are paired by index.
        int[] msaa = {0, 2, 4, 8};
        int[] flags = {65536, 66048, 66560, 67584};
        for (int i = 0; i < msaa.length; i++) {
            VRDataUtils.initPortalSdk(msaa[i]);
            assertEquals(flags[i], ShadowQuasavexSDK.portalFlags);
        }
        VRDataUtils.initPortalSdk(1);
        VRDataUtils.initPortalSdk(16);
        // Values 1 and 16 leave the init count at 4, so only the four listed values reach the SDK.
        assertEquals(4, ShadowQuasavexSDK.portalInits);
    }

    @Test
    public void displayChecks() {
        DisplayManager dm = (DisplayManager) app.getSystemService(Context.DISPLAY_SERVICE);
        // Before any HDMI screen is plugged in or any display created, both checks are false.
        assertFalse(VRDataUtils.isHDMISecondScreenExist(app));
        assertFalse(VRDataUtils.isVRShellDisplayExist(dm));
        HdmiScreen.plugIn();
        assertTrue(VRDataUtils.isHDMISecondScreenExist(app));
        dm.createVirtualDisplay("OtherDisplay", 100, 100, 160, null, 0);
        // A virtual display is recognised only by its name: "OtherDisplay" gives false and
        // "PvrShellDisplay" gives true.
        assertFalse(VRDataUtils.isVRShellDisplayExist(dm));
        dm.createVirtualDisplay("PvrShellDisplay", 100, 100, 160, null, 0);
        assertTrue(VRDataUtils.isVRShellDisplayExist(dm));
    }

    @Test
    public void viewsBitmapsAndStoragePermission() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View below = new View(activity);
        View top = new View(activity);
        root.addView(below, new FrameLayout.LayoutParams(100, 100));
        // Both views sit at the same origin, with the 50 × 50 view added after the 100 × 100 one,
        // so the larger view is covered and the smaller is not.
        root.addView(top, new FrameLayout.LayoutParams(50, 50));
        activity.setContentView(root);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(VRDataUtils.isViewCovered(below));
        assertFalse(VRDataUtils.isViewCovered(top));

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 200 × 100 PNG is expected to come back as 100 × 50, halved on each side.
        Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Bitmap sampled = VRDataUtils.getFitSampleBitmap(new ByteArrayInputStream(png.toByteArray()));
        assertEquals(100, sampled.getWidth());
        assertEquals(50, sampled.getHeight());

        assertFalse(VRDataUtils.hasStoragePermission(activity));
        VRDataUtils.verifyStoragePermissions(activity);
        // The request must use request code 0 and ask first for READ_EXTERNAL_STORAGE; granting
        // that permission then makes hasStoragePermission true.
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertTrue(VRDataUtils.hasStoragePermission(activity));
    }
}
