/*
 * Robolectric tests that start the native VR activity against a PvrService reached through a
 * marshalling RemoteBinder, then drive it through its lifecycle. At each stage they check the
 * activity's static fields, the SDK calls recorded by ShadowPvrClient, the registered broadcast
 * receivers, the watcher threads and the logo view on top of the content. launch() wires the
 * binding and runs the controller up to resume, and close() tears down any activity a test left
 * alive.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brilerel.vrlib.PvrClient;
import com.brilerel.vrlib.VRDataUtils;
import com.brilerel.vrlib.VrActivity;

import device.HdmiScreen;
import device.PvrService;
import device.RemoteBinder;
import device.ShadowPvrClient;
import device.VerifyService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerNativeActivityPicoTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PvrService service = new PvrService();
    private final ActivityController<UnityPlayerNativeActivityPico> controller =
            Robolectric.buildActivity(UnityPlayerNativeActivityPico.class);

    @After
    public void close() {
        // A test may already have destroyed the activity itself, so teardown runs only when it is
        // still alive and is not driven a second time.
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private UnityPlayerNativeActivityPico launch() {
        // The recorded call list is cleared before setup, so the exact-list assertion later sees
        // only this launch's calls.
        ShadowPvrClient.reset();
        // A bind intent for PvrService.COMPONENT is answered with the test's own service wrapped
        // in RemoteBinder, so every call the activity makes crosses a marshalled binder into the
        // service field.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(PvrService.COMPONENT),
                PvrService.COMPONENT, new RemoteBinder(service));
        controller.setup();
        // The service connection and other posted work run only when the main looper is idled;
        // without this the assertions would run before they take effect.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private View logo(UnityPlayerNativeActivityPico activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The logo counts as shown only while the topmost child of the content view is an
        // ImageView; any other top view, such as the player view, gives null.
        View top = content.getChildAt(content.getChildCount() - 1);
        return top instanceof ImageView ? top : null;
    }

    private List<Object> receivers() {
        List<Object> receivers = new ArrayList<>();
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            // Classes rather than instances are collected, so callers can test with contains()
            // whether a receiver of a given type is registered.
            receivers.add(wrapper.broadcastReceiver.getClass());
        }
        return receivers;
    }

    private static List<Thread> watchers() {
        List<Thread> watchers = new ArrayList<>();
        // Every live thread in the JVM is scanned, so threads left running by earlier tests are
        // also found here.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof PvrClient.CheckThread || thread instanceof PvrClient.HmdBatteryCheckThread) {
                watchers.add(thread);
            }
        }
        return watchers;
    }

    @Test
    public void startSetsTheSdkGoingAndTheLifecycleReachesIt() throws Exception {
        new VerifyService().install(app);
        HdmiScreen.plugIn();
        // The threads seen before launch are removed from the later snapshot, leaving only the
        // watchers this launch started; the test expects exactly two.
        List<Thread> earlier = watchers();
        UnityPlayerNativeActivityPico activity = launch();
        List<Thread> watchers = watchers();
        watchers.removeAll(earlier);

        assertSame(activity, UnityPlayerNativeActivityPico.activitypico);
        assertTrue(UnityPlayerNativeActivityPico.isActivated);
        assertEquals(-1, UnityPlayerNativeActivityPico.bypass_presentation);
        // Native init, then the VR service connected and its callbacks were set.
        assertEquals(Arrays.asList("initNative()", "updateDisplayInfo()"), ShadowPvrClient.calls);
        assertNotNull(UnityPlayerNativeActivityPico.getVerifyService());
        assertTrue(receivers().contains(PvrClient.PvrReceiver.class));
        assertEquals(2, watchers.size());

        assertEquals(VRDataUtils.getLoadingImage(activity), shadowOf(((ImageView) logo(activity)).getDrawable()).getCreatedFromResId());
        VrActivity.removePlatformLogo();
        // The main looper's clock is advanced by 200 ms, so work posted with a delay up to that
        // long runs before the logo is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNull(logo(activity));
        VrActivity.showPlatformLogo();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(logo(activity));

        VrActivity.stopVRModel();
        assertTrue(activity.mUnityPlayer.paused);
        VrActivity.startVRModel();
        assertFalse(activity.mUnityPlayer.paused);

        controller.pause();
        assertFalse(UnityPlayerNativeActivityPico.isActivated);
        assertFalse(service.resumed);
        controller.resume();
        assertTrue(service.resumed);
        Intent toast = shadowOf(app).getNextStartedService();
        // Started services are skipped until one is addressed to the agent package; if none is
        // found, getNextStartedService yields null and the loop throws, failing the test.
        while (!VRDataUtils.agentPackageName.equals(toast.getPackage())) {
            toast = shadowOf(app).getNextStartedService();
        }
        assertEquals("{\"finish\":\"finish\"}", toast.getStringExtra("toast_flag"));

        controller.pause().stop().destroy();
        assertNull(UnityPlayerNativeActivityPico.activitypico);
        assertNull(UnityPlayerNativeActivityPico.getVerifyService());
        assertFalse(receivers().contains(PvrClient.PvrReceiver.class));
        // Both service connections made during launch must be unbound once the activity is
        // destroyed.
        assertEquals(2, shadowOf(app).getUnboundServiceConnections().size());
        for (Thread watcher : watchers) {
            // Each watcher gets up to two seconds to notice the shutdown and end before it is
            // checked.
            watcher.join(2000);
            assertFalse(watcher.isAlive());
        }
    }

    @Test
    public void shellModeWatchesTheScreenUntilDestroyed() {
        // Shell mode is switched on through the application's meta-data before launch, so the
        // activity reads it during setup.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putInt(VRDataUtils.SHELL_MODE_META_DATA, 1);
        launch();
        assertTrue(receivers().contains(VRDataUtils.ScreenReceiver.class));
        controller.pause().stop().destroy();
        assertFalse(receivers().contains(VRDataUtils.ScreenReceiver.class));
    }
}
