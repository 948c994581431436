/*
 * Launches UnityPlayerNativeActivityPico under Robolectric on a simulated phone that drives an HMD
 * over HDMI. PvrService, the verify service, a permission dialog on top and the brightness are all
 * set up before launch, because the activity reads them as it starts. It then drives the activity
 * through PvrService.reportStatus key and status events, a display interrupt, verifyAPP, the
 * battery poll and an HMD disconnect, printing what each step produced. Work the service posts to
 * the main looper only runs when idle() is called, so each step is followed by an idle before its
 * result is read. The two real sleeps give the activity's background threads wall-clock time.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brilerel.vrlib.HomeKeyReceiver;
import com.brilerel.vrlib.PvrClient;
import com.brilerel.vrlib.VRConfigUtils;
import com.brilerel.vrlib.VrActivity;
import com.prilevik.pvrservice.BatteryInfo;
import com.prilevik.pvrservice.VersionInfo;

import device.HdmiScreen;
import device.PvrService;
import device.RemoteBinder;
import device.ShadowPvrClient;
import device.VerifyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.Collections;

/**
 * Launches the SDK's Unity activity on a phone that drives an HMD over HDMI, with the VR service,
 * the verify service and the VR runtime's native library stand-ins, then plays the Unity scripts'
 * part and the HMD's: keys, status events, a display interrupt, a low battery, verifyAPP.
 * Run: mvn -q -Pstart test -Dtest=SdkActivityStart
 */
@RunWith(RobolectricTestRunner.class)
public class SdkActivityStart {

    /**
     * Runs every task queued on the main looper at the current Robolectric time; key and status
     * handling posted there would otherwise stay pending.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only topActivity is filled in, since that is the field the prints depend on to tell the
     * permission dialog from the activity.
     */
    private static ActivityManager.RunningTaskInfo task(ComponentName topActivity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = topActivity;
        return task;
    }

    /** What the toast agent service was asked (the toast shown or finished). */
    private static void printAgentRequests(Application app) {
        Intent started;
        // getNextStartedService removes each intent it returns, so this loop drains the queue.
        // Intents for other packages are consumed and not printed, and a later call sees only
        // services started after this one.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if ("com.prilevik.agent".equals(started.getPackage())) {
                System.out.println("  toast agent asked: " + started.getStringExtra("toast_flag"));
            }
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device: PvrService in its own process, the verify service, an HMD on HDMI at 3 %.
        PvrService service = new PvrService();
        // The VR service's proxy later echoes these values back, so the print after launch shows
        // they crossed the binder.
        service.hmdExist = 1;
        service.versionInfo = new VersionInfo("2.1.0");
        service.batteryInfo = new BatteryInfo(64, 2);
        // A bind to PvrService.COMPONENT resolves to this service object, wrapped in a binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(PvrService.COMPONENT), PvrService.COMPONENT, new RemoteBinder(service));
        VerifyService verify = new VerifyService();
        // Requests the verify service receives are collected in verify.requests, which is printed
        // after verifyAPP.
        verify.install(app);
        // Phone HMD mode is set before launch; the logo print after launch expects no ImageView in
        // this mode.
        ShadowSystemProperties.override(VRConfigUtils.PHONE_HMD_MODE_PROPERTY, "true");
        HdmiScreen.plugIn();
        // The HMD battery is set to 3 before launch, so the battery watcher's first poll, read
        // after the 4.5 s sleep, finds it low.
        ShadowPvrClient.hmdBatteryLevel = 3;
        // Brightness is set to 200 so the watcher's copy can be checked: the window's
        // screenBrightness is printed times 255 to compare with it.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        // The engine asked for a permission at start: the permission dialog is on top.
        ActivityManager activityManager = app.getSystemService(ActivityManager.class);
        // The permission dialog is reported as the top task before launch, so the activity sees it
        // at start and shows the toast.
        shadowOf(activityManager).setTasks(Collections.singletonList(task(new ComponentName(
                "com.google.android.packageinstaller", "com.android.packageinstaller.permission.ui.GrantPermissionsActivity"))));

        // setup() takes the activity through create, start and resume; the idle after it runs what
        // those posted to the main looper.
        ActivityController<UnityPlayerNativeActivityPico> controller =
                Robolectric.buildActivity(UnityPlayerNativeActivityPico.class).setup();
        UnityPlayerNativeActivityPico activity = controller.get();
        idle();
        System.out.println("== launched UnityPlayerNativeActivityPico");
        System.out.println("activitypico is the activity: " + (UnityPlayerNativeActivityPico.activitypico == activity)
                + ", isActivated: " + UnityPlayerNativeActivityPico.isActivated
                + ", bypass_presentation: " + UnityPlayerNativeActivityPico.bypass_presentation);
        System.out.println("VR service bound, its proxy answers: hmdIsExist=" + PvrClient.mManager.hmdIsExist()
                + ", " + PvrClient.mManager.getVersionInfo() + ", " + PvrClient.mManager.getBatteryInfo());
        System.out.println("verify service: " + UnityPlayerNativeActivityPico.getVerifyService());
        System.out.println("native calls after connect: " + ShadowPvrClient.calls);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content view's last child is checked, since that is where an added logo view would
        // sit.
        System.out.println("platform logo shown: " + (content.getChildAt(content.getChildCount() - 1) instanceof ImageView)
                + " (none in phone HMD mode)");
        System.out.println("== the permission-dialog watcher saw the dialog on the second screen");
        System.out.println("  window brightness copied: " + activity.getWindow().getAttributes().screenBrightness * 255);
        printAgentRequests(app);
        System.out.println("== the dialog is answered, the activity resumes");
        // The top task is switched to the activity itself before pause and resume, so on resume
        // the dialog is gone. The 200 ms sleep gives background work time to post to the looper
        // before idle runs it.
        shadowOf(activityManager).setTasks(Collections.singletonList(task(activity.getComponentName())));
        controller.pause().resume();
        Thread.sleep(200);
        idle();
        printAgentRequests(app);
        System.out.println("  VR service told of the resume: " + service.resumed);

        // The scripts name their object; the player view takes the keys.
        HomeKeyReceiver.unityObjectName = "VRManager";
        View player = activity.findViewById(android.R.id.content);
        // The content view's first child is taken as the player view; it is given focus so
        // dispatched key events reach its listener.
        player = ((ViewGroup) player).getChildAt(0);
        player.setFocusableInTouchMode(true);
        player.requestFocus();
        // The listener returns true, so each key stops at the player and is printed once.
        player.setOnKeyListener((v, keyCode, event) -> {
            System.out.println("  player got key code " + keyCode
                    + (event.getAction() == KeyEvent.ACTION_DOWN ? " down" : " up"));
            return true;
        });

        System.out.println("== HMD: confirm key (2) pressed and released");
        // The arguments after the status code are key, action and repeat: key 2 reported as action
        // 1 and then 0.
        service.reportStatus(PvrClient.PVR_CLIENT_STATUS_KEY_EVENT, 2, 1, 0);
        service.reportStatus(PvrClient.PVR_CLIENT_STATUS_KEY_EVENT, 2, 0, 0);
        idle();
        System.out.println("== HMD: home key (0) held for 12 repeats, then released");
        // Repeats 0 to 12 give 13 down reports before the release. The print after it shows the
        // resetTrackingForHmd calls and whether any activity was started; PvrClientTest expects a
        // long home press to reset tracking and open no launcher.
        for (int repeat = 0; repeat <= 12; repeat++) {
            service.reportStatus(PvrClient.PVR_CLIENT_STATUS_KEY_EVENT, 0, 1, repeat);
        }
        service.reportStatus(PvrClient.PVR_CLIENT_STATUS_KEY_EVENT, 0, 0, 0);
        idle();
        System.out.println("  native: " + ShadowPvrClient.calls("resetTrackingForHmd")
                + ", activity started: " + shadowOf(app).getNextStartedActivity());
        System.out.println("== HMD: home key (0) pressed and released");
        // A single down/up with repeat 0 is the short press; the next print shows the activity it
        // started, if any.
        service.reportStatus(PvrClient.PVR_CLIENT_STATUS_KEY_EVENT, 0, 1, 0);
        service.reportStatus(PvrClient.PVR_CLIENT_STATUS_KEY_EVENT, 0, 0, 0);
        idle();
        System.out.println("  activity started: " + shadowOf(app).getNextStartedActivity());
        System.out.println("== HMD: orientation reset, display interrupt");
        service.reportStatus(PvrClient.PVR_CLIENT_STATUS_ORIENTATION_RESETTED);
        // This value is the timestamp expected in the recorded displayInterrupt call printed
        // below.
        service.reportDisplayInterrupt(123456789L);
        idle();
        System.out.println("  native: " + ShadowPvrClient.calls("clientStatusNotify").size() + " status events, "
                + ShadowPvrClient.calls("displayInterrupt"));

        System.out.println("== scripts: verifyAPP");
        System.out.println("  verifyAPP -> " + VrActivity.verifyAPP(activity, "abi", "callback")
                + ", service got " + verify.requests);

        System.out.println("== the HMD battery watcher polls after 4 s");
        // The battery watcher is a real thread sleeping in wall time, so the test really sleeps
        // 4.5 s. The idle then runs what it posted before UnityPlayer.sentMessages is printed.
        Thread.sleep(4500);
        idle();
        System.out.println("  Unity got: " + UnityPlayer.sentMessages);

        System.out.println("== HMD unplugged from the service: the activity finishes");
        // The disconnect is reported through the service; after the idle, the activity is expected
        // to be finishing.
        service.reportStatus(PvrClient.PVR_CLIENT_STATUS_EXTERNAL_HMD_DISCONNECTED);
        idle();
        System.out.println("  finishing: " + activity.isFinishing());
        // After destroy, the static fields and service.resumed are printed to show what teardown
        // cleared or reported.
        controller.pause().stop().destroy();
        System.out.println("destroyed: activitypico=" + UnityPlayerNativeActivityPico.activitypico
                + " verify service=" + UnityPlayerNativeActivityPico.getVerifyService()
                + " VR service resumed=" + service.resumed);
    }
}
