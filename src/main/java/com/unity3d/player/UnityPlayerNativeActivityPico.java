/*
 * Extends the Unity player activity. Creating it starts a PvrClient, binds the verify service,
 * starts two PvrClient worker threads and, in shell mode, registers a screen on/off receiver;
 * destroying it stops each of these again. Static fields expose the running instance, its resumed
 * state, the logo handler and the bound verify service to code that holds no reference to the
 * activity. checkLock is shared with the check thread: onResume and onDestroy call notifyAll on
 * it, which wakes any thread waiting on that monitor.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brilerel.vrlib.PvrClient;
import com.brilerel.vrlib.VRDataUtils;
import com.prilevik.verify.IVerify;

/**
 * The VR SDK's Unity activity: runs the engine's player and sets the SDK's parts going (PvrClient,
 * the verify service, the HMD battery and permission-dialog watchers, the platform logo).
 */
public class UnityPlayerNativeActivityPico extends UnityPlayerActivity {
    public static final String TAG = "UnityPlayerNativeActivityPico";

    /** True while this activity is resumed. */
    public static boolean isActivated = false;
    /** The manifest's bypass_presentation flag (1: mirroring, -1 when absent). */
    public static int bypass_presentation = -1;
    /** The running instance. */
    public static UnityPlayerNativeActivityPico activitypico = null;
    /** Message 1 removes the platform logo, message 2 shows it. */
    public static Handler mhandler = null;

    private static IVerify verifyService = null;

    private PvrClient pvrClient;
    private PvrClient.HmdBatteryCheckThread hmdBatteryCheckThread;
    private PvrClient.CheckThread checkThread;
    /**
     * Monitor handed to checkThread; onResume and onDestroy notify on it.
     */
    private final Object checkLock = new Object();
    private VRDataUtils.ScreenReceiver screenReceiver;
    /**
     * Holds bindService's result, so onDestroy only unbinds a connection that was actually
     * requested.
     */
    private boolean verifyBound = false;
    private ImageView platformLogo;

    /**
     * Sets and clears the static verifyService. Until onServiceConnected runs, getVerifyService
     * returns null even after a successful bind.
     */
    private final ServiceConnection verifyConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "verify service connected");
            verifyService = IVerify.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "verify service disconnected");
            verifyService = null;
        }
    };

    /**
     * May be null: before the connection arrives, after a disconnect, or after onDestroy.
     */
    public static IVerify getVerifyService() {
        return verifyService;
    }

    public static void startToastActivity(Activity activity, String text, String textColor, String textSize, String bgColor) {
        VRDataUtils.startToastActivity(activity, text, textColor, textSize, bgColor);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activitypico = this;
        bypass_presentation = VRDataUtils.getBypassPresentationStatus(this);
        // Created in onCreate with no looper argument, so it binds to the main thread's looper and
        // its messages can safely touch views.
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    removePlatformLogo();
                } else if (msg.what == 2) {
                    showPlatformLogo();
                }
            }
        };
        // The logo stays over the player until message 1 reaches mhandler.
        showPlatformLogo();

        pvrClient = new PvrClient(this);
        pvrClient.initNative();

        Intent intent = new Intent(VRDataUtils.VERIFY_SERVCIE_ACTION);
        intent.setPackage(VRDataUtils.VERIFY_SERVCIE_PKG);
        // bindService only reports whether the bind was accepted. The service itself arrives later
        // through verifyConnection.
        verifyBound = bindService(intent, verifyConnection, Context.BIND_AUTO_CREATE);
        Log.d(TAG, "bind verify service: " + verifyBound);

        hmdBatteryCheckThread = new PvrClient.HmdBatteryCheckThread(this);
        hmdBatteryCheckThread.start();
        checkThread = new PvrClient.CheckThread(this, checkLock);
        checkThread.start();

        // The receiver is registered only when getShellMode returns 1, which is why onDestroy
        // checks screenReceiver for null before unregistering.
        if (VRDataUtils.getShellMode(this) == 1) {
            screenReceiver = new VRDataUtils.ScreenReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(screenReceiver, filter);
        }
    }

    /** Shows the image that the manifest's platform_logo names over the player; none when 0. */
    private void showPlatformLogo() {
        int image = VRDataUtils.getLoadingImage(this);
        // The non-null check makes a repeated show a no-op, so at most one logo view is ever
        // added.
        if (image == 0 || platformLogo != null) {
            return;
        }
        platformLogo = new ImageView(this);
        platformLogo.setImageResource(image);
        platformLogo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addContentView(platformLogo, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Log.d(TAG, "platform logo shown");
    }

    private void removePlatformLogo() {
        // Null when no logo is shown, so message 1 with nothing on screen does nothing.
        if (platformLogo != null) {
            ((ViewGroup) platformLogo.getParent()).removeView(platformLogo);
            platformLogo = null;
            Log.d(TAG, "platform logo removed");
        }
    }

    public void resumeSurface() {
        mUnityPlayer.resume();
    }

    public void PauseSurface() {
        mUnityPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivated = true;
        pvrClient.onResume();
        VRDataUtils.finishToastActivity(this);
        // notifyAll must be called while holding the monitor. Here it wakes any thread waiting on
        // checkLock now that the activity is resumed.
        synchronized (checkLock) {
            checkLock.notifyAll();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivated = false;
        pvrClient.onPause();
    }

    @Override
    protected void onDestroy() {
        pvrClient.onDestroy();
        // The battery thread is stopped with a flag plus an interrupt. The check thread gets the
        // flag plus a notify on checkLock, which wakes it if it is waiting there.
        hmdBatteryCheckThread.setNeedQuit(true);
        hmdBatteryCheckThread.interrupt();
        checkThread.setNeedQuit(true);
        synchronized (checkLock) {
            checkLock.notifyAll();
        }
        // verifyService is cleared here because onServiceDisconnected is not called on an explicit
        // unbind; without this, getVerifyService would still return a value after the activity is
        // gone.
        if (verifyBound) {
            unbindService(verifyConnection);
            verifyBound = false;
            verifyService = null;
        }
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
        // Only the instance that set the statics clears them. Destroying an older instance after a
        // newer one's onCreate therefore leaves the newer instance's statics in place.
        if (activitypico == this) {
            activitypico = null;
            mhandler = null;
        }
        super.onDestroy();
    }
}
