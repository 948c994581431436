/*
 * Exercises the static ControllerClient against a CVControllerService object bound through
 * Robolectric's bind-intent mapping. Plain wrappers must pass values through, unbound calls must
 * give fixed defaults, and query calls answer by sending messages to a named Unity object.
 * getControllerKeyEventUnityExt turns the service's nine-int key event into 67 ints: key edge
 * flags, a swipe or rocker direction, and a region. The time rules for swipe, long press and quick
 * release depend on elapsed time, so the tests move Robolectric's SystemClock with sleep between
 * polls. The client's state is static, so tearDown unbinds and polls once more to clear held keys
 * and pending swipes.
 */
package com.quasavex.picovrlib.cvcontrollerclient;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;

import com.quasavex.picovrlib.cvcontrollerlib.CVControllerService;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;

import device.RemoteBinder;

@RunWith(RobolectricTestRunner.class)
public class ControllerClientTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance for each test, so each test gets its own service object.
     */
    private final CVControllerService svc = new CVControllerService();

    private void bind(boolean connected) {
        String pkg = ControllerClient.CONTROLLER_SERVICE_PACKAGE_NAME;
        // Maps the intent with the controller action and package to the service component, served
        // through a RemoteBinder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ControllerClient.ACTION_CONTROLLER_SERVICE).setPackage(pkg),
                new ComponentName(pkg, ControllerClient.CONTROLLER_SERVICE_CLASS_NAME), new RemoteBinder(svc));
        ControllerClient.bindControllerService(app);
        if (connected) {
            // The connection arrives on the main looper; unboundCallsGiveDefaults passes false to
            // check the state before it arrives.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Before
    public void setUp() {
        UnityPlayer.sentMessages.clear();
    }

    @After
    public void tearDown() {
        // The client's state is static and outlives the test: unbind, release every key and swipe.
        ControllerClient.unbindControllerService(app);
        ControllerClient.registerBindCallback(null);
        ControllerClient.getControllerKeyEventUnityExt(0);
        ControllerClient.getControllerSwipeEvent(0, 0, 0);
    }

    /** One poll of controller 0: the service's nine-int key event, then the 67 ints for Unity. */
    private int[] poll(int... event) {
        // Sets the service's answer for controller 0, which the next poll reads.
        svc.keyEvent[0] = event;
        return ControllerClient.getControllerKeyEventUnityExt(0);
    }

    /** Key 3's columns: raw, down, up, long, double. */
    private int[] key3(int value) {
        // Key k's five columns start at 5k, so key 3 covers 15 to 19; key 7 starts at 35 and key 8
        // at 40.
        return Arrays.copyOfRange(poll(0, 0, 0, value, 0, 0, 0, 0, 0), 15, 20);
    }

    private int touch(int x, int y) {
        // Slots 0 and 1 of the event carry x and y; the result's index 65 holds the swipe or
        // rocker direction.
        return poll(x, y, 0, 0, 0, 0, 0, 0, 0)[65];
    }

    private int swipe(int x0, int y0, int x1, int y1, long ms) {
        // Touch down, let time pass, then move; the direction is reported on the release poll with
        // (0, 0).
        touch(x0, y0);
        SystemClock.sleep(ms);
        touch(x1, y1);
        return touch(0, 0);
    }

    private int region(int x, int y) {
        // Slot 4 is set to 1; with it at 0, index 66 stays 0, as the last check of rockerRegions
        // shows.
        return poll(x, y, 0, 0, 1, 0, 0, 0, 0)[66];
    }

    @Test
    public void wrappersReachTheServiceAndBack() {
        int[] binds = new int[1];
        ControllerClient.registerBindCallback(new BindControllerCallback() {
            // Called once, when the connection arrives, as the check below counts.
            public void bind() { binds[0]++; }
            public void unbind() { }
        });
        svc.connectionState[1] = 2;
        svc.charging[1] = true;
        svc.triggerEnabled = true;
        svc.type = 4;
        svc.dofAbility[1] = 6;
        svc.poseStatus[1] = 5;
        svc.pose6dofTime[1] = 1L << 40;
        svc.sensorState[1] = new float[]{.1f, .2f, .3f, .9f, 1, 2, 3};
        svc.pose6dof[1] = new float[]{0, 0, 1, 0, 4, 5, 6};
        svc.acceleration[1] = new float[]{1, 2, 9.8f};
        svc.angularVelocity[1] = new float[]{3, 2, 1};
        svc.linearVelocity[1] = new float[]{10, 0, 0};
        svc.distanceInfo[1] = new float[]{7, 8, 9};
        svc.keyEvent[1] = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9};
        svc.cv2KeyEvent[1] = new int[]{4, 3, 2, 1};
        bind(true);
        assertEquals(1, binds[0]);

        assertEquals(2, ControllerClient.getControllerConnectionState(1));
        // Here the CV2 connection state reads the same value as the plain state.
        assertEquals(2, ControllerClient.getCV2ControllerConnectionState(1));
        assertTrue(ControllerClient.isChargeing(1));
        assertTrue(ControllerClient.isEnbleTrigger());
        assertEquals(4, ControllerClient.getType());
        assertEquals(6, ControllerClient.getControllerAbility(1));
        assertEquals(5, ControllerClient.getControllerSensorStatus(1));
        assertEquals(1L << 40, ControllerClient.getController6dofPoseTime(1));
        assertArrayEquals(svc.keyEvent[1], ControllerClient.getControllerKeyEvent(1));
        assertArrayEquals(svc.cv2KeyEvent[1], ControllerClient.getCV2ControllerKeyEvent(1));
        assertArrayEquals(svc.sensorState[1], ControllerClient.getControllerSensorState(1), 0);
        assertArrayEquals(svc.sensorState[1], ControllerClient.getControllerFixedSensorState(1), 0);
        assertArrayEquals(svc.pose6dof[1], ControllerClient.getController6dofPose(1), 0);
        assertArrayEquals(svc.acceleration[1], ControllerClient.getControllerAcceleration(1), 0);
        assertArrayEquals(svc.angularVelocity[1], ControllerClient.getControllerAngularVelocity(1), 0);
        assertArrayEquals(svc.linearVelocity[1], ControllerClient.getControllerLinearVelocity(1), 0);
        assertArrayEquals(svc.distanceInfo[1], ControllerClient.getControllerDistanceInfo(1), 0);
        float[] head = {0, 0, .6f, .8f};
        // Passing the head pose forwards it to the service, and the three-argument form also
        // forwards the prediction time.
        ControllerClient.getControllerSensorState(1, head);
        assertArrayEquals(head, svc.headPose, 0);
        ControllerClient.getControllerSensorState(1, head, .5f);
        assertEquals(.5f, svc.headPreTime, 0);
        ControllerClient.SetCenterTransfer(new float[]{1, 1, 1}, head, 1);
        assertArrayEquals(new float[]{1, 1, 1}, svc.centerPos, 0);
        ControllerClient.resetControllerSensorState(1);
        // The reset sets the first four values to 0, 0, 0, 1 and keeps the last three.
        assertArrayEquals(new float[]{0, 0, 0, 1, 1, 2, 3}, svc.sensorState[1], 0);
        ControllerClient.resetHeadSensorForController();
        assertArrayEquals(new float[]{0, 0, 0, 1}, svc.headPose, 0);

        assertEquals(0, ControllerClient.setControllerChannel(7, 1));
        assertEquals(7, ControllerClient.getControllerChannel(1));
        assertEquals(0, ControllerClient.resetChannel());
        assertEquals(0, ControllerClient.getControllerChannel(1));
        ControllerClient.vibrateControllerStrength(300, 80);
        assertEquals(300, svc.vibrationTime);
        assertEquals(80, svc.vibrationStrength);
        ControllerClient.vibrateCV2ControllerStrength(.5f, 1, 2);
        assertEquals(.5f, svc.cv2Vibration[1], 0);
        ControllerClient.setMainController(1);
        assertEquals(1, ControllerClient.getMainControllerIndex());
        ControllerClient.startControllerThread(20, 1);
        assertTrue(svc.threadRunning);
        assertEquals(20, svc.threadPeriod);
        ControllerClient.stopControllerThread(20, 1);
        assertFalse(svc.threadRunning);
        ControllerClient.setIsEnbleHomeKey(false);
        assertFalse(svc.homeKeyEnabled);
        ControllerClient.setRFFixedFrequency(2402);
        assertEquals(2402, svc.rfFrequency);
        ControllerClient.setUnityVersion("2019.4");
        assertEquals("2019.4", svc.unityVersion);
        ControllerClient.startBlePacketLossRate(2);
        assertEquals(2, svc.bleLossRateMode);
        ControllerClient.stopBlePacketLossRate(2);
        // Stopping sets the mode to -1.
        assertEquals(-1, svc.bleLossRateMode);

        ControllerClient.enterPairMode(0);
        // The pair state reads 1 while any pairing mode runs and 0 once it is interrupted or
        // stopped.
        assertEquals(1, ControllerClient.getStationPairState());
        ControllerClient.interruptStationPairMode();
        assertEquals(0, ControllerClient.getStationPairState());
        ControllerClient.startCV2PairingMode(1);
        assertEquals(1, ControllerClient.getStationPairState());
        ControllerClient.stopCV2PairingMode(1);
        assertEquals(0, ControllerClient.getStationPairState());
        ControllerClient.enterUSBPairMode("m1", "m2");
        // The second MAC is stored at index 2, and controller 1's binding state becomes 1.
        assertEquals("m2", svc.bleMac[2]);
        assertEquals(1, ControllerClient.getControllerBindingState(1));
        ControllerClient.setControllerUnbind(1);
        assertEquals(0, ControllerClient.getControllerBindingState(1));
        ControllerClient.startControllerOtaUpdate(1, 0);
        assertEquals(0, ControllerClient.getControllerOtaUpdateProgress());
        ControllerClient.startCV2ControllerOtaUpdate(1, 2, "v2");
        assertEquals("v2", svc.otaVersion);
        ControllerClient.startStationOtaUpdate();
        assertEquals(0, ControllerClient.getStationOtaUpdateProgress());
        ControllerClient.startCV2StationOtaUpdate("s3");
        assertEquals("s3", svc.otaVersion);
        ControllerClient.setControllerShutdown(1);
        // Shutdown, station restart and station power reset each bring a connection state back to
        // 0.
        assertEquals(0, ControllerClient.getControllerConnectionState(1));
        svc.connectionState[0] = 2;
        ControllerClient.setStationRestart();
        assertEquals(0, ControllerClient.getControllerConnectionState(0));
        svc.connectionState[0] = 2;
        ControllerClient.resetStationPower();
        assertEquals(0, ControllerClient.getControllerConnectionState(0));
    }

    private void assertDefaults() {
        // Unbound defaults: zero-filled arrays, connection state -1, type 3, false, and no Unity
        // message even from a query.
        assertArrayEquals(new float[7], ControllerClient.getControllerSensorState(0), 0);
        assertArrayEquals(new float[3], ControllerClient.getControllerAcceleration(0), 0);
        assertArrayEquals(new int[9], ControllerClient.getControllerKeyEvent(0));
        assertEquals(-1, ControllerClient.getControllerConnectionState(0));
        assertEquals(0, ControllerClient.getControllerAbility(0));
        assertEquals(3, ControllerClient.getType());
        assertFalse(ControllerClient.isChargeing(0));
        assertEquals(0, ControllerClient.getController6dofPoseTime(0));
        ControllerClient.getStationWhiteListNumber();
        assertEquals(Arrays.asList(), UnityPlayer.sentMessages);
    }

    @Test
    public void unboundCallsGiveDefaults() {
        // The service holds other values, but the client is unbound, so only defaults may show.
        svc.connectionState[0] = 2;
        svc.type = 4;
        svc.charging[0] = true;
        svc.sensorState[0][4] = 1;
        assertDefaults();
        bind(false);
        assertDefaults();  // the connection has not arrived yet
        shadowOf(Looper.getMainLooper()).idle();
        // After the looper runs, the binding is live and the service's type 4 comes through.
        assertEquals(4, ControllerClient.getType());
        ControllerClient.unbindControllerService(app);
        assertDefaults();
    }

    @Test
    public void queriesAnswerTheUnityObject() throws Exception {
        svc.deviceVersion = new String[]{"S1", "C1", "C2"};
        svc.sn = new String[]{"SN0", "SN1"};
        svc.bleMac = new String[]{"B0", "B1", "B2"};
        svc.ndiVersion = "N5";
        svc.uniqueId = "U9";
        svc.whiteListNumber = 3;
        bind(true);
        // Messages are sent as Object.method(arguments) to this object name.
        ControllerClient.setGameObjectCallback("Ctrl");
        // Controller 1 takes deviceVersion[2] and sn[1]; getDeviceVersion(0) below takes
        // deviceVersion[0].
        ControllerClient.getControllerVersionAndSN(1);
        ControllerClient.getControllerUniqueID();
        ControllerClient.getNDIVersion(0);
        ControllerClient.getDeviceBleMac(2);
        ControllerClient.getControllerSnCode(0);
        ControllerClient.getDeviceVersion(0);
        ControllerClient.getStationWhiteListNumber();
        assertEquals(Arrays.asList("Ctrl.controllerVersionAndSNCallback(1,C2,SN1)",
                "Ctrl.controllerUniqueIDCallback(U9)", "Ctrl.ndiVersionCallback(0,N5)",
                "Ctrl.deviceBleMacCallback(2,B2)", "Ctrl.controllerSnCodeCallback(0,SN0)",
                "Ctrl.deviceVersionCallback(0,S1)", "Ctrl.stationWhiteListNumberCallback(3)"),
                UnityPlayer.sentMessages);
        ControllerClient.unbindControllerService(app);
        // Calling the service directly after unbinding adds no message, so the count stays at 7.
        svc.getStationWhiteListNumber();  // the callback went with the binding
        assertEquals(7, UnityPlayer.sentMessages.size());
    }

    @Test
    public void keyDownLongUpAndDoubleFlags() {
        bind(true);
        // First press: raw 1 and down 1.
        assertArrayEquals(new int[]{1, 1, 0, 0, 0}, key3(1));
        SystemClock.sleep(500);
        // After 500 ms held, down clears and long is set.
        assertArrayEquals("held 500 ms", new int[]{1, 0, 0, 1, 0}, key3(1));
        // On release only up is set: long was already reported while held, and the press was not
        // short.
        assertArrayEquals(new int[]{0, 0, 1, 0, 0}, key3(0));
        key3(1);
        SystemClock.sleep(100);
        // A release after 100 ms also sets the fifth column.
        assertArrayEquals("quick click", new int[]{0, 0, 1, 0, 1}, key3(0));
    }

    @Test
    public void keyEdgeTiming() {
        bind(true);
        key3(1);
        SystemClock.sleep(499);
        assertArrayEquals("not yet long", new int[]{1, 0, 0, 0, 0}, key3(1));
        assertArrayEquals("released within 500 ms", new int[]{0, 0, 1, 0, 1}, key3(0));
        key3(1);
        SystemClock.sleep(500);
        assertArrayEquals("long found on release", new int[]{0, 0, 1, 1, 0}, key3(0));
        // A raw value of 2 is reported raw but not as down, and releasing from it gives no up.
        assertArrayEquals("only 1 is down", new int[]{2, 0, 0, 0, 0}, key3(2));
        assertArrayEquals("only from 1 is up", new int[]{0, 0, 0, 0, 0}, key3(0));
        // The trigger (slot 7) counts as down above 170; x, y and slot 8 carry their raw value only.
        assertEquals(0, poll(0, 0, 0, 0, 0, 0, 0, 170, 0)[36]);
        int[] r = poll(1, 0, 0, 0, 0, 0, 0, 171, 1);
        assertArrayEquals(new int[]{1, 1}, new int[]{r[35], r[36]});
        // x = 1 in slot 0 and 1 in slot 8 show as raw values with down still 0.
        assertArrayEquals(new int[]{1, 0, 1, 0}, new int[]{r[0], r[1], r[40], r[41]});
    }

    @Test
    public void touchpadSwipes() {
        bind(true);
        // 270 ms is allowed and 271 ms is not; dx 40 and dy 20 make this a right swipe, code 1.
        assertEquals("right", 1, swipe(100, 100, 140, 120, 270));
        assertEquals("left", 2, swipe(140, 120, 100, 100, 100));
        // Here y falls by 40 while x falls by 20, so dy decides and the code is 3.
        assertEquals("down", 3, swipe(120, 140, 100, 100, 100));
        assertEquals("up", 4, swipe(100, 100, 120, 140, 100));
        assertEquals("too slow", 0, swipe(100, 100, 140, 120, 271));
    }

    @Test
    public void swipeSlopeRule() {
        bind(true);
        // By these three cases, the dy/dx threshold lies above 1.7 and at or below 1.75.
        assertEquals("dy/dx -2: dy decides", 3, swipe(100, 140, 120, 100, 50));
        assertEquals("dy/dx 1.75: dy decides", 4, swipe(100, 100, 120, 135, 50));
        assertEquals("dy/dx 1.7: dx decides", 1, swipe(100, 100, 120, 134, 50));
        // |dy| not above 10: the orientation judged last decides.
        assertEquals(2, swipe(140, 100, 100, 110, 50));
        swipe(100, 100, 120, 140, 50);
        // After a swipe judged by dy, the same motion is judged by dy = +10 and gives 4.
        assertEquals(4, swipe(140, 100, 100, 110, 50));
    }

    @Test
    public void rockerEdgesHeldAndReleased() {
        // Type 4 switches index 65 to the rocker rules checked in the rocker tests.
        svc.type = 4;
        bind(true);
        // 33 polls held at the right edge give 0, and the 34th reports 1.
        for (int i = 1; i < 34; i++) {
            assertEquals(0, touch(240, 128));
        }
        assertEquals("held right", 1, touch(240, 128));
        assertEquals("released quickly", 1, touch(0, 0));
        touch(128, 240);
        assertEquals("up", 4, touch(0, 0));
        touch(128, 10);
        // A hold longer than 500 ms (501 here) gives 0 on release.
        SystemClock.sleep(501);
        assertEquals("released after 500 ms", 0, touch(0, 0));
    }

    @Test
    public void rockerLatch() {
        svc.type = 4;
        bind(true);
        touch(10, 128);
        touch(128, 128);
        // The left edge stays latched through a centre reading and is reported on release.
        assertEquals("left kept in the middle", 2, touch(0, 0));
        touch(128, 128);
        assertEquals(0, touch(0, 0));
        touch(240, 240);
        // When both edges are reached, the y band is checked first.
        assertEquals("y band first", 4, touch(0, 0));
        touch(225, 31);
        // x 225 is at the right edge; y 30 is at the lower edge, giving 3; (224, 31) is at
        // neither.
        assertEquals(1, touch(0, 0));
        touch(224, 30);
        assertEquals(3, touch(0, 0));
        touch(224, 31);
        assertEquals(0, touch(0, 0));
    }

    @Test
    public void rockerRegions() {
        bind(true);
        assertEquals(1, region(200, 128));
        assertEquals(2, region(40, 128));
        assertEquals(3, region(128, 40));
        assertEquals(4, region(128, 200));
        assertEquals(0, region(128, 128));
        assertEquals("mode off", 0, poll(200, 128, 0, 0, 0, 0, 0, 0, 0)[66]);
    }

    @Test
    public void regionBounds() {
        bind(true);
        // With x at 172, y from 82 to 172 is region 1; y 81 falls into 3, and (82, 173) into 4.
        assertEquals(1, region(172, 82));
        assertEquals(1, region(172, 172));
        assertEquals(2, region(82, 82));
        assertEquals(2, region(0, 172));
        assertEquals(3, region(172, 81));
        assertEquals(4, region(82, 173));
        // Just inside, at 171, and past the corner or the range, at (173, 173) and 256, no region
        // is reported.
        assertEquals(0, region(171, 128));
        assertEquals(0, region(173, 173));
        assertEquals(0, region(256, 128));
    }

    @Test
    public void volumeUpAndDown() throws Exception {
        // Clears the client's cached AudioManager so it fetches this test's instance.
        Field cached = ControllerClient.class.getDeclaredField("audioManager");
        cached.setAccessible(true);
        cached.set(null, null);
        AudioManager am = app.getSystemService(AudioManager.class);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // Each call moves the music stream by one step: 5 to 6, then down twice to 4.
        ControllerClient.turnUpVolume(app);
        assertEquals(6, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        ControllerClient.turnDownVolume(app);
        ControllerClient.turnDownVolume(app);
        assertEquals(4, am.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void startLauncher() {
        bind(true);
        ControllerClient.startLauncher();
        // startLauncher starts a home-category intent that carries the home-key extra and
        // FLAG_ACTIVITY_NEW_TASK.
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(home.getBooleanExtra(ControllerClient.EXTRA_FROM_HOME_KEY, false));
        assertNotEquals(0, home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
