/*
 * Hosts a native VR app in an activity group whose only content is a SurfaceView, and passes
 * lifecycle and surface events to native code through the handle in appPtr. It also plays short
 * sounds from a pool that remembers each loaded path. Most of the code is static helpers for
 * outside callers, including the Unity side. These helpers read system properties through getprop
 * and read global settings. They also launch the see-through settings screen, tear down the
 * current EGL surface, report display metrics, start app verification whose result reaches a Unity
 * object by callback, turn gaze input into touch events, and manage one home-key receiver. Several
 * helpers do nothing unless UnityPlayerNativeActivityPico's static activity or handler is set.
 */
package com.brilerel.vrlib;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.SoundPool;
import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.prilevik.verify.ICallback;
import com.prilevik.verify.IVerify;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivityPico;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

public class VrActivity extends ActivityGroup implements SurfaceHolder.Callback {
    public static final String TAG = "VrActivity";
    /**
     * Native app handle passed to every native call from the lifecycle and surface callbacks; it
     * is set to 0 once the activity is destroyed.
     */
    public long appPtr;

    public void finishActivity() {
        finish();
    }

    /**
     * The pool allows up to 3 sounds to play at once.
     */
    SoundPool soundPool;
    /**
     * Parallel to soundPaths: the sample loaded for soundPaths.get(i) is soundIds.get(i).
     */
    List<Integer> soundIds;
    List<String> soundPaths;

    /**
     * The first installed app whose class name or source path contains prefix wins, and "" is
     * returned when none matches. Only the candidates are lowercased, so prefix must already be
     * lowercase to match. For example, "launcher" matches a sourceDir ending in
     * "x.launcher-1/base.apk".
     */
    public String getInstalledPackagePath(String prefix) {
        String path = "";
        List<ApplicationInfo> infoList = getPackageManager().getInstalledApplications(0);

        for (ApplicationInfo info : infoList) {
            if ((info.className != null && info.className.toLowerCase().contains(prefix))
                    || (info.sourceDir != null && info.sourceDir.toLowerCase().contains(prefix))) {
                path = info.sourceDir;
                break;
            }
        }

        return path;
    }

    /**
     * Looks up a string resource by name in this package and returns "" when no such resource
     * exists.
     */
    public String getLocalizedString(String name) {
        int id = getResources().getIdentifier(name, "string", getPackageName());
        if (id != 0) {
            return getResources().getText(id).toString();
        }

        return "";
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The language code from the default locale, for example "en", is passed to VrLib before
        // any surface exists.
        VrLib.setCurrentLanguage(Locale.getDefault().getLanguage());

        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);
        // A sample loads asynchronously and can be played only once it has loaded, so the first
        // request for a path is played here, when its sample is ready.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                if (status == 0) {
                    pool.play(sampleId, 1, 1, 1, 0, 1);
                }
            }
        });
        soundIds = new ArrayList<Integer>();
        soundPaths = new ArrayList<String>();

        // The SurfaceView is the whole content, and its holder callbacks are the only route by
        // which the native side gets a surface.
        SurfaceView surfaceView = new SurfaceView(this);
        setContentView(surfaceView);

        surfaceView.getHolder().addCallback(this);

        // The screen is kept on and forced to full brightness for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        getWindow().setAttributes(lp);
    }

    /**
     * A path already in the cache is played at once. For example, a second call with "a.ogg" finds
     * index 0 and plays soundIds.get(0). A new path is loaded instead and is played by the
     * load-complete listener once ready.
     */
    public void Pvr_PlaySoundPoolSound(String soundPath) {
        for (int i = 0; i < soundPaths.size(); i++) {
            if (soundPaths.get(i).equals(soundPath)) {
                soundPool.play(soundIds.get(i).intValue(), 1, 1, 1, 0, 1);
                return;
            }
        }

        int soundId = 0;

        // Paths under "res/raw/" are resolved as raw resources by name. Any other path is tried as
        // an asset first.
        if (soundPath.indexOf("res/raw/") == 0) {
            String resName = soundPath.substring(4, soundPath.length() - 4);// get rid of file suffix like ".ogg"
            int resId = getResources().getIdentifier(resName, "raw", getPackageName());
            if (resId != 0) {
                AssetFileDescriptor afd = getResources().openRawResourceFd(resId);
                soundId = soundPool.load(afd, 1);
                // The sound pool takes its own copy of the descriptor.
                try {
                    afd.close();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                AssetFileDescriptor afd = getAssets().openFd(soundPath);
                soundId = soundPool.load(afd, 1);
                afd.close();
            } catch (java.io.IOException e) {
                // not an asset; fall back to loading it as a file path below
            }
        }

        // If neither earlier branch produced a sample, the path is handed to the pool as a plain
        // file path.
        if (soundId == 0) {
            soundId = soundPool.load(soundPath, 1);
        }

        // The path is recorded even when every load returned 0, so it is not retried later. Both
        // lists must grow together to keep their indices aligned. The load-complete listener
        // plays the new sample.
        soundPaths.add(soundPath);
        soundIds.add(soundId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The handle is cleared before the native destroy call, so any later lifecycle call passes
        // 0 instead of the released handle.
        long app = appPtr;
        appPtr = 0;
        nativeDestroy(app);

        // After release the pool cannot play, and the cleared lists mean nothing stays cached.
        soundPool.release();
        soundIds.clear();
        soundPaths.clear();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }


    @Override
    protected void onPause() {
        // Only a VrApplication tracks the host activity. It is cleared here before pausing, so
        // while paused the application holds no reference to this activity.
        if (getApplication() instanceof VrApplication) {
            ((VrApplication) getApplication()).setHostActivity(null);
        }

        super.onPause();

        nativePause(appPtr);
    }

    @Override
    protected void onResume() {
        // The application is told this activity is the host again before the native resume.
        if (getApplication() instanceof VrApplication) {
            ((VrApplication) getApplication()).setHostActivity(this);
        }

        super.onResume();

        nativeResume(appPtr);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Only landscape or square sizes reach native code. For example, 2560x1440 is forwarded,
        // while 1440x2560 is ignored until a landscape change arrives.
        if (width >= height) {
            nativeSurfaceChanged(appPtr, holder.getSurface());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    /**
     * No surfaceCreated work is needed because surfaceChanged always follows creation with a size.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        nativeSurfaceDestroyed(appPtr);
    }

    /**
     * The native entry points below are static and take the app handle explicitly, so they can be
     * called with the value held in appPtr.
     */
    public static native void nativeSurfaceChanged(long appPtr, Surface surface);

    public static native void nativeSurfaceDestroyed(long appPtr);

    public static native void nativePause(long appPtr);

    public static native void nativeDestroy(long appPtr);

    public static native void nativeResume(long appPtr);

    public static native void nativeTouch(long appPtr, int action, float x, float y);

    public static native void nativePopup(long appPtr, int action, int vkc, float delay);

    public static native void nativeNewIntent(long appPtr, String data, String dataType, String categories);

    public static native void nativeJoypadAxis(long appPtr, float x, float y, float x2, float y2);

    public static native void nativeKeyEvent(long appPtr, int key, boolean pressed, int keyMeta);

    public static native SurfaceTexture nativeGetPopupSurfaceTexture(long appPtr);

    /**
     * Holds the last value SetSecure applied to a SurfaceView; it stays unchanged if no
     * SurfaceView was found.
     */
    public static boolean secure = false;

    /**
     * Reads the property through a getprop child process and returns 0 when the value is missing
     * or empty.
     */
    public static int Pvr_GetWFDEnableStatus() {
        String systemPropValue = null;
        int wfdEnable = 0;
        try {
            Process process = Runtime.getRuntime().exec("getprop persist.pvr.wfd.enable");
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            BufferedReader input = new BufferedReader(ir);
            systemPropValue = input.readLine();
            process.destroy();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        if (systemPropValue != null && !systemPropValue.isEmpty()) {
            wfdEnable = Integer.parseInt(systemPropValue);
        }

        return wfdEnable;
    }

    /**
     * Reads the product name property through getprop and falls back to Build.MODEL when it is
     * missing or empty.
     */
    public static String Pvr_GetBuildModel() {
        String systemPropValue = null;
        try {
            Process process = Runtime.getRuntime().exec("getprop ro.quasavex.product.name");
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            BufferedReader input = new BufferedReader(ir);
            systemPropValue = input.readLine();
            process.destroy();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        if (systemPropValue == null || systemPropValue.isEmpty()) {
            systemPropValue = Build.MODEL;
        }

        return systemPropValue;

    }

    /**
     * Does nothing for a UnityPlayerNativeActivityPico. Otherwise, on the Unity SDK, each call
     * creates a new PvrClient and initializes it, replacing the previous static client.
     */
    public static void AmazonUtilsInit(Activity activity) {
        if (activity instanceof UnityPlayerNativeActivityPico) {
            Log.d(TAG, "is pico ,return");
            return;
        } else {
            if (VRConfigUtils.isUnitySDK()) {
                pvrClient = new PvrClient(activity);
                pvrClient.initNative();
            }
        }
    }

    private static Timer timer = null;

    /**
     * Both this and stopVRModel are no-ops until the static activitypico has been set.
     */
    public static void startVRModel() {
        if (UnityPlayerNativeActivityPico.activitypico != null) {
            UnityPlayerNativeActivityPico.activitypico.resumeSurface();
        }
    }

    public static void stopVRModel() {
        if (UnityPlayerNativeActivityPico.activitypico != null) {
            UnityPlayerNativeActivityPico.activitypico.PauseSurface();
        }
    }

    private static VrActivity instance = null;
    /**
     * Written by AmazonUtilsInit each time it creates a client.
     */
    private static PvrClient pvrClient = null;

    /**
     * Finds the UnityPlayer through reflection on the field "mUnityPlayer" and applies the flag to
     * each direct SurfaceView child of its view. Nothing happens if the field or view is null.
     */
    public static void SetSecure(Activity activity, boolean secure) {
        Log.i("amazon", "SetSecure called");
        UnityPlayer um = (UnityPlayer) ReflectTool.getAllFields(activity, "mUnityPlayer");
        Log.i("amazon", "get mUnityPlayer " + um);
        if (um != null) {
            ViewGroup vg = (ViewGroup) um.getView();
            Log.i("amazon", "get ViewGroup " + vg);
            if (vg != null) {
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View v = vg.getChildAt(i);
                    if (v instanceof SurfaceView) {
                        Log.i("amazon", v + " set secure " + secure);
                        ((SurfaceView) v).setSecure(secure);
                        VrActivity.secure = secure;
                    }
                }
            }
        }
    }

    /**
     * Reads the global setting "pvr_handness", returning 0 when it is absent. The Context overload
     * behaves the same way.
     */
    public static int getPvrHandness(Activity activity) {
        return Settings.Global.getInt(activity.getContentResolver(), "pvr_handness", 0);
    }

    public static int getPvrHandness(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), "pvr_handness", 0);
    }

    /**
     * Opens the see-through settings screen by explicit class name with extra type 0. The
     * room-mode variant below differs only by passing 1. Either one throws
     * ActivityNotFoundException when that app is not installed.
     */
    public static void Pvr_callOriginSeeThrough(Activity activity) {
        Intent intent = new Intent();
        intent.setClassName("com.prilevik.seethrough.setting", "com.prilevik.seethrough.setting.MainActivity");
        intent.putExtra("intent_extra_type", 0);
        activity.startActivity(intent);
        Log.i(TAG, "Boundary  call Pvr_callOriginSeeThrough().");
    }

    public static void Pvr_callRoomModeSeeThrough(Activity activity) {
        Intent intent = new Intent();
        intent.setClassName("com.prilevik.seethrough.setting", "com.prilevik.seethrough.setting.MainActivity");
        intent.putExtra("intent_extra_type", 1);
        activity.startActivity(intent);
        Log.i(TAG, "Boundary  call Pvr_callRoomModeSeeThrough()..");
    }

    /**
     * Acts on the EGL display and draw surface current on the calling thread, so it must run on
     * the thread that owns the Unity GL context. It returns early when the activity is null or the
     * screen is off.
     */
    public static void DestroyCurrentEgl(Activity m_UnityActivity){
        Log.d(TAG,"DestroyCurrentEgl");
        if (m_UnityActivity == null) {
            Log.e(TAG,"destroyCurrentEgl: m_UnityActivity null");
            return;
        }
        PowerManager pm = (PowerManager) m_UnityActivity.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        if (!isScreenOn){
            Log.e(TAG,"destroyCurrentEgl: is not ScreenOn");
            return;
        }
        EGLDisplay dpy = EGL14.eglGetCurrentDisplay();
        EGLSurface mEGLSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        if (mEGLSurface == EGL14.EGL_NO_SURFACE) {
            Log.e(TAG,"eglSurface is null");
        }
        if (dpy != EGL14.EGL_NO_DISPLAY) {
            // The surface is unbound from the thread first and destroyed after that. Any EGL error
            // is only logged.
            EGL14.eglMakeCurrent(dpy, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(dpy, mEGLSurface);
            int error = EGL14.eglGetError();
            if (error != EGL14.EGL_SUCCESS) {
                Log.e(TAG,"eglDestroySurface error : " + error);
            }
        } else {
            Log.e(TAG,"egldisplay is null");
        }
    }

    /**
     * context must be an Activity because of the cast. The result is ordered as width px, height
     * px, xdpi, ydpi, densityDpi. For example, it might be {2560, 1440, 538.0, 538.0, 640}.
     */
    public static double[] getDPIParameters(Context context) {
        AmazonUtilsInit((Activity) context);
        Log.d(TAG, "context = " + context);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metric = new DisplayMetrics();
        // getRealMetrics includes system decoration areas. Where that method is missing,
        // getMetrics is used instead.
        try {
            display.getRealMetrics(metric);
        } catch (NoSuchMethodError e) {
            display.getMetrics(metric);
        }
        double[] parameters = new double[5];
        parameters[0] = metric.widthPixels;
        parameters[1] = metric.heightPixels;
        parameters[2] = metric.xdpi;
        parameters[3] = metric.ydpi;
        parameters[4] = metric.densityDpi;
        return parameters;
    }

    /**
     * Receives the verification result from the remote service and forwards the code as a string
     * to "verifyAPPCallback" on the Unity object named in HomeKeyReceiver. It is dropped when that
     * name is null or empty.
     */
    private static ICallback verifyCallback = new ICallback.Stub() {
        public void callback(int cb) {
            Log.i(TAG, "callback# " + Thread.currentThread().toString());
            Log.i(TAG, "callback# code:" + cb);
            if (HomeKeyReceiver.unityObjectName != null && !HomeKeyReceiver.unityObjectName.equals("")) {
                Log.d(TAG, "callback verify result");
                UnityPlayer.UnitySendMessage(HomeKeyReceiver.unityObjectName, "verifyAPPCallback", "" + cb);
            }
        }
    };

    /**
     * Rejects the call only when both abi and callback are null; one null value is passed through.
     * true means the request was sent, not that verification passed, because the outcome arrives
     * later on verifyCallback.
     */
    public static boolean verifyAPP(Activity context, String abi, String callback) {
        int result = -1;
        if (abi == null && callback == null) {
            Log.d(TAG, "invalid params");
            return false;
        }
        IVerify verify = UnityPlayerNativeActivityPico.getVerifyService();
        if (verify != null) {
            try {
                verify.verifyAsync(abi, context.getPackageName(), callback, verifyCallback);
                result = 1;
                Log.d(TAG, "result = " + result);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "verify service is null");
        }
        return result == 1 ? true : false;
    }

    /**
     * Return codes of verifyAPPExt. TIME_OUT covers both a failed remote call and a missing
     * service binding.
     */
    public static final int CALL_SUCCESS = 0;
    public static final int INVALID_PARAMS = -1;
    public static final int SERVICE_NOT_EXIST = -2;
    public static final int TIME_OUT = -3;

    /**
     * Checks run in this order: parameters, then whether the verify package is installed, then the
     * service binding. For example, with the package installed but no binding yet, the result is
     * -3.
     */
    public static int verifyAPPExt(Activity context, String abi, String callback) {
        int result = -1;
        if (abi == null && callback == null) {
            Log.d(TAG, "invalid params");
            return INVALID_PARAMS;
        }
        if (!VRDataUtils.checkAppInstalled(context, "com.prilevik.verify")) {
            Log.d(TAG, "verify service not exist");
            return SERVICE_NOT_EXIST;
        }
        IVerify verify = UnityPlayerNativeActivityPico.getVerifyService();
        if (verify != null) {
            try {
                verify.verifyAsync(abi, context.getPackageName(), callback, verifyCallback);
                result = CALL_SUCCESS;
                Log.d(TAG, "result = " + result);
            } catch (RemoteException e) {
                e.printStackTrace();
                result = TIME_OUT;
            }
        } else {
            Log.d(TAG, "verify service is null");
            result = TIME_OUT;
        }
        return result;
    }

    /**
     * The event is built and dispatched on the main looper because views must receive touches on
     * the UI thread. Callers from native threads therefore return before the event is delivered.
     */
    public static void gazeEventFromNative(final float x, final float y, final boolean isDown, final boolean isMoved, final Activity activity) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {

                // A down event records its time, and every later event uses that time as its down
                // time. For example, a down at 1000 ms followed by a move at 1040 ms gives
                // downTime 1000 and eventTime 1040.
                long eventTime = SystemClock.uptimeMillis();
                if (isDown) {
                    lastGazeDownTime = eventTime;
                }

                final int pointerCount = 1;
                final MotionEvent.PointerProperties[] pointerProperties = new MotionEvent.PointerProperties[pointerCount];
                pointerProperties[0] = new MotionEvent.PointerProperties();
                pointerProperties[0].toolType = MotionEvent.TOOL_TYPE_FINGER;
                pointerProperties[0].id = 0;

                final MotionEvent.PointerCoords[] pointerCoords = new MotionEvent.PointerCoords[pointerCount];
                pointerCoords[0] = new MotionEvent.PointerCoords();
                pointerCoords[0].x = x;
                pointerCoords[0].y = y;

                // isDown takes precedence over isMoved, and MOVE is used when neither is set.
                int mAction = MotionEvent.ACTION_MOVE;
                if (isDown) {
                    mAction = MotionEvent.ACTION_DOWN;
                } else if (isMoved) {
                    mAction = MotionEvent.ACTION_UP;
                }
                // The event has one finger pointer with id 0 and is marked as coming from a
                // touchscreen, so the decor view handles it like a real touch.
                MotionEvent mEvent = MotionEvent.obtain(
                        lastGazeDownTime,
                        eventTime,
                        mAction,
                        pointerCount,
                        pointerProperties,
                        pointerCoords,
                        0,
                        0,
                        1,
                        1,
                        10,
                        0,
                        InputDevice.SOURCE_TOUCHSCREEN,
                        0);
                activity.getWindow().getDecorView().dispatchTouchEvent(mEvent);
            }
        });
    }

    /**
     * Shared by all gaze events, so only one gaze gesture can be tracked at a time.
     */
    static long lastGazeDownTime = 0;

    /**
     * One receiver for the whole process. The flag stops a second registration while one is
     * active.
     */
    static HomeKeyReceiverNative homeKeyReceiver = null;
    static boolean homeKeyReceiverRegistered = false;

    public static void Pvr_StartHomeKeyLongPressReceiver(Activity activity) {
        if (!homeKeyReceiverRegistered) {
            Log.i("HomeKeyReceiverNative", "Pvr_StartHomeKeyLongPressReceiver");
            homeKeyReceiver = new HomeKeyReceiverNative();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            activity.registerReceiver(homeKeyReceiver, intentFilter);
            homeKeyReceiverRegistered = true;
        }
    }

    /**
     * Must be given the same activity that started the receiver, since a receiver can only be
     * unregistered from the context it was registered on.
     */
    public static void Pvr_StopHomeKeyLongPressReceiver(Activity activity) {
        if (homeKeyReceiverRegistered) {
            Log.i("HomeKeyReceiverNative", "Pvr_StopHomeKeyLongPressReceiver");
            activity.unregisterReceiver(homeKeyReceiver);
            homeKeyReceiver = null;
            homeKeyReceiverRegistered = false;
        }
    }

    /**
     * The resource getters below delegate to VRResUtils with the same arguments, except
     * getFloatValue, which always passes type 4, and getObjectOrArray, which maps to
     * getObjectArray.
     */
    public static String getDrawableLocation(String sourceResName) {
        return VRResUtils.getDrawableLocation(sourceResName);
    }

    public static int getConfigInt(String name) {
        return VRResUtils.getConfigInt(name);
    }

    public static String getConfigString(String name) {
        return VRResUtils.getConfigString(name);
    }

    public static String getLangString(String tag) {
        return VRResUtils.getLangString(tag);
    }

    public static float getFloatValue(String name) {
        return VRResUtils.getFloatValue(name, 4);
    }

    public static int getIntValue(String name, int type) {
        return VRResUtils.getIntValue(name, type);
    }

    public static int getColorRes(String name) {
        return VRResUtils.getColorRes(name);
    }

    public static int getCharSpace(String name) {
        return VRResUtils.getCharSpace(name);
    }

    public static String getStringValue(String name, int type) {
        return VRResUtils.getStringValue(name, type);
    }

    public static String getObjectOrArray(String name, int type) {
        return VRResUtils.getObjectArray(name, type);
    }

    public static int getTextSize(String name) {
        return VRResUtils.getTextSize(name);
    }

    /**
     * Reads the global setting "user_settings_initialized" and returns "CN" when it is null or
     * empty.
     */
    public static String getCountryCode(Context context) {
        String currentCountryCode = Settings.Global.getString(context.getContentResolver(), "user_settings_initialized");
        if (TextUtils.isEmpty(currentCountryCode)) {
            Log.i("vrusercenter", "currentCountryCode is null ,write default value CN");
            currentCountryCode = "CN";
        }
        Log.i("vrusercenter", "currentCountryCode = " + currentCountryCode);
        return currentCountryCode;
    }

    /**
     * Sends message 1 to the Pico handler after 200 ms, while showPlatformLogo sends message 2 at
     * once. Both do nothing when the handler is null.
     */
    public static void removePlatformLogo() {
        if(UnityPlayerNativeActivityPico.mhandler != null)
        {
            UnityPlayerNativeActivityPico.mhandler.sendEmptyMessageDelayed(1, 200);
            Log.e(TAG,"removePlatformLogo, Send msg 1!");
        }
    }

    public static void showPlatformLogo() {
        if(UnityPlayerNativeActivityPico.mhandler != null)
            UnityPlayerNativeActivityPico.mhandler.sendEmptyMessage(2);
    }

    /**
     * Returns "" for a null or empty key, a missing property, or a failed getprop run. Otherwise
     * it returns the first line printed by getprop.
     */
    public static String getSysprop(String systemPropKey) {
        String systemPropValue = "";
        if (systemPropKey != null && !systemPropKey.isEmpty()) {
            Log.i(TAG, "systemPropKey is " + systemPropKey);
            try {
                Process process = Runtime.getRuntime().exec("getprop " + systemPropKey);
                InputStreamReader ir = new InputStreamReader(process.getInputStream());
                BufferedReader input = new BufferedReader(ir);
                systemPropValue = input.readLine();
                process.destroy();
                Log.i(TAG, "systemPropValue is " + systemPropValue);
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            if (null == systemPropValue || systemPropValue.isEmpty()) {
                systemPropValue = "";
            }
        } else {
            Log.i(TAG, "systemPropKey is null");
        }
        return systemPropValue;
    }
    /**
     * Lets outside callers tell the Pico activity apart without referencing its class.
     */
    public static boolean isPicoActivity(Activity activity)
    {
        return activity instanceof UnityPlayerNativeActivityPico;
    }
}
