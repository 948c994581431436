/*
 * Static helpers that a VR runtime calls from the host app. They read integer and string flags
 * from the app's manifest meta-data, and read system properties by running the getprop shell
 * command. They also start or query platform components: the see-through setting activity, an
 * agent service that shows toasts, and running services and displays. Smaller helpers cover screen
 * brightness, view overlap tests, bitmap loading and the storage permission. No mutable state is
 * kept. The one dependency between calls is that both toast methods first ask isMirroringMode,
 * which reads the bypass_presentation meta-data flag, and do nothing when it is 1.
 */
package com.brilerel.vrlib;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VRDataUtils {
    /**
     * Action and package used to address the agent service through explicit-package intents in
     * startToastActivity and finishToastActivity.
     */
    static public final String agentAction = "com.lg.uplus.agent.service_action";
    static public final String agentPackageName = "com.prilevik.agent";
    static public final String agentClassName = "com.lg.uplus.agent.service.AgentService";
    static public final String VERIFY_SERVCIE_ACTION = "com.prilevik.verify.VERIFY_APP";
    static public final String VERIFY_SERVCIE_PKG = "com.prilevik.verify";
    /**
     * Package and class that isHbServiceExisted looks for among running services; both must match.
     */
    static public final String HB_SERVICE_PACKAGE_NAME = "com.quasavex.hummingbirdsvc";
    static public final String HB_SERVICE_CLASS_NAME = "com.quasavex.picovrlib.hummingbird.HummingBirdControllerService";
    /**
     * Explicit component launched by both Pvr_callSeeThroughSetting overloads.
     */
    static public final String SEETHROUGH_SETTING_PACKAGE_NAME = "com.prilevik.seethrough.setting";
    static public final String SEETHROUGH_SETTING_CLASS_NAME = "com.prilevik.seethrough.setting.MainActivity";
    /**
     * Manifest meta-data keys read from the host app's application element by the getters below.
     */
    public static final String META_DATA_NAME = "platform_logo";
    public static final String TAG = "VRDataUtils";
    public static final String ENABLE_BOUNDARY_META_DATA = "enable_boundary";
    public static final String FORCE_CANCEL_UNITY_PAUSE_META_DATA = "force_cancel_unity_pause";
    public static final String ENABLE_EYETRACKING_META_DATA = "enable_eyetracking";
    public static final String BYPASS_PRESENTATION_META_DATA = "bypass_presentation";
    public static final String SHELL_MODE_META_DATA = "shell_mode";
    public static final String SINGLE_BUFFER_META_DATA = "platform_sbf";

    /**
     * Sends -1 as intent_extra_type, a value the typed overload below never sends because it
     * refuses negative types. The receiving activity can therefore treat -1 as "no type given".
     * startActivity is called on the given context as is.
     */
    public static void Pvr_callSeeThroughSetting(Context context) {
        Log.i("Boundary", "Pvr_callSeeThroughSetting(). extra_type = nothing");
        Intent SeeThroughSettingIntent = new Intent();
        SeeThroughSettingIntent.setClassName(SEETHROUGH_SETTING_PACKAGE_NAME, SEETHROUGH_SETTING_CLASS_NAME);
        SeeThroughSettingIntent.putExtra("intent_extra_type", -1);
        context.startActivity(SeeThroughSettingIntent);
    }

    /**
     * Only types of zero or more reach the activity; a negative type is logged and dropped without
     * starting anything.
     */
    public static void Pvr_callSeeThroughSetting(Context context, int type) {
        if (type < 0) {
            Log.i(TAG, "Boundary wrong key code, donot call seethrough setting");
            return;
        }
        Log.i("Boundary", "Pvr_callSeeThroughSetting(). extra_type = " + type);
        Intent SeeThroughSettingIntent = new Intent();
        SeeThroughSettingIntent.setClassName(SEETHROUGH_SETTING_PACKAGE_NAME, SEETHROUGH_SETTING_CLASS_NAME);
        SeeThroughSettingIntent.putExtra("intent_extra_type", type);
        context.startActivity(SeeThroughSettingIntent);
    }

    /**
     * Checks for the running service whose class and package are the HB constants above.
     */
    static public boolean isHbServiceExisted(Context context) {
        return isServiceExisted(context, HB_SERVICE_CLASS_NAME, HB_SERVICE_PACKAGE_NAME);
    }

    /**
     * Walks every running service the ActivityManager reports, because the limit is
     * Integer.MAX_VALUE. It returns true at the first entry whose class name and package name both
     * equal the arguments. An empty list returns false before the loop.
     */
    public static boolean isServiceExisted(Context context, String className, String pkgname) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = mActivityManager.getRunningServices(Integer.MAX_VALUE);
        if (!(serviceList.size() > 0))
            return false;
        for (int i = 0; i < serviceList.size(); i++) {
            ComponentName name = serviceList.get(i).service;
            if (name.getClassName().equals(className) && name.getPackageName().equals(pkgname)) {
                Log.d(TAG, "HB Service Class Name=" + name.getClassName());
                Log.d(TAG, "HB Service Package Name=" + name.getPackageName());
                return true;
            }
        }
        return false;
    }

    /**
     * Asks the agent service to show a toast, described by a JSON string in the toast_flag extra.
     * It stops early in mirroring mode or when the resource-configured enable value is 0. Missing
     * arguments are filled from VRResUtils resources. The text is only replaced when null, so an
     * empty text is sent as is. The colours and size are also replaced when empty.
     */
    public static void startToastActivity(Activity activity, String text, String textColor, String textSize, String bgColor) {
        if (isMirroringMode(activity)) {
            Log.d(TAG, "mirroring return");
            return;
        }
        if (VRResUtils.getIntValue(VRResUtils.ResID.ID_LGP_PERMISSION_TOAST.ID_ENABLE, 4) == 0) {
            Log.d(TAG, "enable is 0 return");
            return;
        }
        if (null == text) {
            text = VRResUtils.getStringValue(VRResUtils.ResID.ID_LGP_PERMISSION_TOAST.ID_TEXT, 2);
        }
        if (null == textColor || "".equals(textColor)) {
            textColor = VRResUtils.getStringValue(VRResUtils.ResID.ID_LGP_PERMISSION_TOAST.ID_TEXTCOLOR, 1);
        }
        if (null == bgColor || "".equals(bgColor)) {
            bgColor = VRResUtils.getStringValue(VRResUtils.ResID.ID_LGP_PERMISSION_TOAST.ID_BACKGROUND, 1);
        }
        if (null == textSize || "".equals(textSize)) {
            // The integer size resource is turned into a string so the JSON carries every field as
            // a string.
            textSize = "" + VRResUtils.getIntValue(VRResUtils.ResID.ID_LGP_PERMISSION_TOAST.ID_TEXTSIZE, 0);
        }
        JSONObject object = new JSONObject();
        try {
            object.put("textColor", textColor);
            object.put("textSize", textSize);
            object.put("text", text);
            object.put("backgroundColor", bgColor);
            // Orientation is always sent as portrait; there is no parameter for it.
            object.put("screen", "portrait");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        intent.setAction(agentAction);
        intent.setPackage(agentPackageName);
        intent.putExtra("toast_flag", object.toString());
        Log.d(TAG, "start the toast fore:" + object.toString());
        // startService with an explicit package routes the intent only to the agent app, not to
        // other apps that declare the same action.
        activity.startService(intent);
    }

    /**
     * Uses the same agent action, package and toast_flag extra as startToastActivity, but the JSON
     * holds a finish field instead of display settings. It is skipped in mirroring mode so that it
     * matches the show call.
     */
    public static void finishToastActivity(Activity activity) {
        if (isMirroringMode(activity)) {
            Log.d(TAG, "mirroring return");
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("finish", "finish");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        intent.setAction(agentAction);
        intent.setPackage(agentPackageName);
        intent.putExtra("toast_flag", object.toString());
        Log.d(TAG, "finish the toast fore");
        activity.startService(intent);
    }

    /**
     * Null or empty names return false before asking the PackageManager. Otherwise the result is
     * true only when getPackageInfo finds the package; NameNotFoundException is logged and gives
     * false.
     */
    public static boolean checkAppInstalled(Context context, String pkgName) {
        if (pkgName == null || pkgName.isEmpty()) {
            return false;
        }
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            Log.d(TAG, e.toString());
        }
        return packageInfo != null;
    }

    /**
     * Writes the system-wide brightness mode setting, not a per-window value, so it affects every
     * app until changed again.
     */
    public static void startAutoBrightness(Activity context) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    /**
     * Switch the brightness mode to manual
     */
    public static void stopAutoBrightness(Activity context) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /**
     * set brightness (0-255)
     */
    public static void setBrightness(Activity context, int brightness) {
        // Changes only this activity's window. Brightness on the 0 to 255 scale is scaled to the
        // 0.0 to 1.0 window range, for example 128 becomes about 0.502 and 255 becomes 1.0. The
        // attributes must be set back for the change to take effect.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.screenBrightness = brightness * (1f / 255f);
        Log.d(TAG, "set  lp.screenBrightness == " + lp.screenBrightness);
        context.getWindow().setAttributes(lp);
    }

    /**
     * Returns "" only when the own package can't be found. When the package is found but the key
     * is absent, Bundle.getString gives null, so callers may see either value.
     */
    public static String getStringManifestData(Context context, String key) {
        String value = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            value = appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Bundle.getInt without a default returns 0 for an absent key, so 0 can't be told apart from
     * an explicit 0 in the manifest.
     */
    public static int getIntManifestData(Context context, String key) {
        int value = 0;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            value = appInfo.metaData.getInt(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Reads platform_high with the same 0-when-absent rule as getIntManifestData.
     */
    public static int getHighStatus(Context context) {
        int value = 0;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            value = appInfo.metaData.getInt("platform_high");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * The -1 default separates an absent platform_sbf entry from an explicit 0; the getters that
     * follow use the same pattern with their own keys.
     */
    public static int getSingleBufferFlag(Context context) {
        int value = -1;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            value = appInfo.metaData.getInt(SINGLE_BUFFER_META_DATA, -1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Returns -1 when force_cancel_unity_pause is not declared, otherwise the declared integer.
     */
    public static int getForceCancelUnityPauseStatus(Context context) {
        int value = -1;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            value = appInfo.metaData.getInt(FORCE_CANCEL_UNITY_PAUSE_META_DATA, -1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Per-app boundary flag, -1 when not declared. The global property readers further down report
     * their own status separately.
     */
    public static int getAppBoundaryEnableStatus(Context context) {
        int value = -1;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            value = appInfo.metaData.getInt(ENABLE_BOUNDARY_META_DATA, -1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Per-app eye-tracking flag, -1 when not declared.
     */
    public static int getAppEyeTrackingEnableStatus(Context context) {
        int value = -1;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            value = appInfo.metaData.getInt(ENABLE_EYETRACKING_META_DATA, -1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Source of isMirroringMode. Only the value 1 counts as mirroring; -1 for an absent key does
     * not.
     */
    public static int getBypassPresentationStatus(Context context) {
        int value = -1;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            value = appInfo.metaData.getInt(BYPASS_PRESENTATION_META_DATA, -1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Returns -1 when shell_mode is not declared.
     */
    public static int getShellMode(Context context) {
        int value = -1;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            value = appInfo.metaData.getInt(SHELL_MODE_META_DATA, -1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Supports only the MSAA sample counts 0, 2, 4 and 8, each sent to the native init as its own
     * fixed constant. Any other count, for example 16, is only logged, and the native portal SDK
     * is not initialised.
     */
    public static void initPortalSdk(int msaa) {
        Log.d(TAG, "initPortalSdk enter " + msaa);
        if (msaa == 0) {
            QuasavexSDK.nativeInitPortalSdk(65536);
        } else if (msaa == 2) {
            QuasavexSDK.nativeInitPortalSdk(66048);
        } else if (msaa == 4) {
            QuasavexSDK.nativeInitPortalSdk(66560);
        } else if (msaa == 8) {
            QuasavexSDK.nativeInitPortalSdk(67584);
        } else {
            Log.e(TAG, "msaa is " + msaa);
        }
    }

    /**
     * Calls Display.getType by reflection instead of directly. The boxed result is turned into
     * text and parsed back to an int. Any exception, including a missing method, is printed and
     * gives 0.
     */
    public static int getDisplayType(Display display) {
        int modeInfo = 0;
        try {
            Class<?> displayClass = Class.forName("android.view.Display");
            Method method = displayClass.getMethod("getType");
            modeInfo = Integer.valueOf(String.valueOf(method.invoke(display)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return modeInfo;
    }

    public static int getGlobalBoundaryEnableStatus() {
        String boundaryEnableStatusstr = null;
        try {
            // Runs getprop as a child process and keeps only the first output line. An unset
            // property prints an empty line, so the result stays -1.
            Process process = Runtime.getRuntime().exec("getprop persist.pvrcon.seethrough.enable");
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            boundaryEnableStatusstr = input.readLine();
            process.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        }
        int boundaryEnableStatus = -1;
        // Example: the property value "1" becomes 1. A null read (IOException or no output) or an
        // empty read keeps -1.
        if (boundaryEnableStatusstr != null && !boundaryEnableStatusstr.isEmpty()) {
            boundaryEnableStatus = Integer.parseInt(boundaryEnableStatusstr);
        }
        return boundaryEnableStatus;
    }

    /**
     * Only checks that the boundary path property is non-empty; the path itself is not opened or
     * checked for existence.
     */
    public static boolean getSeeThroughSettingExist() {
        String seeThroughSettingPathvalue = null;
        try {
            Process process = Runtime.getRuntime().exec("getprop sys.pxr.boundary_path");
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            seeThroughSettingPathvalue = input.readLine();
            process.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (seeThroughSettingPathvalue != null && !seeThroughSettingPathvalue.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * get 2B default boundary enable status, -1 when the property can't be read
     **/
    public static int get2BGlobalBoundaryEnableStatus() {
        String DefaultBoundaryEnableStatusstr = null;
        try {
            // Same getprop pattern as getGlobalBoundaryEnableStatus, but reads a different
            // property.
            Process process = Runtime.getRuntime().exec("getprop pvr.config.seethrough.enable");
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            DefaultBoundaryEnableStatusstr = input.readLine();
            process.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        }
        int boundaryEnableStatus = -1;
        if (DefaultBoundaryEnableStatusstr != null && !DefaultBoundaryEnableStatusstr.isEmpty()) {
            boundaryEnableStatus = Integer.parseInt(DefaultBoundaryEnableStatusstr);
        }
        return boundaryEnableStatus;
    }

    /**
     * Unlike the boundary readers, this defaults to 0 rather than -1, so an unset autorun property
     * reads the same as an explicit 0.
     */
    public static int getEyeTrackingEnableStatus() {
        String eyetrackingEnableStatusstr = null;
        try {
            Process process = Runtime.getRuntime().exec("getprop persist.pvrservice.eyetracking_autorun");
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            eyetrackingEnableStatusstr = input.readLine();
            process.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        }
        int eyetrackingEnableStatus = 0;
        if (eyetrackingEnableStatusstr != null && !eyetrackingEnableStatusstr.isEmpty()) {
            eyetrackingEnableStatus = Integer.parseInt(eyetrackingEnableStatusstr);
        }
        return eyetrackingEnableStatus;
    }

    /**
     * Receiver for screen on/off broadcasts. On screen-on it brings this app's task back to the
     * front through setTopApp; screen-off is only logged. It does no registering itself, so it
     * only fires once registered for those actions.
     */
    public static class ScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                Log.i(TAG, "Shell MyBroadcastReceiver onReceive screen on");
                setTopApp(context);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                Log.i(TAG, "Shell MyBroadcastReceiver onReceive screen off");
            }
        }
    }

    /**
     * Looks at up to 100 running tasks and moves the first one whose top activity belongs to this
     * package to the front. When no task matches, nothing happens.
     */
    public static void setTopApp(Context context) {
        Log.i(TAG, "Shell setTopApp moveTaskToFront");
        // get activityManager from context
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // get running tasks from activityManager
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfos) {
            // find your application
            if (runningTaskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
                // bring to front
                activityManager.moveTaskToFront(runningTaskInfo.id, 0);
                break;
            }
        }
    }

    /**
     * Returns the resource id stored under platform_logo, or 0 when it is absent. It is forced to
     * 0 in phone-HMD mode, so callers showing a 2D loading image see none there.
     */
    public static int getLoadingImage(Context context) {
        int ret = 0;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            ret = appInfo.metaData.getInt(META_DATA_NAME);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (VRConfigUtils.isPhoneHmdMode()) {
            Log.d(TAG,"lg,no 2d loading");
            ret = 0;
        }
        return ret;
    }

    /**
     * Linear search by identity. When the view is not a child, the loop runs to the end and
     * returns getChildCount(), which callers get as an index just past the last child.
     */
    public static int indexOfViewInParent(View view, ViewGroup parent) {
        int index;
        for (index = 0; index < parent.getChildCount(); index++) {
            if (parent.getChildAt(index) == view) {
                break;
            }
        }
        return index;
    }

    // Check view is overlaped
    public static boolean isViewCovered(View view) {
        // First test: the view counts as covered unless its global visible rect is non-empty and
        // at least as tall and wide as its measured size. A view clipped by a parent or the screen
        // therefore counts as covered.
        Rect rect1 = new Rect();
        boolean visible = view.getGlobalVisibleRect(rect1);
        boolean fullHeight = (rect1.bottom - rect1.top) >= view.getMeasuredHeight();
        boolean fullWidth = (rect1.right - rect1.left) >= view.getMeasuredWidth();
        boolean totalViewVisible = visible && fullHeight && fullWidth;
        if (!totalViewVisible) return true;

        View currentView = view;
        // Go up the hierarchy and check.
        while (currentView.getParent() instanceof ViewGroup) {
            ViewGroup currentParent = (ViewGroup) currentView.getParent();

            // If the parent is not visible, don't bother for further checking.
            // This an optional optimization.
            if (currentParent.getVisibility() != View.VISIBLE)
                return true;

            // Only children after the current branch are checked, because in the default drawing
            // order later children are drawn on top. For example, with the branch at index 1 of 3
            // children, only child 2 is tested.
            int start = indexOfViewInParent(currentView, currentParent);
            for (int i = start + 1; i < currentParent.getChildCount(); i++) {
                Rect rect = new Rect();
                view.getGlobalVisibleRect(rect);
                View otherView = currentParent.getChildAt(i);
                Rect otherViewRect = new Rect();
                otherView.getGlobalVisibleRect(otherViewRect);
                // Any intersection of visible rects counts as covered, even a one-pixel overlap or
                // a transparent sibling.
                if (Rect.intersects(rect, otherViewRect))
                    return true;
            }

            currentView = currentParent;
        }
        // Reached only when the view is fully visible and no later sibling at any level overlaps
        // it.
        return false;
    }

    /**
     * Takes the image path from the VRResUtils resource and falls back to a fixed product path
     * when the resource is null or names a missing file. An IOException, including a missing
     * fallback file, returns null. decodeStream itself returns null for data it can't decode.
     */
    public static Bitmap getLoacalBitmap() {
        try {
            FileInputStream fis;
            String dPath = VRResUtils.getStringValue(VRResUtils.ResID.ID_LGP_MAIN_SCREEN.IMAGE.ID_DRAWABLE, 5);
            Log.d(TAG, "get local bitmap = " + dPath);
            if (dPath == null || !new File(dPath).exists()) {
                dPath = "/product/etc/screensaverhint.png";
            }
            fis = new FileInputStream(dPath);
            Bitmap bitmap = BitmapFactory.decodeStream(fis); // decode the stream into a Bitmap
            fis.close();
            return bitmap;

        } catch (IOException e) {
            Log.d(TAG, "get local bitmap fail");
            e.printStackTrace();
            return null;
        }

    }

    /**
     * The whole stream is first read into a byte array so it can be decoded twice. The first pass
     * only measures the bounds, and its result is not used. The second pass always decodes at half
     * width and half height, for example 1920x1080 becomes 960x540.
     */
    public static Bitmap getFitSampleBitmap(InputStream inputStream) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        byte[] bytes = readStream(inputStream);
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        options.inSampleSize = 2;// halve width and height
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }


    /**
     * Copies the stream in 1024-byte chunks until read returns -1. It closes the caller's stream,
     * so the stream can't be reused after the call.
     */
    public static byte[] readStream(InputStream inputStream) throws IOException {
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        bos.close();
        inputStream.close();
        return bos.toByteArray();
    }

    // get 2D loading status
    public static int get2DLoadingStatus() {
        String enableStr = null;
        try {
            // Uses the same getprop pattern as the other property readers, with 0 as the fallback.
            Process process = Runtime.getRuntime().exec("getprop persist.pvr.loadanim");
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            enableStr = input.readLine();
            process.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        }
        int enableStatus = 0;
        if (enableStr != null && !enableStr.isEmpty()) {
            enableStatus = Integer.parseInt(enableStr);
        }
        return enableStatus;
    }

    /**
     * Mirroring means the app declared bypass_presentation as exactly 1.
     */
    static public boolean isMirroringMode(Context context) {
        int ret = VRDataUtils.getBypassPresentationStatus(context);
        if (ret == 1) {
            return true;
        }
        return false;
    }

    /**
     * Looks only at displays in the presentation category and matches the text "HDMI" in each
     * display's toString() output, not a typed property. No presentation displays, or none
     * matching, gives false.
     */
    static public boolean isHDMISecondScreenExist(Context context) {
        DisplayManager mgr = (DisplayManager) context.getSystemService(android.content.
                Context.DISPLAY_SERVICE);
        Display[] presentationDisplays = mgr.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
        if (presentationDisplays != null) {
            for (Display presentation : presentationDisplays) {
                if (presentation.toString().contains("HDMI")) {
                    Log.d(TAG, "HMD exist");
                    return true;
                }
            }
        }
        Log.d(TAG, "HMD not exist");
        return false;
    }

    /**
     * A display counts only if its reflected type is 5 and its name is exactly PvrShellDisplay. A
     * getType failure yields 0, so that display is skipped.
     */
    static public boolean isVRShellDisplayExist(DisplayManager dm) {
        Display[] displays = dm.getDisplays();
        boolean ret = false;
        for (Display display : displays) {
            if (VRDataUtils.getDisplayType(display) == 5) {
                if ("PvrShellDisplay".equals(display.getName())) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Before Android M, permissions are granted at install time, so there is nothing to request.
     * Later versions ask only when the permission is missing. The answer arrives asynchronously in
     * the activity's permission callback with request code 0.
     */
    public static void verifyStoragePermissions(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        try {
            if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // we don't have permission, request it by ourselves
                Log.d(TAG, "To request permission");
                activity.requestPermissions(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE
                }, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true below Android M, where an installed app already holds the permission. Otherwise
     * it reflects the current grant state without asking the user.
     */
    static public boolean hasStoragePermission(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * get WFD enable status, 0 when the property can't be read
     */
    public static int getWFDEnableStatus() {
        String enableStr = null;
        try {
            // A single read of the first getprop line, as in the other readers.
            Process process = Runtime.getRuntime().exec("getprop persist.pvr.wfd.enable");
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            enableStr = input.readLine();
            process.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        }
        int enableStatus = 0;
        if (enableStr != null && !enableStr.isEmpty()) {
            // Example: the value "1" gives 1. Nothing in this method limits the result to 0 or 1;
            // any integer text is returned as parsed.
            enableStatus = Integer.parseInt(enableStr);
        }
        return enableStatus;
    }

}
