/*
 * Drives VrActivity and UnityPlayerNativeActivityPico under Robolectric and checks what reaches
 * native code, the platform and the player. It reads native lifecycle and surface calls from
 * ShadowVrActivity, client calls from ShadowPvrClient, and messages from UnityPlayer.sentMessages.
 * setUp clears these static records and binds the PvrService component to an in-process binder, so
 * every test starts empty. launch keeps the ActivityController, and tearDown finishes whichever
 * activity it still holds. System properties come from a file that the tests rewrite, and
 * Settings.Global values from the application's content resolver.
 */
package com.brilerel.vrlib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivityPico;

import device.PvrService;
import device.RemoteBinder;
import device.ShadowPvrClient;
import device.ShadowVrActivity;
import device.VerifyService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VrActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<?> controller;

    @Before
    public void setUp() {
        ShadowVrActivity.reset();
        ShadowPvrClient.reset();
        UnityPlayer.sentMessages.clear();
        // verifyAPP callbacks are addressed to this object name; the expected messages in
        // verificationIsRefused start with it.
        HomeKeyReceiver.unityObjectName = "VRObj";
        // Without this mapping, binding to the PvrService component would find no service.
        shadowOf(app).setComponentNameAndServiceForBindService(PvrService.COMPONENT, new RemoteBinder(new PvrService()));
    }

    @After
    public void tearDown() {
        // Runs the rest of the lifecycle for any activity still open; a test that destroyed its
        // own sets controller to null so it is not destroyed twice.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private <T extends android.app.Activity> T launch(Class<T> type) {
        // setup runs create, start and resume, so the returned activity is already resumed.
        controller = Robolectric.buildActivity(type).setup();
        return type.cast(controller.get());
    }

    private static void idle(long ms) {
        // The main looper is paused under Robolectric; this advances its clock by ms and runs
        // tasks due by then, and idle(0) runs only what is already posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void surfaceAndLifecycleReachNativeCode() {
        VrActivity activity = launch(VrActivity.class);
        // The application's hostActivity field holds the activity while it is resumed, and pause
        // clears it.
        assertSame(activity, ReflectTool.getAllFields(app, "hostActivity"));
        SurfaceView view = (SurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Two size changes, portrait then landscape, produce only one nativeSurfaceChanged entry
        // in the expected call list.
        shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(1, 1440, 2560);
        shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(1, 2560, 1440);
        activity.surfaceDestroyed(view.getHolder());
        controller.pause();
        assertNull(ReflectTool.getAllFields(app, "hostActivity"));
        controller.stop().destroy();
        controller = null;
        assertEquals(Arrays.asList("nativeResume(0)", "nativeSurfaceChanged(0, null)", "nativeSurfaceDestroyed(0)",
                "nativePause(0)", "nativeDestroy(0)"), ShadowVrActivity.calls);
    }

    @Test
    public void soundsByPathLocalizedStringAndPackagePath() {
        VrActivity activity = launch(VrActivity.class);
        activity.Pvr_PlaySoundPoolSound("/sdcard/vr/click.ogg");
        // The first request plays once the sample has loaded.
        assertEquals(0, shadowOf(activity.soundPool).getPathPlaybacks("/sdcard/vr/click.ogg").size());
        // After the load notice the waiting first request plays, so click ends with two playbacks:
        // that one and the direct second request.
        shadowOf(activity.soundPool).notifyPathLoaded("/sdcard/vr/click.ogg", true);
        activity.Pvr_PlaySoundPoolSound("/sdcard/vr/click.ogg");
        activity.Pvr_PlaySoundPoolSound("/sdcard/vr/beep.ogg");
        shadowOf(activity.soundPool).notifyPathLoaded("/sdcard/vr/beep.ogg", true);
        assertEquals(2, shadowOf(activity.soundPool).getPathPlaybacks("/sdcard/vr/click.ogg").size());
        // Each distinct path gets one sound ID in request order; the second click reuses ID 1.
        assertEquals(Arrays.asList(1, 2), activity.soundIds);
        assertEquals(1, shadowOf(activity.soundPool).getPathPlaybacks("/sdcard/vr/beep.ogg").size());

        assertEquals("VRBSS", activity.getLocalizedString("app_name"));
        // An unknown resource name yields an empty string rather than null.
        assertEquals("", activity.getLocalizedString("no_such_string"));

        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.vrgame";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        game.applicationInfo.sourceDir = "/data/app/com.example.VrGame-1/base.apk";
        shadowOf(app.getPackageManager()).installPackage(game);
        // The search runs on the package name and is case-sensitive: VrGame occurs only in the APK
        // path, so it finds nothing.
        assertEquals(game.applicationInfo.sourceDir, activity.getInstalledPackagePath("vrgame"));
        assertEquals("", activity.getInstalledPackagePath("VrGame"));
    }

    @Test
    public void devicePropertiesThroughGetprop() throws Exception {
        // With no properties set, the getters fall back: the model to Build.MODEL, a missing
        // property to an empty string, both boundary statuses to -1, and the other three
        // VRDataUtils statuses sum to 0.
        writeProps("");
        assertEquals(Build.MODEL, VrActivity.Pvr_GetBuildModel());
        assertEquals(0, VrActivity.Pvr_GetWFDEnableStatus());
        assertEquals("", VrActivity.getSysprop("ro.quasavex.product.name"));
        assertEquals(-1, VRDataUtils.getGlobalBoundaryEnableStatus());
        assertEquals(-1, VRDataUtils.get2BGlobalBoundaryEnableStatus());
        assertEquals(0, VRDataUtils.getEyeTrackingEnableStatus() + VRDataUtils.get2DLoadingStatus() + VRDataUtils.getWFDEnableStatus());
        assertFalse(VRDataUtils.getSeeThroughSettingExist());
        // One name=value per line; with these set, each getter below returns the parsed value, and
        // the 2B boundary status reads 0 while the global one reads 1.
        writeProps("ro.quasavex.product.name=HMD-One\npersist.pvr.wfd.enable=1\npersist.pvrcon.seethrough.enable=1\n"
                + "pvr.config.seethrough.enable=0\npersist.pvrservice.eyetracking_autorun=1\n"
                + "persist.pvr.loadanim=2\nsys.pxr.boundary_path=/system/app/Boundary\n");
        try {
            assertEquals("HMD-One", VrActivity.Pvr_GetBuildModel());
            assertEquals("HMD-One", VrActivity.getSysprop("ro.quasavex.product.name"));
            assertEquals(1, VrActivity.Pvr_GetWFDEnableStatus());
            assertEquals(1, VRDataUtils.getWFDEnableStatus());
            assertEquals(1, VRDataUtils.getGlobalBoundaryEnableStatus());
            assertEquals(0, VRDataUtils.get2BGlobalBoundaryEnableStatus());
            assertEquals(1, VRDataUtils.getEyeTrackingEnableStatus());
            assertEquals(2, VRDataUtils.get2DLoadingStatus());
            assertTrue(VRDataUtils.getSeeThroughSettingExist());
        } finally {
            // Emptied again so later tests read no properties even if an assertion failed.
            writeProps("");
        }
    }

    private static void writeProps(String props) throws Exception {
        // GETPROP_FILE must be set in the test environment; it names the file the property lookups
        // read, and each call overwrites it.
        try (FileWriter file = new FileWriter(System.getenv("GETPROP_FILE"))) {
            file.write(props);
        }
    }

    @Test
    public void handednessAndCountryCodeFromSettings() {
        // Before anything is written, handedness reads 0 and the country code CN.
        assertEquals(0, VrActivity.getPvrHandness(app));
        assertEquals("CN", VrActivity.getCountryCode(app));
        Settings.Global.putInt(app.getContentResolver(), "pvr_handness", 1);
        // The country code is read from the setting named user_settings_initialized.
        Settings.Global.putString(app.getContentResolver(), "user_settings_initialized", "FR");
        assertEquals(1, VrActivity.getPvrHandness(app));
        assertEquals("FR", VrActivity.getCountryCode(app));
    }

    @Test
    public void seeThroughLaunches() {
        VrActivity activity = launch(VrActivity.class);
        // Five calls start four activities, all aimed at SEETHROUGH_SETTING_CLASS_NAME; 99 would
        // mark an intent without the type extra, and the expected list holds the types in start
        // order.
        VrActivity.Pvr_callOriginSeeThrough(activity);
        VrActivity.Pvr_callRoomModeSeeThrough(activity);
        VRDataUtils.Pvr_callSeeThroughSetting(activity);
        VRDataUtils.Pvr_callSeeThroughSetting(activity, 3);
        VRDataUtils.Pvr_callSeeThroughSetting(activity, -2);
        List<Integer> types = new ArrayList<Integer>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            assertEquals(VRDataUtils.SEETHROUGH_SETTING_CLASS_NAME, intent.getComponent().getClassName());
            types.add(intent.getIntExtra("intent_extra_type", 99));
        }
        assertEquals(Arrays.asList(3, -1, 1, 0), types);
    }

    @Test
    public void setSecureMarksThePlayersSurface() {
        VrActivity.SetSecure(launch(VrActivity.class), true);
        // On a plain VrActivity the call leaves the secure flag false.
        assertFalse(VrActivity.secure);
        // The first activity is destroyed before launch replaces controller, so tearDown only
        // handles the second.
        controller.pause().stop().destroy();
        UnityPlayerNativeActivityPico pico = launch(UnityPlayerNativeActivityPico.class);
        VrActivity.SetSecure(pico, true);
        assertTrue(VrActivity.secure);
        UnityPlayer player = (UnityPlayer) ReflectTool.getAllFields(pico, "mUnityPlayer");
        // Bit 0x80 must be set in the flags of the SurfaceView that is the player's first child.
        assertEquals(0x80, 0x80 & (Integer) ReflectTool.getAllFields(player.getChildAt(0), "mSurfaceFlags"));
        VrActivity.SetSecure(pico, false);
        assertFalse(VrActivity.secure);
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-xhdpi")
    public void dpiParameters() {
        // 1280 by 720 dp at xhdpi, a density of 2, gives 2560 by 1440 pixels, and 320 fills the
        // last three values.
        double[] dpi = VrActivity.getDPIParameters(launch(VrActivity.class));
        assertArrayEquals(new double[]{2560, 1440, 320, 320, 320}, dpi, 0.01);
        // Reading the parameters also initialised the native client, and did so exactly once.
        assertEquals(1, ShadowPvrClient.calls("initNative").size());
    }

    @Test
    public void gazeEventsReachTheWindow() {
        VrActivity activity = launch(VrActivity.class);
        // Events are copied with obtain because a dispatched MotionEvent may be recycled once the
        // listener returns.
        final List<MotionEvent> events = new ArrayList<MotionEvent>();
        ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).setOnTouchListener((v, e) -> events.add(MotionEvent.obtain(e)));
        VrActivity.gazeEventFromNative(100, 50, true, false, activity);
        VrActivity.gazeEventFromNative(120, 60, false, false, activity);
        // gazeEventFromNative posts to the main looper, so nothing arrives until idle runs the
        // queue.
        assertTrue(events.isEmpty());
        idle(0);
        assertEquals(2, events.size());
        assertEquals(MotionEvent.ACTION_DOWN, events.get(0).getAction());
        assertEquals(100f, events.get(0).getX(), 0.01);
        assertEquals(MotionEvent.ACTION_MOVE, events.get(1).getAction());
        // The move shares the down event's down time, so the view sees one gesture; the move's
        // source is checked as 4098.
        assertEquals(events.get(0).getDownTime(), events.get(1).getDownTime());
        assertEquals(4098, events.get(1).getSource());
    }

    @Test
    public void homeKeyReceiverStartedTwiceAndStopped() {
        VrActivity activity = launch(VrActivity.class);
        VrActivity.Pvr_StartHomeKeyLongPressReceiver(activity);
        VrActivity.Pvr_StartHomeKeyLongPressReceiver(activity);
        // A second start keeps a single registered receiver.
        assertEquals(1, homeKeyReceivers());
        // Only the homekey reason resets HMD tracking, and only after the looper idles; recentapps
        // is ignored.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle(0);
        assertEquals(Arrays.asList("resetTrackingForHmd(1)"), ShadowPvrClient.calls("resetTrackingForHmd"));
        VrActivity.Pvr_StopHomeKeyLongPressReceiver(activity);
        assertEquals(0, homeKeyReceivers());
    }

    private long homeKeyReceivers() {
        // Counts the registered receivers whose object is a HomeKeyReceiverNative.
        return shadowOf(app).getRegisteredReceivers().stream().filter(w -> w.broadcastReceiver instanceof HomeKeyReceiverNative).count();
    }

    @Test
    public void verificationIsRefused() {
        VerifyService verify = new VerifyService();
        // The service records each request and answers with a refusal, which reaches the player as
        // a -1 callback.
        verify.install(app);
        UnityPlayerNativeActivityPico pico = launch(UnityPlayerNativeActivityPico.class);
        // Both calls report success because the request went out; the refusal arrives afterwards
        // as a player message.
        assertTrue(VrActivity.verifyAPP(pico, "key", "cb"));
        assertEquals(VrActivity.CALL_SUCCESS, VrActivity.verifyAPPExt(pico, "key", null));
        assertEquals(Arrays.asList("verifyAsync(key, com.pelvivio.vrbss, cb)", "verifyAsync(key, com.pelvivio.vrbss, null)"), verify.requests);
        assertEquals(Arrays.asList("VRObj.verifyAPPCallback(-1)", "VRObj.verifyAPPCallback(-1)"), UnityPlayer.sentMessages);
        // With an empty object name no message is sent, so the count stays at two.
        HomeKeyReceiver.unityObjectName = new String("");
        VrActivity.verifyAPP(pico, "key", "cb");
        assertEquals(2, UnityPlayer.sentMessages.size());
    }

    @Test
    public void verifyAPPExtCodes() {
        VrActivity activity = launch(VrActivity.class);
        // A null key is rejected before any service lookup.
        assertEquals(VrActivity.INVALID_PARAMS, VrActivity.verifyAPPExt(activity, null, null));
        assertFalse(VrActivity.verifyAPP(activity, null, null));
        // Without the verify package installed, the service does not exist.
        assertEquals(VrActivity.SERVICE_NOT_EXIST, VrActivity.verifyAPPExt(activity, "key", "cb"));
        PackageInfo verify = new PackageInfo();
        verify.packageName = VerifyService.PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(verify);
        // With the package installed but no binder answering, the call times out and verifyAPP
        // returns false, and no player message is sent.
        assertEquals(VrActivity.TIME_OUT, VrActivity.verifyAPPExt(activity, "key", "cb"));
        assertFalse(VrActivity.verifyAPP(activity, "key", "cb"));
        assertTrue(UnityPlayer.sentMessages.isEmpty());
    }
}
