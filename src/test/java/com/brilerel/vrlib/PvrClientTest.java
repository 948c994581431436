/*
 * Tests PvrClient's handling of PvrService reports inside a launched
 * UnityPlayerNativeActivityPico, run under Robolectric with phone HMD mode on by default. device()
 * runs before each test: it clears the static recorders, points binds of PvrService.COMPONENT at a
 * fresh service and sets the object name. launch() then builds the activity and attaches a key
 * listener whose records land in keys. The key() helper reports an event and idles the main
 * looper, so each assertion sees the handling finished. Battery and toast checks involve
 * background threads, so they poll in real time with bounded waits instead of idling.
 */
package com.brilerel.vrlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivityPico;

import device.HdmiScreen;
import device.PvrService;
import device.RemoteBinder;
import device.ShadowPvrClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PvrClientTest {

    /**
     * This is the launcher package the home key is expected to start, with component LAUNCHER +
     * ".MainActivity".
     */
    private static final String LAUNCHER = "com.lguplus.vr5gPicoHybrid";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new instance for each test method, so every test gets its own service and
     * key list.
     */
    private final PvrService service = new PvrService();
    /**
     * Each entry is "action:keyCode", where action 0 is ACTION_DOWN and 1 is ACTION_UP. For
     * example "0:23" is KEYCODE_DPAD_CENTER down, 4 is KEYCODE_BACK and 96 is KEYCODE_BUTTON_A.
     */
    private final List<String> keys = new ArrayList<>();
    private ActivityController<UnityPlayerNativeActivityPico> controller;
    private Activity activity;

    @Before
    public void device() {
        // Static recorders keep values between tests in the same sandbox, so they are cleared here
        // along with UnityPlayer.sentMessages; otherwise call counts would include earlier tests.
        ShadowPvrClient.reset();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(PvrService.COMPONENT),
                PvrService.COMPONENT, new RemoteBinder(service));
        ShadowSystemProperties.override(VRConfigUtils.PHONE_HMD_MODE_PROPERTY, "true");
        HomeKeyReceiver.unityObjectName = "VRManager";
        UnityPlayer.sentMessages.clear();
    }

    @After
    public void close() {
        // The activity is torn down only if this test launched it and has not destroyed it itself,
        // as the key 2 test does.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private void launch() {
        controller = Robolectric.buildActivity(UnityPlayerNativeActivityPico.class).setup();
        activity = controller.get();
        idle();
        // The content view's first child is the player view, which receives the injected keys.
        listen(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    private void listen(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // ArrayList.add always returns true, so the listener returns false. Each key is recorded
        // but not consumed, and normal dispatch such as BACK finishing the activity still happens.
        view.setOnKeyListener((v, code, event) -> !keys.add(event.getAction() + ":" + code));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void key(int key, int action, int repeat) throws RemoteException {
        // The arguments are key, action and repeat, matching the service's status report. The idle
        // runs the posted handling before the next report.
        service.reportStatus(PvrClient.PVR_CLIENT_STATUS_KEY_EVENT, key, action, repeat);
        idle();
    }

    private void metaData(String name, int value) {
        // The value is written into the package's metaData Bundle, which the activity reads at
        // start, so this must be called before launch().
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putInt(name, value);
    }

    private int volume() {
        return app.getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    private static void waitFor(String message) throws InterruptedException {
        // The loop checks at most 100 times, 100 ms apart, so the wait ends after about 10 s. That
        // is long enough for a message posted from a background thread, and the assert then fails
        // if it never came.
        for (int i = 0; i < 100 && !UnityPlayer.sentMessages.contains(message); i++) {
            Thread.sleep(100);
        }
        assertTrue(UnityPlayer.sentMessages.contains(message));
    }

    /** Lets the sleeping battery watcher poll at once, as if its interval had passed. */
    private static void wakeBatteryWatcher() {
        // No reference to the watcher is kept, so it is found by type among all live threads.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof PvrClient.HmdBatteryCheckThread) {
                thread.interrupt();
            }
        }
    }

    @Test
    public void hmdKeysReachTheActivity() throws Exception {
        launch();
        // The volume starts at 5. Key 3 raises it to 6 and key 4 lowers it back to 5, so both
        // directions are checked from one known value.
        app.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        key(2, 1, 0);
        key(2, 0, 0);
        key(3, 1, 0);
        key(3, 0, 0);
        assertEquals(6, volume());
        key(4, 1, 0);
        assertEquals(5, volume());
        key(0, 1, 0);
        key(0, 0, 0);
        assertEquals(new ComponentName(LAUNCHER, LAUNCHER + ".MainActivity"),
                shadowOf(app).getNextStartedActivity().getComponent());
        key(1, 1, 0);
        key(1, 0, 0);
        // Only keys 2 and 1 reach the player, as DPAD_CENTER and BACK down/up pairs. Keys 3, 4 and
        // 0 leave no entry, and the BACK left unconsumed finishes the activity.
        assertEquals(Arrays.asList("0:23", "1:23", "0:4", "1:4"), keys);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeInBypassModeBlacksTheScreenThenStartsTheLauncher() throws Exception {
        // With bypass presentation set, home first starts the black-screen service of
        // PvrClient.servicePackageName, and no activity starts yet.
        metaData(VRDataUtils.BYPASS_PRESENTATION_META_DATA, 1);
        launch();
        key(0, 1, 0);
        key(0, 0, 0);
        Intent black = shadowOf(app).getNextStartedService();
        // Other started services, such as toast requests, are skipped until the black-screen
        // request is found.
        while (!PvrClient.servicePackageName.equals(black.getPackage())) {
            black = shadowOf(app).getNextStartedService();
        }
        assertTrue(black.getBooleanExtra("startBlackScreen", false));
        assertNull(shadowOf(app).getNextStartedActivity());
        // Advancing the main looper by 400 ms lets the delayed launcher start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(LAUNCHER, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void volumeStepsOnEveryThirdRepeatOfAHeldKey() throws Exception {
        launch();
        app.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // Repeats 0 to 7 followed by a release at repeat 8 should step the volume at repeats 0, 3
        // and 6. That is three steps, taking it from 5 to 8.
        for (int repeat = 0; repeat <= 7; repeat++) {
            key(3, 1, repeat);
        }
        key(3, 0, 8);
        assertEquals(8, volume());
    }

    @Test
    public void aLongHomePressResetsTrackingOnceAndOpensNoLauncher() throws Exception {
        launch();
        for (int press = 1; press <= 2; press++) {
            // Each long press is 15 down reports (repeats 0 to 14) and a release. After each press
            // the count of resetTrackingForHmd calls must equal the press number, so one long
            // press resets tracking exactly once.
            for (int repeat = 0; repeat <= 14; repeat++) {
                key(0, 1, repeat);
            }
            key(0, 0, 0);
            assertEquals(press, ShadowPvrClient.calls("resetTrackingForHmd").size());
        }
        assertEquals("resetTrackingForHmd(1)", ShadowPvrClient.calls("resetTrackingForHmd").get(0));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void key2IsConfirmInTheUnityPlayerAndButtonAOutsideIt() throws Exception {
        // With phone HMD mode off, key 2 down must leave the player listener empty.
        ShadowSystemProperties.override(VRConfigUtils.PHONE_HMD_MODE_PROPERTY, "false");
        launch();
        key(2, 1, 0);
        assertEquals(Collections.emptyList(), keys);
        controller.pause().stop().destroy();

        // A plain Activity initialised through VrActivity checks key 2 outside the player. Key 1
        // down records nothing there, while key 2 records a BUTTON_A (96) down/up pair.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        listen(activity.getWindow().getDecorView().findViewById(android.R.id.content));
        VrActivity.AmazonUtilsInit(activity);
        idle();
        try {
            key(1, 1, 0);
            key(2, 1, 0);
            key(2, 0, 0);
            assertEquals(Arrays.asList("0:96", "1:96"), keys);
        } finally {
            // PvrClient.mManager is destroyed here because this activity has no player teardown to
            // do it, and the test must not leave it running.
            PvrClient.mManager.onDestroy();
        }
    }

    @Test
    public void statusEventsReachNativeCodeAndUnity() throws Exception {
        launch();
        service.reportDisplayInterrupt(77L);
        service.reportStatus(PvrClient.PVR_CLIENT_STATUS_ORIENTATION_RESETTED);
        idle();
        assertEquals(Arrays.asList("displayInterrupt(77)"), ShadowPvrClient.calls("displayInterrupt"));
        // The orientation reset is expected to reach native code as clientStatusNotify with status
        // 11 and an empty array, and to send onHmdOrientationReseted to the VRManager object.
        assertEquals(Arrays.asList("clientStatusNotify(11, [])"), ShadowPvrClient.calls("clientStatusNotify"));
        assertEquals(Arrays.asList("VRManager.onHmdOrientationReseted()"), UnityPlayer.sentMessages);
        HomeKeyReceiver.unityObjectName = new String("");
        service.reportStatus(PvrClient.PVR_CLIENT_STATUS_ORIENTATION_RESETTED);
        idle();
        // The count stays at one: the reset reported after the object name changed sends nothing
        // more.
        assertEquals(1, UnityPlayer.sentMessages.size());
        service.reportStatus(PvrClient.PVR_CLIENT_STATUS_EXTERNAL_HMD_DISCONNECTED);
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lowHmdBatteryOnTheHdmiScreenTellsUnityAndSlowsPollingUntilRecovered() throws Exception {
        HdmiScreen.plugIn();
        ShadowPvrClient.hmdBatteryLevel = 3;
        launch();
        // With the HMD on HDMI at battery 3, the watcher reports low battery with argument 5. Then
        // 4.5 s with no new read shows the slower polling.
        waitFor("VRManager.hmdLowBatteryCallback(5)");
        int reads = ShadowPvrClient.batteryReads;
        Thread.sleep(4500);
        assertEquals(reads, ShadowPvrClient.batteryReads);
        ShadowPvrClient.hmdBatteryLevel = 60;
        wakeBatteryWatcher();
        // Back to a poll every 4 s: a second read within 10 s, where the slow rate gives none.
        for (int i = 0; i < 100 && ShadowPvrClient.batteryReads < reads + 2; i++) {
            Thread.sleep(100);
        }
        assertTrue(ShadowPvrClient.batteryReads >= reads + 2);
        assertEquals(1, UnityPlayer.sentMessages.size());
    }

    @Test
    public void permissionDialogOnTheHdmiScreenCopiesBrightnessAndShowsTheToastUntilWoken() throws Exception {
        HdmiScreen.plugIn();
        // Brightness 51 becomes 51 / 255 = 0.2 when copied to the window's screenBrightness, which
        // is the value checked below.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("com.google.android.packageinstaller",
                "com.android.packageinstaller.permission.ui.GrantPermissionsActivity");
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        launch();
        // The half-second sleep and drain clear any toast requests still arriving. The 300 ms
        // check after it then shows the watcher has stopped asking until something wakes it.
        awaitToast();
        Thread.sleep(500);
        toasts();
        idle();
        assertEquals(0.2f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        // It waits: no more toasts until woken.
        Thread.sleep(300);
        assertEquals(Collections.emptyList(), toasts());

        // The resume finishes the toast and wakes the watcher, which finds the dialog still there.
        controller.pause().resume();
        // The first request after the resume must be the finish message.
        assertEquals("{\"finish\":\"finish\"}", awaitToast().get(0));
    }

    /** Waits up to 5 s until the toast agent service is asked to show the toast; all it was asked till then. */
    private List<String> awaitToast() throws InterruptedException {
        List<String> toasts = new ArrayList<>();
        // The loop polls up to 50 times at 100 ms and stops once the latest request carries the
        // "Take off the headset" text. Earlier requests stay in the returned list.
        for (int i = 0; i < 50 && (toasts.isEmpty() || !toasts.get(toasts.size() - 1).contains("\"text\":\"Take off the headset")); i++) {
            Thread.sleep(100);
            toasts.addAll(toasts());
        }
        assertTrue(toasts.get(toasts.size() - 1).contains("\"text\":\"Take off the headset"));
        return toasts;
    }

    /** What the toast agent service was asked since the last call. */
    private List<String> toasts() {
        List<String> toasts = new ArrayList<>();
        // Each call drains the started-service queue, keeping only the toast_flag extras sent to
        // VRDataUtils.agentPackageName.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (VRDataUtils.agentPackageName.equals(started.getPackage())) {
                toasts.add(started.getStringExtra("toast_flag"));
            }
        }
        return toasts;
    }
}
