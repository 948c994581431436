/*
 * Drives VrActivity through Robolectric on a simulated device. It writes properties to the file
 * named by GETPROP_FILE, routes binds for PvrService's component to a PvrService, installs a
 * VerifyService and registers an installed game package. It then launches the activity, reports a
 * surface size, and calls the activity's and VRDataUtils' entry points, printing each result along
 * with the call records kept by ShadowVrActivity and ShadowPvrClient. verifyAPP is called once
 * before and once after a UnityPlayerNativeActivityPico exists. Finally both activities are
 * destroyed and the properties file is emptied.
 */
package com.brilerel.vrlib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivityPico;

import device.PvrService;
import device.RemoteBinder;
import device.ShadowPvrClient;
import device.ShadowVrActivity;
import device.VerifyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.FileWriter;
import java.util.Arrays;

/**
 * Launches VrActivity as a native VR app's launcher entry launches it, gives it a landscape surface,
 * then plays the part of the app's native code and scripts: a sound by file path, a localized
 * string, device properties through getprop, DPI parameters, the home-key receiver, the UI table's
 * values, and verifyAPP
 * through the device's verify service (which always refuses).
 * Run: mvn -q -Pstart test -Dtest=VrActivityStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-xhdpi")
public class VrActivityStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device: its properties, the VR service and the verify service.
        try (FileWriter props = new FileWriter(System.getenv("GETPROP_FILE"))) {
            props.write("ro.quasavex.product.name=HMD-One\npersist.pvr.wfd.enable=1\npersist.pvrcon.seethrough.enable=1\n");
        }
        // Any bindService whose intent names PvrService.COMPONENT connects to this PvrService
        // wrapped in a RemoteBinder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(PvrService.COMPONENT), PvrService.COMPONENT, new RemoteBinder(new PvrService()));
        VerifyService verify = new VerifyService();
        verify.install(app);
        // Installs com.example.vrgame with a source path; getInstalledPackagePath is asked about
        // "vrgame" further down.
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.vrgame";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        game.applicationInfo.sourceDir = "/data/app/com.example.vrgame-1/base.apk";
        shadowOf(app.getPackageManager()).installPackage(game);

        System.out.println("== launch VrActivity");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, VrActivity.class);
        // setup runs create, start, postCreate, resume and visible, so the activity is resumed
        // before any call below.
        ActivityController<VrActivity> controller = Robolectric.buildActivity(VrActivity.class, launch).setup();
        VrActivity activity = controller.get();
        // The first child of the content view is taken to be the player's SurfaceView, and its
        // holder reports a 2560x1440 surface.
        SurfaceView view = (SurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(1, 2560, 1440);
        System.out.println("application: " + app.getClass().getSimpleName() + ", native calls: " + ShadowVrActivity.calls);

        System.out.println("== native code: sound, string, package path");
        // The first play comes before the load completes. notifyPathLoaded then marks the path
        // loaded, and the second play together with the playback count and soundIds shows how a
        // sound requested before loading was handled.
        activity.Pvr_PlaySoundPoolSound("/sdcard/vr/click.ogg");
        shadowOf(activity.soundPool).notifyPathLoaded("/sdcard/vr/click.ogg", true);
        activity.Pvr_PlaySoundPoolSound("/sdcard/vr/click.ogg");
        System.out.println("click.ogg played " + shadowOf(activity.soundPool).getPathPlaybacks("/sdcard/vr/click.ogg").size()
                + " times, loaded as ids " + activity.soundIds);
        System.out.println("getLocalizedString(app_name) = " + activity.getLocalizedString("app_name"));
        System.out.println("getInstalledPackagePath(vrgame) = '" + activity.getInstalledPackagePath("vrgame") + "'");

        System.out.println("== scripts: device helpers");
        System.out.println("Pvr_GetBuildModel = " + VrActivity.Pvr_GetBuildModel()
                + ", Pvr_GetWFDEnableStatus = " + VrActivity.Pvr_GetWFDEnableStatus()
                + ", getGlobalBoundaryEnableStatus = " + VRDataUtils.getGlobalBoundaryEnableStatus()
                + ", getEyeTrackingEnableStatus = " + VRDataUtils.getEyeTrackingEnableStatus());
        System.out.println("getDPIParameters = " + Arrays.toString(VrActivity.getDPIParameters(activity))
                + ", native: " + ShadowPvrClient.calls("initNative"));
        // Started twice on purpose: the resetTrackingForHmd count after one homekey broadcast
        // shows whether a second start adds a second receiver.
        VrActivity.Pvr_StartHomeKeyLongPressReceiver(activity);
        VrActivity.Pvr_StartHomeKeyLongPressReceiver(activity);
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        // Broadcasts are delivered on the main looper, so it is idled before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("home key (receiver started twice): native " + ShadowPvrClient.calls("resetTrackingForHmd"));
        VrActivity.Pvr_StopHomeKeyLongPressReceiver(activity);

        System.out.println("== scripts: the UI table (assets/vrres.json)");
        System.out.println("menu_title: text '" + VrActivity.getLangString("menu_title") + "', size " + VrActivity.getTextSize("menu_title")
                + ", colour #" + Integer.toHexString(VrActivity.getColorRes("menu_title")) + ", char space " + VrActivity.getCharSpace("menu_title")
                + "; menu_columns " + VrActivity.getConfigInt("menu_columns") + ", menu_background " + VrActivity.getDrawableLocation("menu_background"));
        // The same key is read again after the switch to show its text for ko.
        VrLib.setCurrentLanguage("ko");
        System.out.println("in Korean: '" + VrActivity.getLangString("menu_title") + "'");

        System.out.println("== scripts: verification");
        // Gives HomeKeyReceiver an object name before verification; the messages Unity received
        // are printed afterwards from UnityPlayer.sentMessages.
        HomeKeyReceiver.unityObjectName = "VRManager";
        System.out.println("without the SDK activity: verifyAPP = " + VrActivity.verifyAPP(activity, "appKey", "cb")
                + ", verifyAPPExt = " + VrActivity.verifyAPPExt(activity, "appKey", "cb") + " (TIME_OUT: no service bound)");
        // Creating the SDK activity binds the verify service installed above, so the second pair
        // of calls has a service to ask.
        ActivityController<UnityPlayerNativeActivityPico> pico = Robolectric.buildActivity(UnityPlayerNativeActivityPico.class).setup();
        System.out.println("with the SDK activity: verifyAPP = " + VrActivity.verifyAPP(pico.get(), "appKey", "cb")
                + ", verifyAPPExt = " + VrActivity.verifyAPPExt(pico.get(), "appKey", "cb"));
        System.out.println("verify service got " + verify.requests);
        System.out.println("Unity got " + UnityPlayer.sentMessages);
        // Destroying it unbinds the verify service and clears the activity's statics before
        // VrActivity is finished.
        pico.pause().stop().destroy();

        System.out.println("== finish VrActivity");
        controller.pause().stop().destroy();
        System.out.println("native calls: " + ShadowVrActivity.calls);
        // Emptied at the end so that a later run in the same environment reads no properties left
        // over from this one.
        try (FileWriter props = new FileWriter(System.getenv("GETPROP_FILE"))) {
            props.write("");
        }
    }
}
