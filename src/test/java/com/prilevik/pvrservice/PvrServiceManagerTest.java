/*
 * Checks the path from PvrClient through the PvrServiceManager singleton to a device.PvrService
 * object. The service is reached by binding its component or, when binding fails, through
 * ShadowPvrServiceManager.nativeService. client() maps the bind intent to that object and builds a
 * PvrClient on a new activity, and idling the main looper delivers the connection. Results are
 * read back from the service object's fields, or from the calls that ShadowPvrClient and
 * UnityPlayer record. The singleton, its proxy, PvrClient.mManager and those recorders are static,
 * so dropSingleton runs before and after each test, and tests that reconnect call it in between.
 */
package com.prilevik.pvrservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brilerel.vrlib.HomeKeyReceiver;
import com.brilerel.vrlib.PvrClient;
import com.unity3d.player.UnityPlayer;

import device.PvrService;
import device.RemoteBinder;
import device.ShadowPvrClient;
import device.ShadowPvrServiceManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The VR service through PvrClient and PvrServiceManager, as the SDK's activity joins them. */
@RunWith(RobolectricTestRunner.class)
public class PvrServiceManagerTest {

    private PvrService service;

    /** The app makes a PvrClient; it binds the device's PvrService, as the SDK's activity does. */
    private PvrClient client(boolean connect) {
        // A new service object on each call, so values set in one connection cannot leak into the
        // next.
        service = new PvrService();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(PvrService.COMPONENT), PvrService.COMPONENT, new RemoteBinder(service));
        PvrClient client = new PvrClient(Robolectric.buildActivity(Activity.class).setup().get());
        if (connect) {
            // The connection arrives on the main looper, so without idling the manager has no
            // proxy yet; callbackSettersReportNoProxyAndRemoteFailure relies on that.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return client;
    }

    /** The singleton, its proxy and the recorders live in statics, which outlast a test. */
    @Before
    @After
    public void dropSingleton() {
        ShadowPvrClient.reset();
        UnityPlayer.sentMessages.clear();
        // Clearing the private instance and proxy makes the next getInstance bind again.
        ReflectionHelpers.setStaticField(PvrServiceManager.class, "mPvrServiceManager", null);
        ReflectionHelpers.setStaticField(PvrServiceManager.class, "mIPvrServiceInterface", null);
        PvrClient.mManager = null;
    }

    @Test
    public void callsReachTheServiceAndAnswersComeBack() {
        PvrClient client = client(true);
        // PvrClient keeps its manager in the static mManager.
        PvrServiceManager manager = PvrClient.mManager;

        assertEquals(0, client.setParameter("fps", "72"));
        assertEquals("72", client.getParameter("fps", 16));
        assertEquals(0, client.startVRMode());
        assertEquals(1, manager.getVRMode());
        assertEquals(0, client.stopVRMode());
        assertEquals(0, manager.getVRMode());
        assertEquals(0, client.setTrackingMode(2));
        assertEquals(2, service.trackingMode);
        assertEquals(0, client.resetTracking(1));
        assertEquals(1, service.lastResetFlags);
        assertEquals(0, client.setThreadAffinity(7, 1, true));
        // Stored per thread id 7 as {1, 1}: the 1 and the true passed in, the true stored as 1.
        assertArrayEquals(new int[] {1, 1}, service.threadAffinities.get(7));
        assertEquals(0, manager.setThreadPriority(7, 2, -4));
        assertArrayEquals(new int[] {2, -4}, service.threadPriorities.get(7));
        client.onResume();
        assertTrue(service.resumed);

        // These are set after connecting and still come back, so the getters ask the service at
        // call time rather than copying at connect.
        service.versionInfo = new VersionInfo("2.1.0");
        service.displayInfo = new DisplayInfo(2560, 1440, 72f);
        service.lensInfo = new LensParameters(0.063f, 101f, 0.036f, 1, new float[20], new float[4], new int[4]);
        service.batteryInfo = new BatteryInfo(64, 2);
        assertEquals("2.1.0", client.getVersionInfo().getVersion());
        assertEquals(1440, client.getDisplayInfo().getHeight());
        assertEquals(101f, client.getLensInfo().getFOV(), 0f);
        assertEquals(64, client.getHmdBatteryInfo().getLevel());
        assertEquals(2, client.getHmdBatteryInfo().getStatus());

        service.hmdExist = 1;
        service.proximityStatus = 1;
        assertEquals(1, client.hmdIsExist());
        assertEquals(1, client.hmdGetProximitySensorStatus());
        assertEquals(0, manager.hmdSetProximitySensorDelayTime(300));
        assertEquals(300, manager.hmdGetProximitySensorDelayTime());
        assertEquals(0, client.hmdSetScreenBrightness(180));
        assertEquals(180, client.hmdGetScreenBrightness());
    }

    @Test
    public void trackingDataComesOverSharedMemory() {
        PvrClient client = client(true);
        service.setPose(new float[] {0, 0.7f, 0, 0.7f}, new float[] {0.1f, 1.6f, 0});
        assertArrayEquals(new float[] {0.1f, 1.6f, 0}, client.getTrackingDataExt(0).getPosition(), 0f);

        // The second pose shows on the next read with no reconnect, so each read takes the current
        // shared-memory contents.
        service.setPose(new float[] {0, 0, 0, 1}, new float[] {0.2f, 1.5f, -0.3f});
        TrackingData moved = client.getTrackingDataExt(0);
        assertArrayEquals(new float[] {0, 0, 0, 1}, moved.getRotation(), 0f);
        assertArrayEquals(new float[] {0.2f, 1.5f, -0.3f}, moved.getPosition(), 0f);
    }

    /** The descriptor is fetched over binder only on a null read; once held, no binder call is needed. */
    @Test
    public void sharedMemoryIsFetchedOnTheFirstNullRead() {
        PvrClient client = client(true);
        // With the service dead, a null read finds no descriptor to fetch and returns null.
        service.kill();
        assertNull(client.getTrackingDataExt(0));
        // No descriptor from a dead service: null, not a crash.
        assertNull(PvrClient.mManager.getTrackingDataExt(0));

        // After revival, the next null read fetches the descriptor and then returns data.
        service.dead = false;
        service.setPose(new float[] {0, 0, 0, 1}, new float[] {1, 2, 3});
        assertArrayEquals(new float[] {1, 2, 3}, client.getTrackingDataExt(0).getPosition(), 0f);

        // The service is dead again, but the held descriptor still reads the new pose without a
        // binder call.
        service.kill();
        service.setPose(new float[] {0, 0, 0, 1}, new float[] {4, 5, 6});
        assertArrayEquals(new float[] {4, 5, 6}, client.getTrackingDataExt(0).getPosition(), 0f);
    }

    @Test
    public void callbacksRegisteredAfterConnectCarryDeviceEvents() throws Exception {
        // The Unity object name prefixes each message sent to Unity, as in
        // "VRCamera.onHmdOrientationReseted()".
        HomeKeyReceiver.unityObjectName = "VRCamera";
        client(true);
        assertTrue(ShadowPvrClient.calls.contains("updateDisplayInfo()"));

        service.reportStatus(PvrClient.PVR_CLIENT_STATUS_ORIENTATION_RESETTED, 0);
        service.reportDisplayInterrupt(123456789L);
        // Idling runs anything the events posted to the main thread before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // The recorded form is the status code followed by the argument array.
        assertTrue(ShadowPvrClient.calls.contains("clientStatusNotify(11, [0])"));
        assertTrue(UnityPlayer.sentMessages.contains("VRCamera.onHmdOrientationReseted()"));
        assertTrue(ShadowPvrClient.calls.contains("displayInterrupt(123456789)"));
    }

    @Test
    public void nativeServiceAnswersWhenBindingFails() throws Exception {
        // The bind fails, so the manager must fall back to nativeService.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(PvrService.COMPONENT);
        PvrService device = ShadowPvrServiceManager.nativeService = new PvrService();
        PvrClient client = new PvrClient(Robolectric.buildActivity(Activity.class).setup().get());
        // Advances the main looper's clock by 20 ms rather than only running due tasks, so delayed
        // work queued after the failed bind also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertTrue(ShadowPvrClient.calls.contains("updateDisplayInfo()"));

        device.brightness = 90;
        device.batteryInfo = new BatteryInfo(30, 1);
        assertEquals(90, client.hmdGetScreenBrightness());
        assertEquals(30, client.getHmdBatteryInfo().getLevel());
        assertEquals(0, client.startVRMode());
        assertEquals(1, device.vrMode);
        device.setPose(new float[] {0, 0, 0, 1}, new float[] {0, 1.7f, 0});
        assertArrayEquals(new float[] {0, 1.7f, 0}, client.getTrackingDataExt(0).getPosition(), 0f);

        device.reportStatus(PvrClient.PVR_CLIENT_STATUS_PSENSOR_EVENT, 1);
        device.reportDisplayInterrupt(55L);
        // No idle is needed here: on the native path both events are recorded as soon as they are
        // reported.
        assertTrue(ShadowPvrClient.calls.contains("clientStatusNotify(13, [1])"));
        assertTrue(ShadowPvrClient.calls.contains("displayInterrupt(55)"));
    }

    /** With no handler getInstance does not wait on the main thread, which delivers the connection, nor on the native fallback. */
    @Test
    public void instanceWithoutHandler() {
        Application app = RuntimeEnvironment.getApplication();
        service = new PvrService();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(PvrService.COMPONENT), PvrService.COMPONENT, new RemoteBinder(service));
        PvrServiceManager manager = PvrServiceManager.getInstance(app, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, manager.startVRMode());
        assertEquals(1, service.vrMode);

        // Clears the singleton so that the second getInstance builds a new manager, which then
        // takes the fallback.
        dropSingleton();
        shadowOf(app).declareComponentUnbindable(PvrService.COMPONENT);
        PvrService device = ShadowPvrServiceManager.nativeService = new PvrService();
        device.brightness = 90;
        assertEquals(90, PvrServiceManager.getInstance(app, null).hmdGetScreenBrightness());
    }

    @Test
    public void deadOrDisconnectedServiceGivesDefaults() {
        PvrClient client = client(true);
        service.brightness = 100;
        // After binderDied the manager drops its proxy: getters give -1 or null even though the
        // service still holds 100.
        PvrClient.mManager.binderDied();
        assertEquals(-1, client.hmdGetScreenBrightness());
        assertNull(client.getVersionInfo());

        dropSingleton();
        client = client(true);
        PvrServiceManager manager = PvrClient.mManager;
        service.brightness = 100;
        // onDestroy disconnects; once the looper runs, both getters and setters answer -1.
        client.onDestroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, manager.hmdGetScreenBrightness());
        assertEquals(-1, manager.setParameter("fps", "90"));
    }

    @Test
    public void callbackSettersReportNoProxyAndRemoteFailure() {
        PvrClient client = client(false);
        // -2 while no proxy has arrived; after connecting, a dead service gives -3.
        assertEquals(-2, client.setClientStatusCallback());
        assertEquals(-2, client.setDisplayInterruptCallback());

        shadowOf(Looper.getMainLooper()).idle();
        service.kill();
        assertEquals(-3, client.setClientStatusCallback());
        assertEquals(-3, client.setDisplayInterruptCallback());
    }
}
