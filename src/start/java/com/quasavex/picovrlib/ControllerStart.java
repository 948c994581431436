/*
 * Binds ControllerClient to a CVControllerService object that holds state for controller 0, then
 * calls the static client API the way the scripts would and prints each answer. The callback is
 * registered before binding, and the main looper is idled so the connection is delivered before
 * any query. The game object name is set before the version and serial queries, whose answers are
 * printed from UnityPlayer.sentMessages. Key samples change controller.keyEvent between reads,
 * while SystemClock.sleep moves Robolectric's clock, so the client sees a 600 ms hold without the
 * test waiting.
 */
package com.quasavex.picovrlib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.quasavex.picovrlib.cvcontrollerclient.BindControllerCallback;
import com.quasavex.picovrlib.cvcontrollerclient.ControllerClient;
import com.quasavex.picovrlib.cvcontrollerlib.CVControllerService;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import device.RemoteBinder;

/**
 * Binds the controller service (its stand-in, with one controller connected) and plays the Unity
 * scripts' part: a few wrapper calls, the version queries and one key held for 600 ms.
 * Run: mvn -q -Pstart test -Dtest=ControllerStart
 */
@RunWith(RobolectricTestRunner.class)
public class ControllerStart {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        CVControllerService controller = new CVControllerService();
        // Index 0 is the controller that every query below asks about; the value set here is what
        // getControllerConnectionState(0) prints.
        controller.connectionState[0] = 2;
        controller.sensorState[0] = new float[]{0, 0.38f, 0, 0.92f, 0, 0, 0};
        // The service answers the version queries with these strings, including an empty third
        // entry.
        controller.deviceVersion = new String[]{"station-1.2", "ctrl-3.4", ""};
        controller.sn = new String[]{"PA7510", ""};
        String pkg = ControllerClient.CONTROLLER_SERVICE_PACKAGE_NAME;
        // Any bindService call with this action and package now resolves to the named component.
        // The controller object is handed over inside a binder, so the client reaches it through
        // that binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ControllerClient.ACTION_CONTROLLER_SERVICE).setPackage(pkg),
                new ComponentName(pkg, ControllerClient.CONTROLLER_SERVICE_CLASS_NAME),
                new RemoteBinder(controller));

        ControllerClient.registerBindCallback(new BindControllerCallback() {
            @Override
            public void bind() {
                System.out.println("bind callback: the controller service is connected");
            }

            @Override
            public void unbind() {
                System.out.println("bind callback: the controller service is lost");
            }
        });
        ControllerClient.bindControllerService(app);
        // Binding completes on the main looper; idling delivers the connection, so msIsBinded and
        // every query after it see the service.
        shadowOf(Looper.getMainLooper()).idle();
        // The name is set before the version and serial queries, whose answers are read back from
        // UnityPlayer.sentMessages.
        ControllerClient.setGameObjectCallback("ControllerManager");
        System.out.println("bound: " + ControllerClient.msIsBinded);
        System.out.println("connection state: " + ControllerClient.getControllerConnectionState(0));
        System.out.println("sensor state: " + Arrays.toString(ControllerClient.getControllerSensorState(0)));
        // The result of setting channel 5 on controller 0 is printed next to a read-back of the
        // channel.
        System.out.println("set channel 5: " + ControllerClient.setControllerChannel(5, 0)
                + ", channel now " + ControllerClient.getControllerChannel(0));
        ControllerClient.vibrateControllerStrength(200, 60);
        // The printed time and strength are read from fields on the controller object, showing
        // what arrived after the client call.
        System.out.println("vibration at the controller: " + controller.vibrationTime + " ms, strength "
                + controller.vibrationStrength);
        ControllerClient.getControllerVersionAndSN(0);
        ControllerClient.getDeviceVersion(0);
        System.out.println("Unity got: " + UnityPlayer.sentMessages);

        // Key slot 3 pressed, held 600 ms, released; its columns: raw, down, up, long, double.
        int[][] samples = {{1, 0}, {1, 600}, {0, 0}};
        // Each sample is {raw key value, ms to advance before writing it}. Traced through the
        // samples: the press comes at +0, the hold at +600 and the release straight after, so the
        // release also comes 600 ms after the press.
        for (int[] s : samples) {
            SystemClock.sleep(s[1]);
            controller.keyEvent[0][3] = s[0];
            // copyOfRange(15, 20) takes indices 15 to 19, the five slot-3 columns; index 20 is
            // excluded.
            int[] r = ControllerClient.getControllerKeyEventUnityExt(0);
            System.out.println("key " + (s[0] == 1 ? "held" : "up  ") + " at +" + s[1] + " ms: "
                    + Arrays.toString(Arrays.copyOfRange(r, 15, 20)));
        }
        ControllerClient.unbindControllerService(app);
        // The same query is repeated after unbinding to show what the client reports with no
        // service behind it.
        System.out.println("after unbind, connection state: " + ControllerClient.getControllerConnectionState(0));
    }
}
