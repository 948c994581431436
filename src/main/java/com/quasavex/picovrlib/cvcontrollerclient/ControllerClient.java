/*
 * Wraps a bound Android controller and base-station service in static methods for a Unity game,
 * and turns raw controller input into per-key flags, swipe codes and a rocker region.
 * bindControllerService starts an asynchronous bind. Once serviceConnection receives the binder,
 * it stores the proxy in msCVService, sets msIsBinded, registers serviceCallback and notifies the
 * registered BindControllerCallback. Most wrappers check both fields; when unbound or after a
 * RemoteException they return a fixed default such as zeros, -1 or false, or do nothing, instead
 * of throwing. getControllerKeyEventUnityExt keeps per-controller history in static arrays and
 * swipe helpers between calls, so it must be polled regularly for its press, release and timing
 * flags to mean anything.
 */
package com.quasavex.picovrlib.cvcontrollerclient;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.quasavex.hummingbirdsvc.Utils;
import com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService;
import com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLServiceStub;
import com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallbackStub;
import com.unity3d.player.UnityPlayer;

import java.util.List;

/**
 * All state is static, so a process holds one service connection, one Unity callback target and
 * one set of input histories shared by every caller.
 */
public class ControllerClient {
    public static final String TAG = "ControllerClient";
    /**
     * Action set on the bind intent in bindControllerService, together with a fixed package name.
     */
    public static final String ACTION_CONTROLLER_SERVICE = "com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService";

    /**
     * Used both as the package the bind intent is limited to and for the install check in
     * isControllerServiceExisted.
     */
    public static final String CONTROLLER_SERVICE_PACKAGE_NAME =
            "com.quasavex.picovrlib.cvcontroller";
    public static final String CONTROLLER_SERVICE_CLASS_NAME =
            "com.quasavex.picovrlib.cvcontrollerlib.CVControllerService";

    public static final String ACION_CONTROLLER_SERVICE_BINDED
            = "com.quasavex.picovrlib.broadcast.controller.service.binded";
    public static final String ACION_CONTROLLER_SERVICE_UNBINDED
            = "com.quasavex.picovrlib.broadcast.controller.service.unbinded";

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected. unbindControllerService
     * leaves it set, so a wrapper must test msIsBinded as well, and every wrapper here tests both.
     */
    public static CVControllerAIDLService msCVService = null;
    /**
     * True only between onServiceConnected and either onServiceDisconnected or
     * unbindControllerService.
     */
    public static boolean msIsBinded = false;
    /**
     * Name of the Unity object that serviceCallback sends query results to; set by
     * setGameObjectCallback and read at delivery time.
     */
    static String gameObjectName = "";
    /**
     * Holds at most one listener; registerBindCallback replaces any earlier one, and it is told of
     * a connection only after the proxy and msIsBinded are set.
     */
    static BindControllerCallback bindCallback = null;
    /**
     * Saved by bindControllerService and unbindControllerService; startLauncher dereferences it,
     * so one of those must run first.
     */
    public static Context mContext = null;
    /**
     * Extra set to true on the home intent that startLauncher builds.
     */
    public static final String EXTRA_FROM_HOME_KEY = "android.intent.extra.FROM_HOME_KEY";

    /**
     * Cached from the first context passed to turnUpVolume or turnDownVolume; contexts passed
     * later are not used to fetch it again.
     */
    private static AudioManager audioManager = null;

    /**
     * Size of the merged key array: 9 slots from getControllerKeyEvent plus 4 from
     * getCV2ControllerKeyEvent, using their default sizes.
     */
    private static final int KEY_INDEX_MAX = 13;
    /**
     * Offsets 1 to 4 inside each key's five-int record in getControllerKeyEventUnityExt; offset 0
     * holds the raw value.
     */
    private static final int KEY_IS_DOWN_INDEX = 1;
    private static final int KEY_IS_UP_INDEX = 2;
    private static final int KEY_IS_LONG_UP_INDEX = 3;
    private static final int KEY_IS_DOUBLE_CLICK_INDEX = 4;
    /**
     * Row 0 is for controller index 0 and row 1 for any other index. It holds the merged key
     * values from the previous poll, which edge detection compares against.
     */
    private static int[][] previousKeyStates = new int[2][KEY_INDEX_MAX];
    /**
     * Time of the last press in ms, per controller row and key. 0 means no press is waiting for a
     * release or long-press decision.
     */
    private static long[][] pressTimestamps = new long[2][KEY_INDEX_MAX];
    /**
     * Longest touch, in ms, that still counts as a touchpad swipe.
     */
    final private static int SUM_TIME_THRESHOLD = 270;
    /**
     * In ms. It is the press-to-release limit for the KEY_IS_DOUBLE_CLICK_INDEX flag, the hold
     * time for the KEY_IS_LONG_UP_INDEX flag and the longest rocker flick that
     * getControllerSwipeEvent reports on release.
     */
    final private static int DP_TIME_THRESHOLD = 500;
    /**
     * Touchpad slope limit: a |dy/dx| at or above it sets isHorizontal, and one below it sets
     * isVertical.
     */
    final private static double SLOPE_MINIMUM = 1.732;
    /**
     * Both |dx| and |dy| of a touchpad swipe must exceed this before the direction flags are
     * updated.
     */
    final private static float SWIPE_TS_THRESHOLD = 10;
    /**
     * Rocker edge limits: a coordinate at or above SWIPE_DP_THRESHOLD, or at or below
     * SWIPE_RD_THRESHOLD, counts as pushed to that edge.
     */
    final private static float SWIPE_DP_THRESHOLD = 225;
    final private static float SWIPE_RD_THRESHOLD = 30;
    // Entries 0 and 1 track the rockers, 2 and 3 the touchpads
    private static Utils.SwipeDataHelper[] swipeHelpers = new Utils.SwipeDataHelper[]
            {
                    new Utils.SwipeDataHelper(1),
                    new Utils.SwipeDataHelper(1),
                    new Utils.SwipeDataHelper(0),
                    new Utils.SwipeDataHelper(0)
            };

    /**
     * Carries the answers of the queries that return nothing to the Unity object named by
     * setGameObjectCallback.
     */
    private static final ICVAIDLServiceCallbackStub serviceCallback =
            new ICVAIDLServiceCallbackStub() {
                @Override
                public void onQueryResult(String method, String result) {
                    // The method string that arrives with the result is used as the Unity method
                    // name, so it decides which handler on gameObjectName receives result.
                    UnityPlayer.UnitySendMessage(gameObjectName, method, result);
                }
            };

   /**
    * Receives the outcome of bindControllerService. The platform calls onServiceDisconnected if
    * the service process dies, and calls onServiceConnected again if it comes back while still
    * bound.
    */
   private static ServiceConnection serviceConnection =
            new ServiceConnection() {

                @Override
                public void onServiceConnected(ComponentName name,
                                               IBinder service) {
                    Log.d(TAG, "Connected to ControllerService");
                    // Wraps the raw binder in the AIDL proxy that every wrapper in this class
                    // calls through.
                    msCVService = CVControllerAIDLServiceStub
                            .asInterface(service);
                    // Set before registerCallback and bindCallback.bind, so code run from bind
                    // already sees the client as bound.
                    msIsBinded = true;
                    try {
                        // Registration lets onQueryResult reach Unity. A failure here is only
                        // logged, and the client still counts as bound.
                        msCVService.registerCallback(serviceCallback);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    if (null != bindCallback) {
                        bindCallback.bind();
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // Clearing both fields makes every wrapper fall back to its default until a
                    // new connection arrives.
                    msIsBinded = false;
                    msCVService = null;
                    if (null != bindCallback) {
                        bindCallback.unbind();
                    }
                    Log.d(TAG, "Disconnected to ControllerService");
                }
            };

    /**
     * Returns true only when PackageManager has info for the package. An empty name returns false
     * without a lookup, and NameNotFoundException is caught and leads to false; a null name throws
     * on isEmpty.
     */
    private static boolean isPackageInstalled(Context ctx, String packageName) {
        if (packageName.isEmpty()) {
            return false;
        }
        PackageInfo info = null;
        try {
            info = ctx.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info != null;
    }

    /**
     * The bind is asynchronous: msCVService stays null until onServiceConnected runs, so wrappers
     * called right after this return their defaults.
     */
    public static void bindControllerService(Context context) {
        mContext = context;
        Intent intent = new Intent(ACTION_CONTROLLER_SERVICE);
        // Limiting the intent to one package makes it explicit, which Android requires for
        // bindService.
        intent.setPackage(CONTROLLER_SERVICE_PACKAGE_NAME);
        // BIND_AUTO_CREATE has the platform create the service if it is not already running.
        context.bindService(intent, serviceConnection,
                Context.BIND_AUTO_CREATE);

        Log.d(TAG, "Bind CVControllerAIDLService.");
    }

    /**
     * Only logs when msIsBinded is false, so a repeated call, or a call after the service died,
     * does not reach unbindService.
     */
    public static void unbindControllerService(Context context) {
        mContext = context;
        if (msIsBinded) {
            try {
                // Unregisters first, while the proxy can still reach the service. A
                // RemoteException is logged, and unbinding continues.
                msCVService.unregisterCallback(serviceCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Android does not call onServiceDisconnected for a client-side unbind, so msIsBinded
            // is cleared by hand on the next line.
            context.unbindService(serviceConnection);
            msIsBinded = false;
            Log.d(TAG, "Bind CVControllerAIDLService.");
        } else {
            Log.d(TAG, "CVControllerAIDLService already unbinded.");
        }
    }

    /**
     * Returns the service's 7-float state, or 7 zeros when unbound or after a RemoteException.
     */
    public static float[] getControllerSensorState(int ctrlIndex) {
        float[] state =
                new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f};
        if (null != msCVService
                && msIsBinded) {
            try {
                state = msCVService
                        .getControllerSensorState(ctrlIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return state;
    }

    /**
     * Same 7-zero default as the one-argument overload, but it asks getControllerSensorData and
     * passes the caller's rotation array along.
     */
    public static float[] getControllerSensorState(
            int ctrlIndex,
            float[] rotation) {
        float[] state =
                new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f};
        if (null != msCVService
                && msIsBinded) {
            try {
                state = msCVService
                        .getControllerSensorData(ctrlIndex,
                                rotation);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return state;
    }

    /**
     * Builds a 67-int record for Unity. Each merged key gets five ints (raw value, then the flags
     * at offsets 1 to 4), followed by a swipe code and a rocker region. ctrlIndex 0 uses history
     * row 0, and every other index shares row 1 and touchpad helper 3.
     */
    public static int[] getControllerKeyEventUnityExt(int ctrlIndex) {
        int ii = ctrlIndex != 0 ? 1 : 0;

        int[] event = new int[]{0, 0, 0, 0,
                0, 0, 0, 0, 0};
        if (null != msCVService
                && msIsBinded) {
            try {

                event = msCVService.getControllerKeyEvent(ctrlIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Read even when unbound, in which case it supplies 4 zeros.
        int[] cv2Event = getCV2ControllerKeyEvent(ctrlIndex);
        // The two arrays are placed end to end and must fit in 13 slots together, or arraycopy
        // throws IndexOutOfBoundsException. With the default 9 and 4 they fill it exactly, and the
        // CV2 keys land at 9 to 12.
        int[] allevent = new int[KEY_INDEX_MAX];
        System.arraycopy(event, 0, allevent, 0, event.length);
        System.arraycopy(cv2Event, 0, allevent, event.length, cv2Event.length);

        int swipeCode = 0;
        // Rocker x and y sit in the first two slots of the first array, and the region mode flag
        // in slot 4.
        final int ROCKER_X_INDEX = 0;
        final int ROCKER_Y_INDEX = 1;
        final int ROCKER_MODE_INDEX = 4;
        // Slot 7 becomes 0 or 1 before edge detection, so a value of 171 or more counts as pressed
        // and 170 or less as released.
        if (allevent[7] > 170) {
            allevent[7] = 1;
        } else {
            allevent[7] = 0;
        }
        // One five-int record per merged key; any slot that is not set stays 0.
        int[][] results = new int[KEY_INDEX_MAX][5];
        for (int ki = 0; ki < KEY_INDEX_MAX; ki++) {
            results[ki][0] = allevent[ki];
            // The two rocker axes and the last slot of the first array (slot 8 with 9 entries)
            // keep only their raw value and never get flags.
            if (ki == ROCKER_X_INDEX || ki == ROCKER_Y_INDEX
                    || ki == event.length - 1) {
                continue;
            }
            // Only the exact value 1 counts as pressed, so a change from 0 to 2 sets neither the
            // down nor the up flag.
            results[ki][KEY_IS_DOWN_INDEX] = previousKeyStates[ii][ki] == 0 && allevent[ki] == 1
                    ? 1 : 0;
            results[ki][KEY_IS_UP_INDEX] = previousKeyStates[ii][ki] == 1 && allevent[ki] == 0
                    ? 1 : 0;

            if (results[ki][KEY_IS_DOWN_INDEX] == 1) {
                // Stamps the press; the up and long checks below both read and clear this stamp.
                pressTimestamps[ii][ki] = System.currentTimeMillis();
            }
            long now = System.currentTimeMillis();

            // A stamp of 0 means the long flag already fired for this press, or no press was seen,
            // so the release reports only up. Otherwise a release under 500 ms sets the
            // KEY_IS_DOUBLE_CLICK_INDEX flag. For example, pressed at 1000 ms and released at 1300
            // ms gives 300 < 500, which sets the flag and clears the stamp.
            if (results[ki][KEY_IS_UP_INDEX] == 1) {
                if (pressTimestamps[ii][ki] == 0) {
                    results[ki][KEY_IS_UP_INDEX] = 1;
                    pressTimestamps[ii][ki] = 0;
                } else if (now - pressTimestamps[ii][ki]
                        < DP_TIME_THRESHOLD) {
                    pressTimestamps[ii][ki] = 0;
                    results[ki][KEY_IS_DOUBLE_CLICK_INDEX] = 1;
                }
            }

            // Fires once while the key is still held. Pressed at 1000 ms, the first poll at or
            // after 1500 ms sets the long flag and clears the stamp, so the later release gets
            // only up. If one poll gap spans 500 ms, up and long are both set in the same poll.
            if (pressTimestamps[ii][ki] != 0
                    && now - pressTimestamps[ii][ki] >= DP_TIME_THRESHOLD) {
                results[ki][KEY_IS_LONG_UP_INDEX] = 1;
                pressTimestamps[ii][ki] = 0;
            }
        }
        // Saves this poll's values, including the normalized slot 7, so the next poll compares
        // against them. Both rows start from all zeros.
        System.arraycopy(allevent, 0, previousKeyStates[ii], 0, KEY_INDEX_MAX);

        // Type 4 sends the rocker axes to getControllerSwipeEvent with helpers 0 and 1; any other
        // type uses touchpad helpers 2 and 3. getType returns 3 when unbound, so without a service
        // the touchpad path runs.
        if (getType() == 4) {
            swipeCode = getControllerSwipeEvent(event[ROCKER_X_INDEX], event[ROCKER_Y_INDEX], ii);
        } else {
            // A nonzero position means the pad is touched. The first such poll stores the start
            // time and touch-down point, and every touched poll moves the touch-up point.
            swipeHelpers[ii + 2].touchPosition = new Utils.Position(event[ROCKER_X_INDEX], event[ROCKER_Y_INDEX], 0);
            if (!swipeHelpers[ii + 2].touchPosition.isZeroValue()) {
                if (!swipeHelpers[ii + 2].touchClock) {
                    swipeHelpers[ii + 2].startTime = System.currentTimeMillis();
                    swipeHelpers[ii + 2].touchDownPosition = swipeHelpers[ii + 2].touchPosition;
                    swipeHelpers[ii + 2].touchClock = true;
                }
                swipeHelpers[ii + 2].touchUpPosition = swipeHelpers[ii + 2].touchPosition;
            } else {
                // A zero position ends the touch. The swipe is evaluated and the helper reset on
                // every such poll, including polls where nothing was touched at all.
                swipeHelpers[ii + 2].endTime = System.currentTimeMillis();
                if (swipeHelpers[ii + 2].endTime - swipeHelpers[ii + 2].startTime
                        <= SUM_TIME_THRESHOLD) {
                    // Only touches lasting 270 ms or less are classified; longer ones leave swipe
                    // code 0.
                    swipeHelpers[ii + 2].swipeData =
                            swipeHelpers[ii + 2].touchUpPosition
                                    .sub(swipeHelpers[ii + 2].touchDownPosition);
                    // When either |dx| or |dy| is 10 or less, the direction flags are not touched
                    // here, and the checks below use whatever values the helper already holds.
                    if (Math.abs(swipeHelpers[ii + 2].swipeData.x) > SWIPE_TS_THRESHOLD
                            && Math.abs(swipeHelpers[ii + 2].swipeData.y) > SWIPE_TS_THRESHOLD) {
                        // A |dy/dx| of at least 1.732 takes the first branch, whatever the signs.
                        // With dx=20, dy=40 the slope is 2.0, isHorizontal is set and the positive
                        // dy gives 4. With dx=40, dy=20 it is 0.5, isVertical is set and the
                        // positive dx gives 1. With dx=20, dy=-40 it is -2.0 and the negative dy
                        // gives 3.
                        float slope = (float) swipeHelpers[ii + 2].swipeData.y
                                / swipeHelpers[ii + 2].swipeData.x;
                        if (Math.abs(slope) >= SLOPE_MINIMUM) {
                            swipeHelpers[ii + 2].isVertical = false;
                            swipeHelpers[ii + 2].isHorizontal = true;
                        } else {
                            swipeHelpers[ii + 2].isVertical = true;
                            swipeHelpers[ii + 2].isHorizontal = false;
                        }
                    }
                    // Codes 1 and 2 need isVertical with positive or negative dx; codes 4 and 3
                    // need isHorizontal with positive or negative dy. With neither flag set, or a
                    // zero delta on the chosen axis, the code stays 0.
                    if (swipeHelpers[ii + 2].swipeData.x > 0 && swipeHelpers[ii + 2].isVertical) {
                        swipeCode = 1;
                    } else if (swipeHelpers[ii + 2].swipeData.x < 0
                            && swipeHelpers[ii + 2].isVertical) {
                        swipeCode = 2;
                    } else if (swipeHelpers[ii + 2].swipeData.y > 0
                            && swipeHelpers[ii + 2].isHorizontal) {
                        swipeCode = 4;
                    } else if (swipeHelpers[ii + 2].swipeData.y < 0
                            && swipeHelpers[ii + 2].isHorizontal) {
                        swipeCode = 3;
                    }
                } else {
                    swipeCode = 0;
                }
                swipeHelpers[ii + 2].reset();
            }
        }

        int rmode;
        // Region of the rocker/touchpad while event[4] is set
        if (event[ROCKER_MODE_INDEX] != 0) {
            // Ranges share their 82 and 172 borders, so the first matching branch wins: rx=172,
            // ry=82 fits regions 1 and 3 and yields 1. Other examples: (200,120) gives 1, (40,120)
            // gives 2, (120,40) gives 3, (120,200) gives 4 and (120,120) gives 0.
            int rx = event[ROCKER_X_INDEX];
            int ry = event[ROCKER_Y_INDEX];
            if (255 >= rx && rx >= 172 && 172 >= ry && ry >= 82) {
                rmode = 1;
            } else if (82 >= rx && rx >= 0 && 172 >= ry && ry >= 82) {
                rmode = 2;
            } else if (172 >= rx && rx >= 82 && 82 >= ry && ry >= 0) {
                rmode = 3;
            } else if (172 >= rx && rx >= 82 && 255 >= ry && ry >= 172) {
                rmode = 4;
            } else {
                rmode = 0;
            }
        } else {
            rmode = 0;
        }
        // 13 keys times 5 plus 2 gives 67 ints. Key k's record starts at k*5, so key 9's down flag
        // is at 46, the swipe code at 65 and the region at 66.
        int[] results2 = new int[KEY_INDEX_MAX * 5 + 2];
        for (int i = 0; i < KEY_INDEX_MAX; i++) {
            for (int j = 0; j < 5; j++) {
                results2[i * 5 + j] = results[i][j];
            }
        }
        results2[results2.length - 2] = swipeCode;
        results2[results2.length - 1] = rmode;
        return results2;
    }

    /**
     * Returns the service's raw key array, or 9 zeros when unbound or after a RemoteException.
     * getControllerKeyEventUnityExt makes the same remote call itself instead of going through
     * this method.
     */
    public static int[] getControllerKeyEvent(int ctrlIndex) {
        int[] event = new int[]{0, 0, 0, 0,
                0, 0, 0, 0, 0};
        if (null != msCVService
                && msIsBinded) {
            try {
                event = msCVService
                        .getControllerKeyEvent(ctrlIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return event;
    }

    /**
     * Unbound calls only log; the index goes to the service unchanged.
     */
    public static void setControllerUnbind(int ctrlIndex) {
        if (null != msCVService
                && msIsBinded) {
            try {
                Log.d(TAG, "call client setControllerUnbind(" + ctrlIndex + ")");
                msCVService.setControllerUnbind(ctrlIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not setControllerUnbind cause CvService not binded.");
        }
    }

    public static void resetControllerSensorState(int ctrlIndex) {
        if (null != msCVService
                && msIsBinded) {
            try {
                msCVService
                        .resetControllerSensor(ctrlIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not reset cause CvService not binded.");
        }
    }

    /**
     * Returns -1 when unbound or after a RemoteException; otherwise it returns the service's
     * result.
     */
    public static int resetChannel() {
        int result = -1;
        if (null != msCVService
                && msIsBinded) {
            try {
                result = msCVService.resetChannel();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Same -1 default as resetChannel; the channel and index are forwarded in that order.
     */
    public static int setControllerChannel(int channel, int ctrlIndex) {
        int result = -1;
        if (null != msCVService
                && msIsBinded) {
            try {
                result = msCVService
                        .setControllerChannel(channel, ctrlIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns -1 when unbound or after a RemoteException, but only the unbound case is logged.
     */
    public static int getControllerChannel(int ctrlIndex) {
        int chan = -1;
        if (null != msCVService
                && msIsBinded) {
            try {
                chan = msCVService
                        .getCtrChannel(ctrlIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getControllerChannel cause CvService not binded.");
        }
        return chan;
    }

    /**
     * Returns -1 both when unbound and when the remote call throws.
     */
    public static int getControllerConnectionState(int ctrlIndex) {
        if (null != msCVService
                && msIsBinded) {
            try {
                return msCVService
                        .getControllerConnectionState(ctrlIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not get connectstate cause CvService not binded.");
        }
        return -1;
    }

    /**
     * Falls back to a fresh 3-float zero vector when unbound or after a RemoteException.
     */
    public static float[] getControllerAcceleration(int ctrlIndex) {
        if (null != msCVService
                && msIsBinded) {
            try {
                return msCVService
                        .getControllerAcceleration(ctrlIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not get acc cause CvService not binded.");
        }
        return new float[]{0f, 0f, 0f};
    }

    /**
     * Same 3-zero fallback and logging as getControllerAcceleration.
     */
    public static float[] getControllerAngularVelocity(int ctrlIndex) {
        if (null != msCVService
                && msIsBinded) {
            try {
                return msCVService
                        .getControllerAngularVelocity(ctrlIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not get gyro cause CvService not binded.");
        }
        return new float[]{0f, 0f, 0f};
    }

    /**
     * Unlike most wrappers, an unbound call returns without logging.
     */
    public static void setIsEnbleHomeKey(boolean enabled) {
        if (null != msCVService
                && msIsBinded) {
            try {
                msCVService.setIsEnbleHomeKey(enabled);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * false is both the unbound default and the result after a RemoteException.
     */
    public static boolean isEnbleTrigger() {
        if (null != msCVService
                && msIsBinded) {
            try {
                return msCVService
                        .isEnbleTrigger();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not get isEnbleTrigger cause CvService not binded.");
        }
        return false;
    }

    /**
     * Must be set before any query whose answer arrives through serviceCallback, since that
     * callback reads the name when the answer is delivered.
     */
    public static void setGameObjectCallback(String callbackName) {
        gameObjectName = callbackName;
        Log.d(TAG, "unityObjectName = " + gameObjectName);
    }

    /**
     * Replaces any earlier listener. Registering after the connection is already up does not
     * replay bind.
     */
    public static void registerBindCallback(BindControllerCallback callback) {
        bindCallback = callback;
        Log.i(TAG, "register bind callback");
    }

    /**
     * Nothing comes back to the caller; the only route back into Unity in this class is
     * serviceCallback's onQueryResult.
     */
    public static void getNDIVersion(int ctrlIndex) {
        if (null != msCVService
                && msIsBinded) {
            try {
                Log.d(TAG, "call client getNDIVersion(" + ctrlIndex + ")");
                msCVService.getNDIVersion(ctrlIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getNDIVersion cause CvService not binded.");
        }
    }

    /**
     * Returns nothing; like getNDIVersion, any answer can reach Unity in this class only through
     * serviceCallback.
     */
    public static void getControllerVersionAndSN(int ctrlIndex) {
        if (null != msCVService
                && msIsBinded) {
            try {
                Log.d(TAG, "call client getControllerVersionAndSN");
                msCVService.queryControllerVersionSN(ctrlIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getControllerVersionAndSN cause CvService not binded.");
        }
    }

    /**
     * Takes no controller index and returns nothing to the caller.
     */
    public static void getControllerUniqueID() {
        if (null != msCVService
                && msIsBinded) {
            try {
                Log.d(TAG, "call client getControllerUniqueID");
                msCVService.queryUniqueIdentifier();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getControllerUniqueID cause CvService not binded.");
        }
    }

    /**
     * Logs both arguments and forwards them unchanged to startCVControllerThread.
     */
    public static void startControllerThread(int dt, int threadType) {
        if (null != msCVService
                && msIsBinded) {
            try {
                Log.d(TAG, "call client startControllerThread(" + dt + ","
                        + threadType + ")");
                msCVService.startCVControllerThread(dt, threadType);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not startControllerThread cause CvService not binded.");
        }
    }

    /**
     * Counterpart of startControllerThread, with the same two arguments forwarded unchanged.
     */
    public static void stopControllerThread(int dt, int threadType) {
        if (null != msCVService
                && msIsBinded) {
            try {
                Log.d(TAG, "call client stopControllerThread(" + dt + ","
                        + threadType + ")");
                msCVService.stopCVControllerThread(dt, threadType);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not stopControllerThread cause CvService not binded.");
        }
    }

    /**
     * Walks the running-service list and returns true at the first entry whose class and package
     * both match. An empty list returns false at once.
     */
    public static boolean isServiceExisted(Context context, String className,
                                           String packageName) {
        ActivityManager activityManager =
                (ActivityManager) context
                        .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList =
                activityManager
                        .getRunningServices(Integer.MAX_VALUE);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            String runningClassName =
                    serviceList.get(i).service.getClassName();
            String runningPackageName =
                    serviceList.get(i).service
                            .getPackageName();

            if (runningClassName.equals(className)
                    && runningPackageName.equals(packageName)) {
                Log.d(TAG, "Controller Service Class Name="
                        + runningClassName);
                Log.d(TAG, "Controller Service Package Name="
                        + runningPackageName);

                return true;
            }
        }
        return false;
    }

    /**
     * Checks only that CONTROLLER_SERVICE_PACKAGE_NAME is installed, not whether its service is
     * running or bound.
     */
    public static boolean isControllerServiceExisted(Context context) {
        return isPackageInstalled(context, CONTROLLER_SERVICE_PACKAGE_NAME);
    }

    /**
     * Raises STREAM_MUSIC by one step; FLAG_PLAY_SOUND asks the platform to play its volume
     * feedback sound.
     */
    public static void turnUpVolume(Context context) {

        // Lazy init: if getSystemService returns null, nothing is cached, and the next call tries
        // again.
        if (audioManager == null) {
            Log.d(TAG, " AudioManager is null and init it");
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        if (audioManager != null) {
            Log.d(TAG, " Volume Up ");
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_PLAY_SOUND);
        } else
            Log.d(TAG, "  AudioManager is NULL.");
    }

    /**
     * Mirror of turnUpVolume using ADJUST_LOWER, sharing the same cached AudioManager.
     */
    public static void turnDownVolume(Context context) {

        if (audioManager == null) {
            Log.d(TAG, " AudioManager is null and init it");
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        if (audioManager != null) {
            Log.d(TAG, " Volume Down ");
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_PLAY_SOUND);
        } else {
            Log.d(TAG, "  AudioManager is NULL.");
        }

    }


    /**
     * Forwards position, rotation and controller index unchanged. Inside this class it also serves
     * as the fallback in SetHeadDataAndPreTime.
     */
    public static void SetCenterTransfer(
            float[] centerPos, float[] centerRot,
            int ctrlIndex) {
        if (null != msCVService && msIsBinded) {
            try {
                Log.d(TAG, "call client SetCenterTransfer");
                msCVService.SetCenterTransfer(centerPos,
                        centerRot, ctrlIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not SetCenterTransfer cause CvService not binded.");
        }
    }

    /**
     * On RemoteException it falls back to SetCenterTransfer with a zero position, headPose as the
     * rotation and index 3. That is a second remote call; if it also fails, the failure is only
     * logged.
     */
    public static void SetHeadDataAndPreTime(float[] headPose, float preTime) {
        if (null != msCVService
                && msIsBinded) {
            try {
                msCVService.
                        SetHeadDataAndPreTime(headPose, preTime);
            } catch (RemoteException e) {
                SetCenterTransfer(new float[]{0f, 0f, 0f}, headPose, 3);
            }
        } else {
            Log.d(TAG, "Can not SetHeadDataAndPreTime cause CvService not binded.");
        }

    }

    /**
     * Uses mContext from the last bind or unbind call, so it throws NullPointerException if
     * neither has run. FLAG_ACTIVITY_NEW_TASK is needed because that context need not be an
     * Activity.
     */
    public static void startLauncher() {
        Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>Launcher will be launched.");
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.putExtra(EXTRA_FROM_HOME_KEY, true);
        mContext.startActivity(intent);
    }

    /**
     * Returns a 7-float pose, or 7 zeros when unbound or after a RemoteException.
     */
    public static float[] getController6dofPose(int index) {
        float[] state = new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f};
        if (null != msCVService && msIsBinded) {
            try {
                state = msCVService.getController6dofPose(index);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return state;
    }

    /**
     * Returns 0 when unbound or after a RemoteException.
     */
    public static long getController6dofPoseTime(int index) {
        long time = 0;
        if (null != msCVService && msIsBinded) {
            try {
                time = msCVService.getController6dofPoseTime(index);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return time;
    }

    /**
     * Returns -1 when unbound or after a RemoteException.
     */
    public static int getControllerSensorStatus(int index) {
        //return pose status
        if (null != msCVService && msIsBinded) {
            try {
                return msCVService.getCtrlerPoseStateStatus(index);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not get CtrlerPoseStateStatus cause CvService not binded.");
        }
        return -1;
    }

    /**
     * Falls back to a 3-float zero vector, the same as the other vector getters.
     */
    public static float[] getControllerLinearVelocity(int index) {
        //return LinearVelocity
        if (null != msCVService && msIsBinded) {
            try {
                return msCVService.getControllerLinearVelocity(index);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not get LinearVelocity cause CvService not binded.");
        }
        return new float[]{0f, 0f, 0f};
    }

    public static void resetHeadSensorForController() {
        if (null != msCVService
                && msIsBinded) {
            try {
                msCVService
                        .resetHeadSensorForController();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not resetHeadSensorForController cause CvService not binded.");
        }
    }

    /**
     * Rocker flick detector with per-helper state; it is called from getControllerKeyEventUnityExt
     * with helper index 0 or 1 when getType is 4. It returns a direction code on a quick release,
     * and repeats the current edge at intervals while the stick is held there.
     */
    public static int getControllerSwipeEvent(int x, int y, int ctrlIndex) {
        int action = 0;
        swipeHelpers[ctrlIndex].touchPosition = new Utils.Position(x, y, 1);
        if (!swipeHelpers[ctrlIndex].touchPosition.isZeroValue()) {
            if (!swipeHelpers[ctrlIndex].touchClock) {
                swipeHelpers[ctrlIndex].startTime = System.currentTimeMillis();
                swipeHelpers[ctrlIndex].touchDownPosition = swipeHelpers[ctrlIndex].touchPosition;
                swipeHelpers[ctrlIndex].touchClock = true;
            }
            swipeHelpers[ctrlIndex].touchUpPosition = swipeHelpers[ctrlIndex].touchPosition;

            // Checks run y first, so a corner such as x=240, y=240 is stored as 4. Once an edge
            // sets rockerState, moving back toward the center keeps the stored direction until
            // reset; before that, a center position stores 0.
            if (swipeHelpers[ctrlIndex].touchUpPosition.y >= SWIPE_DP_THRESHOLD) {
                swipeHelpers[ctrlIndex].swipeDirectionState = 4;
                swipeHelpers[ctrlIndex].rockerState = true;
            } else if (swipeHelpers[ctrlIndex].touchUpPosition.y <= SWIPE_RD_THRESHOLD) {
                swipeHelpers[ctrlIndex].swipeDirectionState = 3;
                swipeHelpers[ctrlIndex].rockerState = true;
            } else if (swipeHelpers[ctrlIndex].touchUpPosition.x >= SWIPE_DP_THRESHOLD) {
                swipeHelpers[ctrlIndex].swipeDirectionState = 1;
                swipeHelpers[ctrlIndex].rockerState = true;
            } else if (swipeHelpers[ctrlIndex].touchUpPosition.x <= SWIPE_RD_THRESHOLD) {
                swipeHelpers[ctrlIndex].swipeDirectionState = 2;
                swipeHelpers[ctrlIndex].rockerState = true;
            } else if (!swipeHelpers[ctrlIndex].rockerState) {
                swipeHelpers[ctrlIndex].swipeDirectionState = 0;
            }
            // Repeat timer: rtime drops by 0.015 per touched call. When it reaches 0, it is set
            // back to 0.5 and the current edge is emitted. From 0.5 that takes about 34 calls,
            // since 33 steps leave roughly 0.005.
            swipeHelpers[ctrlIndex].rtime -= 0.015;
            if (swipeHelpers[ctrlIndex].rtime <= 0)
            {
                swipeHelpers[ctrlIndex].rtime = 0.5f;
                if (swipeHelpers[ctrlIndex].touchUpPosition.y >= SWIPE_DP_THRESHOLD) {
                    action = 4;
                } else if (swipeHelpers[ctrlIndex].touchUpPosition.y <= SWIPE_RD_THRESHOLD) {
                    action = 3;
                } else if (swipeHelpers[ctrlIndex].touchUpPosition.x >= SWIPE_DP_THRESHOLD) {
                    action = 1;
                } else if (swipeHelpers[ctrlIndex].touchUpPosition.x <= SWIPE_RD_THRESHOLD) {
                    action = 2;
                }
            }
        } else {
            // On release, a touch of 500 ms or less with a nonzero touch-down point returns the
            // stored direction; longer touches return 0.
            swipeHelpers[ctrlIndex].endTime = System.currentTimeMillis();
            if (swipeHelpers[ctrlIndex].endTime - swipeHelpers[ctrlIndex].startTime
                    <= DP_TIME_THRESHOLD && !swipeHelpers[ctrlIndex].touchDownPosition.isZeroValue()) {
                action = swipeHelpers[ctrlIndex].swipeDirectionState;
            }
            swipeHelpers[ctrlIndex].reset();
        }
        return action;
    }

    /**
     * Returns the service's main-controller number, or -1 when unbound or after a RemoteException.
     */
    public static int getMainControllerIndex() {
        if (null != msCVService
                && msIsBinded) {
            try {
                return msCVService.getMainControllerSerialNum();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getMainControllerIndex cause CvService not binded.");
        }
        return -1;
    }

    /**
     * Forwards ctrlIndex unchanged to setMainControllerSerialNum.
     */
    public static void setMainController(int ctrlIndex) {
        if (null != msCVService
                && msIsBinded) {
            try {
                msCVService.setMainControllerSerialNum(ctrlIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not setMainController cause CvService not binded.");
        }
    }

    /**
     * Logs and forwards freq with no range check here.
     */
    public static void setRFFixedFrequency(int freq) {
        if (null != msCVService
                && msIsBinded) {
            try {
                Log.d(TAG, "call client setRFFixedFrequency");
                msCVService.setRFFixedFrequency(freq);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not setRFFixedFrequency cause CvService not binded.");
        }
    }

    /**
     * state goes to startPairingMode unchanged; stopCV2PairingMode is its counterpart.
     */
    public static void startCV2PairingMode(int state) {

        if (null != msCVService
                && msIsBinded) {
            try {
                Log.d(TAG, "call client startParingMode");
                msCVService.startPairingMode(state);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not startParingMode cause CvService not binded.");
        }

    }

    public static void stopCV2PairingMode(int state) {
        if (null != msCVService
                && msIsBinded) {
            try {
                Log.d(TAG, "call client stopParingMode");
                msCVService.stopPairingMode(state);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not stopParingMode cause CvService not binded.");
        }
    }

    /**
     * Returns -1 when unbound or after a RemoteException, the same as
     * getControllerConnectionState.
     */
    public static int getCV2ControllerConnectionState(int ctrlIndex) {
        if (null != msCVService
                && msIsBinded) {
            try {
                return msCVService
                        .getCV2ControllerConnectionState(ctrlIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not get connectstate cause CvService not binded.");
        }
        return -1;
    }

    /**
     * Returns 4 zeros when unbound or after a RemoteException. getControllerKeyEventUnityExt
     * places this array after the first key array.
     */
    public static int[] getCV2ControllerKeyEvent(int ctrlIndex) {
        int[] event = new int[]{0, 0, 0, 0};
        if (null != msCVService
                && msIsBinded) {
            try {
                event = msCVService.getCV2ControllerKeyEvent(ctrlIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return event;
    }

    /**
     * Returns 7 zeros when unbound or after a RemoteException.
     */
    public static float[] getControllerFixedSensorState(int index) {
        float[] state = new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f};
        if (null != msCVService
                && msIsBinded) {
            try {
                state = msCVService
                        .getControllerFixedSensorState(index);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return state;
    }

    //////////////////////////CV2 CONTROLLER APIS////////////////////////////

    public static void startCV2ControllerOtaUpdate(int otaMode, int appVer, String otaVersion) {
        // Logs otaMode and appVer, but forwards otaVersion too, unchanged.
        if (null != msCVService
                && msIsBinded) {
            try {
                Log.d(TAG, "call client startCV2ControllerOtaUpdate(" + otaMode + "," + appVer + ")");
                msCVService.startCV2ControllerOtaUpdate(otaMode, appVer, otaVersion);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not startCV2ControllerOtaUpdate cause CvService not binded.");
        }
    }

    /**
     * Returns -1 when unbound or after a RemoteException; otherwise it returns the service's
     * progress value.
     */
    public static int getControllerOtaUpdateProgress() {
        int state = -1;
        if (null != msCVService
                && msIsBinded) {
            try {
                Log.d(TAG, "call client getControllerOtaUpdateProgress");
                state = msCVService.getControllerOtaUpdateProgress();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getControllerOtaUpdateProgress cause CvService not binded.");
        }

        return state;
    }

    /**
     * Defaults to 0 rather than -1 when unbound or after a RemoteException.
     */
    public static int getControllerAbility(int ctrlIndex) {
        int result = 0;
        if (null != msCVService
                && msIsBinded) {
            try {
                result = msCVService
                        .GetControllerDofAbilityState(ctrlIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getcontrollerdofability cause CvService not binded.");
        }
        return result;
    }

    //////////////////////////CV2 Station APIS////////////////////////////
    public static void startStationOtaUpdate() {
        if (null != msCVService
                && msIsBinded) {
            try {
                Log.d(TAG, "call client startStationOtaUpdate");
                msCVService.startStationOtaUpdate();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not startStationOtaUpdate cause CvService not binded.");
        }
    }

    /**
     * Same -1 default as getControllerOtaUpdateProgress.
     */
    public static int getStationOtaUpdateProgress() {
        int state = -1;
        if (null != msCVService
                && msIsBinded) {
            try {
                Log.d(TAG, "call client getStationOtaUpdateProgress");
                state = msCVService.getStationOtaUpdateProgress();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getStationOtaUpdateProgress cause CvService not binded.");
        }
        return state;
    }

    /**
     * Returns -1 when unbound or after a RemoteException.
     */
    public static int getStationPairState() {
        int state = -1;
        if (null != msCVService
                && msIsBinded) {
            try {
                Log.d(TAG, "call client getStationPairState");
                state = msCVService.getStationPairState();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getStationPairState cause CvService not binded.");
        }
        return state;
    }

    public static void interruptStationPairMode() {
        if (null != msCVService
                && msIsBinded) {
            try {
                Log.d(TAG, "call client interruptStationPairMode");
                msCVService.interruptPairMode();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not interruptStationPairMode cause CvService not binded.");
        }
    }

    /**
     * Returns nothing to the caller, like getNDIVersion.
     */
    public static void getStationWhiteListNumber() {
        if (null != msCVService
                && msIsBinded) {
            try {
                Log.d(TAG, "call client getStationWhiteListNumber");
                msCVService.getStationWhiteListNumber();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getStationWhiteListNumber cause CvService not binded.");
        }
    }

    public static void setStationRestart() {
        if (null != msCVService
                && msIsBinded) {
            try {
                Log.d(TAG, "call client setStationRestart");
                msCVService.setStationRestart();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not setStationRestart cause CvService not binded.");
        }
    }

    /**
     * Forwards otaVersion unchanged; no answer is returned here.
     */
    public static void startCV2StationOtaUpdate(String otaVersion) {
        if (null != msCVService
                && msIsBinded) {
            try {
                Log.d(TAG, "call client startCV2StationOtaUpdate");
                msCVService.startCV2StationOtaUpdate(otaVersion);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not startCV2StationOtaUpdate cause CvService not binded.");
        }
    }

    /**
     * Returns nothing; deviceType is logged and forwarded unchanged.
     */
    public static void getDeviceVersion(int deviceType) {
        if (null != msCVService
                && msIsBinded) {
            try {
                Log.d(TAG, "call client getDeviceVersion(" + deviceType + ")");
                msCVService.getDeviceVersion(deviceType);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getDeviceVersion cause CvService not binded.");
        }
    }

    /**
     * Returns nothing to the caller, like getDeviceVersion.
     */
    public static void getDeviceBleMac(int deviceType) {
        if (null != msCVService
                && msIsBinded) {
            try {
                Log.d(TAG, "call client getDeviceBleMac(" + deviceType + ")");
                msCVService.getDeviceBleMac(deviceType);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getDeviceBleMac cause CvService not binded.");
        }
    }

    public static void setControllerShutdown(int index) {
        if (null != msCVService
                && msIsBinded) {
            try {
                Log.d(TAG, "call client setControllerShutdown(" + index + ")");
                msCVService.setControllerShutdown(index);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not setControllerShutdown cause CvService not binded.");
        }
    }

    public static void resetStationPower() {
        if (null != msCVService && msIsBinded) {
            try {
                Log.d(TAG, "call client ResetStationPower");
                msCVService.resetStationPower();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not ResetStationPower cause CvService not binded.");
        }
    }

    /**
     * Catches any Exception, not only RemoteException, so a runtime error thrown through the proxy
     * is logged as well.
     */
    public static void setUnityVersion(String unityVersion) {
        if (null != msCVService && msIsBinded) {
            try {
                msCVService.setUnityVersion(unityVersion);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not setUnityVersion cause CvService not binded.");
        }
    }

    /**
     * Returns -1 when unbound or after a RemoteException.
     */
    public static int getControllerBindingState(int index) {
        if (null != msCVService && msIsBinded) {
            try {
                return msCVService.getControllerBindingState(index);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not get ControllerBindingState cause CvService not binded.");
        }
        return -1;
    }

    /**
     * Pushes the head pose and prediction time first, then reads the state. The read runs even
     * when the push failed or no service is bound, and in the unbound case it gives 7 zeros.
     */
    public static float[] getControllerSensorState(int index, float[] headPos, float preTime) {
        SetHeadDataAndPreTime(headPos, preTime);
        return getControllerSensorStateWithHeadDataAndPreTime(index);
    }

    /**
     * On RemoteException it falls back to getControllerSensorStateWithTransfer, which makes a
     * second remote call and gives 7 zeros if that fails too.
     */
    public static float[] getControllerSensorStateWithHeadDataAndPreTime(int index) {
        float[] state =
                new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f};
        if (null != msCVService
                && msIsBinded) {
            try {
                state = msCVService
                        .getControllerSensorStateWithHeadDataAndPreTime(index);
            } catch (RemoteException e) {
                state = getControllerSensorStateWithTransfer(index);
            }
        }
        return state;
    }

    /**
     * Returns 7 zeros when unbound or after a RemoteException.
     */
    public static float[] getControllerSensorStateWithTransfer(int index) {
        float[] state =
                new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f};
        if (null != msCVService
                && msIsBinded) {
            try {
                state = msCVService
                        .getControllerSensorDataTransfer(index);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return state;
    }

    /**
     * Returns 3 zeros rather than 7 when unbound or after a RemoteException.
     */
    public static float[] getControllerDistanceInfo(int index) {
        float[] state =
                new float[]{0f, 0f, 0f};
        if (null != msCVService
                && msIsBinded) {
            try {
                state = msCVService
                        .getControllerDistanceInfo(index);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return state;
    }

    /**
     * Returns nothing to the caller, like getNDIVersion.
     */
    public static void getControllerSnCode(int index) {
        if (null != msCVService && msIsBinded) {
            try {
                Log.d(TAG, "call client getControllerSnCode(" + index + ")");
                msCVService.getControllerSn(index);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not resetHeadSensorForController cause CvService not binded.");
        }
    }

    //CV2 CONTROLLER
    public static void vibrateCV2ControllerStrength(float strength, int index, int vibrateMode) {
        // Forwards strength, index and mode unchanged; no range check happens here.
        if (null != msCVService
                && msIsBinded) {
            try {
                msCVService.vibrateCV2ControllerStrength(strength, index, vibrateMode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not vibrateCV2ControllerStrength cause CvService not binded.");
        }
    }

    /**
     * Argument order is duration first, then strength, matching the service call.
     */
    public static void vibrateControllerStrength(int lasttime, int strength) {
        if (null != msCVService && msIsBinded) {
            try {
                msCVService.vibrateControllerStrength(lasttime, strength);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not vibrateControllerStrength cause CvService not binded.");
        }
    }

    /**
     * Logs both arguments and forwards them unchanged.
     */
    public static void startControllerOtaUpdate(int otaMode, int debugVer) {
        if (null != msCVService
                && msIsBinded) {
            try {
                Log.d(TAG, "call client startControllerOtaUpdate(" + otaMode + "," + debugVer + ")");
                msCVService.startControllerOtaUpdate(otaMode, debugVer);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not startControllerOtaUpdate cause CvService not binded.");
        }
    }

    /**
     * Defaults to 3 when unbound or on any Exception. getControllerKeyEventUnityExt calls this on
     * every poll, so each bound poll makes one more remote call.
     */
    public static int getType() {
        int type = 3;
        if (null != msCVService && msIsBinded) {
            try {
                type = msCVService.getType();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return type;
    }

    /**
     * Returns false when unbound or after a RemoteException.
     */
    public static boolean isChargeing(int sideIndex) {
        if (null != msCVService && msIsBinded) {
            try {
                Log.d(TAG, "call client isChargeing(" + sideIndex + ")");
                return msCVService.isChargeing(sideIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Logs and forwards mode unchanged.
     */
    public static void enterPairMode(int mode) {
        if (null != msCVService && msIsBinded) {
            try {
                Log.d(TAG, "call client enterPairMode(" + mode + ")");
                msCVService.enterPairMode(mode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not enterPairMode cause CvService not binded.");
        }
    }

    /**
     * Counterpart of stopBlePacketLossRate; translateMode goes to the service unchanged.
     */
    public static void startBlePacketLossRate(int translateMode) {
        if (null != msCVService
                && msIsBinded) {
            try {
                Log.d(TAG, "call client startBlePacketLossRate(" + translateMode + ")");
                msCVService.startBlePacketLossRate(translateMode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not startBlePacketLossRate cause CvService not binded.");
        }
    }

    public static void stopBlePacketLossRate(int translateMode) {
        if (null != msCVService
                && msIsBinded) {
            try {
                Log.d(TAG, "call client stopBlePacketLossRate(" + translateMode + ")");
                msCVService.stopBlePacketLossRate(translateMode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not stopBlePacketLossRate cause CvService not binded.");
        }
    }

    /**
     * Both strings are logged and forwarded unchanged in the same order.
     */
    public static void enterUSBPairMode(String mac1, String mac2) {
        if (null != msCVService
                && msIsBinded) {
            try {
                Log.d(TAG, "call client enterUSBPairMode( bleMac1 " + mac1 + " bleMac2 "
                        + mac2 + ")");
                msCVService.enterUSBPairMode(mac1, mac2);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not enterUSBPairMode cause CvService not binded.");
        }
    }
}
