/*
 * Bridges a native VR runtime, a Java-side VR service manager and the Android host activity, which
 * may or may not be the Unity native player. The service manager calls back into this object with
 * display interrupts and client status codes. Each status code is forwarded to native code, and a
 * few are turned into handler messages. HMD disconnect travels from the service callback to the
 * handler, then to a broadcast, then to the registered PvrReceiver, which finishes the activity.
 * Key events are filtered, queued as PvrKeyEvent messages on the same handler and acted on in
 * handleKeyEvent. The nested threads poll battery level and the foreground activity while a second
 * HDMI screen exists.
 */
package com.brilerel.vrlib;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;

import com.brilerel.aosoperation.SysActivity;
import com.prilevik.pvrservice.BatteryInfo;
import com.prilevik.pvrservice.ClientStatusCallback;
import com.prilevik.pvrservice.DisplayInfo;
import com.prilevik.pvrservice.DisplayInterruptCallback;
import com.prilevik.pvrservice.LensParameters;
import com.prilevik.pvrservice.PvrServiceManager;
import com.prilevik.pvrservice.TrackingData;
import com.prilevik.pvrservice.VersionInfo;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivityPico;

/**
 * The service manager delivers onDisplayInterrupt and onClientStatusChanged only after
 * setDisplayInterruptCallback and setClientStatusCallback have registered this object with it.
 */
public class PvrClient implements ClientStatusCallback, DisplayInterruptCallback {

	public static final String TAG = "PvrClient";
	/**
	 * 1000 lies outside the status codes 0 to 13, some of which ClientHandler also uses as message
	 * what values, so a key message cannot be taken for one of them.
	 */
	public static final int MSG_KEY_EVENT = 1000;
	
	// PvrClient status event flags
	public static final int PVR_CLIENT_STATUS_CONNECTED = 0;
	public static final int PVR_CLIENT_STATUS_DISCONNECTED = 1;
	public static final int PVR_CLIENT_STATUS_PERFORMANCE_CHANGE = 2;
	public static final int PVR_CLIENT_STATUS_EXTERNAL_HMD_CONNECTED = 3;
	public static final int PVR_CLIENT_STATUS_EXTERNAL_HMD_DISCONNECTED = 4;
	public static final int PVR_CLIENT_STATUS_CONTROLLER_CONNECTED = 5;
	public static final int PVR_CLIENT_STATUS_CONTROLLER_DISCONNECTED = 6;
	public static final int PVR_CLIENT_STATUS_PLATFORM_DISPLAY_ON = 7;
	public static final int PVR_CLIENT_STATUS_PLATFORM_DISPLAY_OFF = 8;
	public static final int PVR_CLIENT_STATUS_PLATFORM_SYSTEM_WAKEUP = 9;
	public static final int PVR_CLIENT_STATUS_PLATFORM_SYSTEM_SLEEP = 10;
	public static final int PVR_CLIENT_STATUS_ORIENTATION_RESETTED = 11;
	public static final int PVR_CLIENT_STATUS_KEY_EVENT = 12;
	public static final int PVR_CLIENT_STATUS_PSENSOR_EVENT = 13;
	
	public static final int DISPLAY_TYPE_BUILT_IN = 1;
	
	/**
	 * Static, so it is shared by every instance, the receiver, the handler and the nested threads,
	 * and each new PvrClient replaces it. Much of the code casts it to Activity, so it has to be
	 * one.
	 */
	static Context appContext;
	
	public static final String servicePackageName = "com.quasavex.hummingbirdsvc";
	public static final String serviceClassName = "com.quasavex.picovrlib.hummingbird.HummingBirdControllerService";
	public static final String serviceAction = "com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService";
	private PvrReceiver receiver = null;
	
	ClientHandler handler = new ClientHandler();
	
	/**
	 * Set only when VRConfigUtils.isJavaService() was true at construction; every wrapper below
	 * either checks it for null or catches the failure.
	 */
	public static PvrServiceManager mManager = null;
	
	private static int psensorStatus = 0;
	
	private static long timestamp = 0;
	
	/**
	 * Receives the disconnect broadcast that ClientHandler sends for
	 * PVR_CLIENT_STATUS_EXTERNAL_HMD_DISCONNECTED and finishes the host activity, but only when
	 * that activity is the Unity player.
	 */
	public class PvrReceiver extends BroadcastReceiver 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			Log.d(TAG, "onReceive = " + intent.getAction());
			if (intent.getAction().equals("pvr.action.intent.hmd.disconnected")){
				if(appContext != null && appContext instanceof UnityPlayerNativeActivityPico){
					((Activity)appContext).finish();
				}
			}
		}
	}
	
	private boolean isNotUnityPlayer(){
		// The cast throws ClassCastException if appContext is not an Activity, so callers depend
		// on the constructor having been given an Activity.
		return ! (((Activity)appContext) instanceof UnityPlayerNativeActivityPico);
	}
	
	/**
	 * Registers the receiver under the same Unity-player test that onDestroy uses to unregister
	 * it, so registration and release stay paired.
	 */
	public PvrClient(Context context) {
		appContext = context;
		
		// Listen for HMD disconnect only when running inside the Unity player
		if (!isNotUnityPlayer()) {
			receiver = new PvrReceiver();
			IntentFilter filter = new IntentFilter();
    		filter.addAction("pvr.action.intent.hmd.disconnected");
	    	appContext.registerReceiver(receiver, filter);
		}
				// The manager is created with this object's handler, so messages the service
				// posts, such as what == 1, are processed by ClientHandler.
				if(VRConfigUtils.isJavaService() ){
					mManager = PvrServiceManager.getInstance(
							context, handler);
				}
	}

	
	/**
	 * Implemented in native code; handleKeyEvent calls it with 1 after a held key, and
	 * HmdBatteryCheckThread polls the battery level.
	 */
	public static native void resetTrackingForHmd(int resetType);
	public static native int getHmdBatteryLevel();
	
	public static native int getHmdBatteryStatus();
	public native void initNative();
	public native void clientStatusNotify(int event, int[] event_data, int length);
	public native void displayInterrupt(long timestamp);
	public native void updateDisplayInfo();

	/**
	 * Returns -1 when there is no manager, while most other wrappers here return 0 in that case.
	 */
	public int setParameter(String key, String value) {
		int ret =-1;
		if (mManager == null)
			return ret;
		else
			Log.d(TAG, "setParameter name = "+key + " value = " + value);
		ret = mManager.setParameter(key, value);
		return ret;
	}

	/**
	 * Returns null when there is no manager; otherwise the value comes from the manager, looked up
	 * by key alone.
	 */
	public String getParameter(String key, long maxLen) {
		String value = null;
		if (mManager == null)
			return value;
		else
			Log.d(TAG, "getParameter name = "+key);
		value = mManager.getParameter(key);
		return value;
	}

	public int setSensorEventCallback() {
		return 0;
	}

	public int setDisplayInterruptCallback() {
		int ret = 0;
		if (mManager == null)
			return ret;
		ret = mManager.setDisplayInterruptCallback(this);
		return ret;
	}

	public int startVRMode() {
		int ret = 0;
		if (mManager == null)
			return ret;
		ret = mManager.startVRMode();
		return ret;
	}

	public int stopVRMode() {
		int ret = 0;
		if (mManager == null)
			return ret;
		ret = mManager.stopVRMode();
		return ret;
	}

	/**
	 * The thread ends up at priority -20 whatever level and nice are passed, because
	 * setThreadNiceProperty applies a fixed value.
	 */
	public int setThreadPriority(int tid, int level, int nice) {
		setThreadNiceProperty(tid, nice);
		return 0;
	}

	public int setThreadAffinity(int tid, int level, boolean enable) {
		int ret = 0;
		if (mManager == null)
			return ret;
		ret = mManager.setThreadAffinity(tid, level, enable);
		return ret;
	}

	public int setClientStatusCallback() {
		int ret = 0;
		if (mManager == null)
			return ret;
		ret = mManager.setClientStatusCallback(this);
		return ret;
	}

	@SuppressWarnings("deprecation")
	public static ComponentName getCurrentActivity(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo runningTask = null;
		try {
			runningTask = activityManager.getRunningTasks(1).get(0);
		} catch (Exception e) {
			Log.d(TAG, "CheckThread " + e.toString());
			return null;
		}
		return runningTask.topActivity;
	}

	public void setPSensorStatus(int status) {
	}

	public static int getPSensorStatus() {
		return psensorStatus;
	}

	@Override
	public void onDisplayInterrupt(long timestamp) {
		displayInterrupt(timestamp);
	}

	@Override
	public void onClientStatusChanged(int status, int[] eventData) {
		Log.d(TAG, "args0 = "+status);
		clientStatusNotify(status, eventData, eventData != null ? eventData.length : 0);
		switch (status) {
		case PVR_CLIENT_STATUS_CONNECTED:
			break;

		case PVR_CLIENT_STATUS_DISCONNECTED:
			break;

		case PVR_CLIENT_STATUS_PERFORMANCE_CHANGE:
			break;

		case PVR_CLIENT_STATUS_EXTERNAL_HMD_CONNECTED:
			break;

		case PVR_CLIENT_STATUS_EXTERNAL_HMD_DISCONNECTED:
			// Posted to the handler rather than broadcast here, so the broadcast is sent from the
			// handler's thread.
			handler.sendEmptyMessage(PVR_CLIENT_STATUS_EXTERNAL_HMD_DISCONNECTED);
			break;

		case PVR_CLIENT_STATUS_CONTROLLER_CONNECTED:
			break;

		case PVR_CLIENT_STATUS_CONTROLLER_DISCONNECTED:
			break;

		case PVR_CLIENT_STATUS_PLATFORM_DISPLAY_ON:
			break;

		case PVR_CLIENT_STATUS_PLATFORM_DISPLAY_OFF:
			break;

		case PVR_CLIENT_STATUS_PLATFORM_SYSTEM_WAKEUP:
			break;

		case PVR_CLIENT_STATUS_PLATFORM_SYSTEM_SLEEP:
			break;

		case PVR_CLIENT_STATUS_ORIENTATION_RESETTED:
			handler.sendEmptyMessage(PVR_CLIENT_STATUS_ORIENTATION_RESETTED);
			break;

		case PVR_CLIENT_STATUS_KEY_EVENT:			
			// Key events need eventData to hold at least three values: key value, action and
			// repeat count, in that order.
			Log.d(TAG, "arg1[0] = "+eventData[0] + "arg1[1] = "+ eventData[1]);
			dispatchKeyEvent(eventData[0],eventData[1],eventData[2]);
			break;

		case PVR_CLIENT_STATUS_PSENSOR_EVENT:
			Log.d(TAG, "psensor status callback: "+eventData[0]);
			break;

		default:
			break;
		}
	}

	public static boolean assertHmdConnect(Activity ac){
		return true;
	}
	
	/**
	 * Runs only while a second HDMI screen exists. After a 4 s start delay it polls the native
	 * battery level until needQuit is set.
	 */
	public static class HmdBatteryCheckThread extends Thread {
		public static final String TAG = "HmdBatteryCheckThread";
		public Context mContext;
		public volatile boolean needQuit = false;
		private int sleepInterval = 4000; //4s
		public HmdBatteryCheckThread(Context context) {
			this.mContext = context;		
		}
		
		public void setNeedQuit(boolean quit) {
			needQuit = quit;
		}
		
		@Override
		public void run() {
			Log.d(TAG, "HmdBatteryCheckThread start");
			if(!VRDataUtils.isHDMISecondScreenExist(mContext)){
				Log.d(TAG, "HmdBatteryCheckThread return");
				return;
			}
			
			try {
				
				Thread.sleep(4000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			Log.d(TAG, "HmdBatteryCheckThread start1");
			
			while (!needQuit) {
				int hmdBatteryLevel = PvrClient.getHmdBatteryLevel();
				
				// A level of 1 to 5 raises the low-battery callback when the Unity activity is
				// active and a target object name is set, then backs off to 60 s. A level of 0 or
				// below is ignored.
				if(UnityPlayerNativeActivityPico.isActivated && hmdBatteryLevel <= 5 && hmdBatteryLevel > 0 && HomeKeyReceiver.unityObjectName != null && !HomeKeyReceiver.unityObjectName.equals("")) {
					Log.d(TAG, "hmd battery level = " + hmdBatteryLevel + " Unity = " + HomeKeyReceiver.unityObjectName);
					UnityPlayer.UnitySendMessage(HomeKeyReceiver.unityObjectName, "hmdLowBatteryCallback", "5");
					sleepInterval = 60000; //60s
				}
				
				// Once the level climbs above 5, polling returns to every 4 s. For example, levels
				// 5, 5, 6 give sleeps of 60 s, 60 s, 4 s.
				if(hmdBatteryLevel > 5) {
					sleepInterval = 4000; //4s
				}
				
				try {
					Thread.sleep(sleepInterval);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			Log.d(TAG, "HmdBatteryCheckThread exit");
		}
	}

	// Watches for the permission dialog on the second screen and switches to the toast activity
	public static class CheckThread extends Thread {

		private Context context;
		private volatile boolean needQuit = false;
		private ComponentName currentActivity = null;
		/**
		 * Starts true, so unless setNeedWait(false) is called first, the first pass with no
		 * permission dialog blocks on waitLock.
		 */
		private boolean needWait = true;
		/**
		 * Shared with whoever constructs the thread. Another thread must call notify on the same
		 * object to end each wait, and must also do so after setNeedQuit(true) for the thread to
		 * exit.
		 */
		private Object waitLock;

		public void setNeedQuit(boolean quit) {
			needQuit = quit;
		}

		public void setNeedWait(boolean wait) {
			needWait = wait;
		}

		public CheckThread(Context context, Object lock) {
			this.context = context;
			waitLock = lock;

		}

		@Override
		public void run() {
			// Does nothing in presentation-bypass mode or when no HDMI second screen exists.
			if(UnityPlayerNativeActivityPico.bypass_presentation == 1)
			{
				Log.d(TAG, "mirroring or not acme return");
				return;
			}
			
			if(!VRDataUtils.isHDMISecondScreenExist(context)){
				Log.d(TAG, "mirroring or not acme return");
				return;
			}

			while (!needQuit) {
				currentActivity = getCurrentActivity(context);
				// Compares the foreground activity's class with the system permission-grant
				// activity. A null result from getCurrentActivity simply skips this step.
				if (currentActivity != null
						&& currentActivity.getClassName().equals(
								grantPermissionsActivity)) {
					// Brightness is read and applied on the UI thread, and a failure is only
					// logged, so the toast activity is still started.
					if (UnityPlayerNativeActivityPico.activitypico != null)
						UnityPlayerNativeActivityPico.activitypico
								.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										try{
										
										int brightness = SysActivity.Pvr_GetScreen_Brightness(context);
										SysActivity.Pvr_setAPPScreen_Brightness(
													(Activity)context, brightness);
										}catch(Exception e){
											Log.d(TAG, e.toString());
										}

									}
								});

					UnityPlayerNativeActivityPico.startToastActivity(
							(Activity) context, null, null, null, null);
					Log.d(TAG, "go to toast");
					needWait = true;
				}

				// When needWait is false, the loop polls again at once without pausing. When it is
				// true, the loop blocks until waitLock is notified.
				if (needWait) {
					synchronized (waitLock) {
						try {
							Log.d(TAG, "wait start");
							waitLock.wait();
							Log.d(TAG, "wait end");
						} catch (InterruptedException e) {
							e.toString();
						}
					}

				} else {
					continue;
				}

				// needQuit is checked after each wait so that a notify sent after
				// setNeedQuit(true) ends the loop without another poll.
				if (needQuit) {
					Log.d(TAG, "go to quit");
					break;
				}

			}

			Log.d(TAG, "CheckThread exit");
		}

	}

	private static String packageInstallerPackage = "com.google.android.packageinstaller";
	private static String grantPermissionsActivity = "com.android.packageinstaller.permission.ui.GrantPermissionsActivity";
	
	/**
	 * Immutable carrier passed as Message.obj from dispatchKeyEvent to handleKeyEvent.
	 */
	public static class PvrKeyEvent{
		
		public final int keyValue;
		public final int keyAction;
		public final int repeatCount;

		
		public PvrKeyEvent(int value, int action, int count) {
			this.keyValue = value;
			this.keyAction = action;
			this.repeatCount = count;
		}
		
	}
	
	/**
	 * Acts only in presentation-bypass mode. It launches the launcher activity named in the intent
	 * on the built-in display, then finishes the host activity even if the launch threw.
	 */
	public Runnable startUVR = new Runnable() {
        public void run() {
        	if(UnityPlayerNativeActivityPico.bypass_presentation == 1)
    		{
    			Intent intent = new Intent();
    			intent.setAction(Intent.ACTION_MAIN);
    			
    			intent.addCategory(Intent.CATEGORY_LAUNCHER);
    			intent.setClassName("com.lguplus.vr5gPicoHybrid",
    					"com.lguplus.vr5gPicoHybrid.MainActivity");
    			int mFlags = Intent.FLAG_ACTIVITY_NEW_TASK
    					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED;
    			intent.addFlags(mFlags);
    			try {
    				ActivityOptions options =  ActivityOptions.makeBasic();
    				options.setLaunchDisplayId(getMainDisplayId());
    				Log.d(TAG, "start launcher for mirroring");
    				appContext.startActivity(intent, options.toBundle());
    				Log.d(TAG, "mirroring - finish self");
    				
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    			((Activity)appContext).finish();
    		}
        }
    };
	
	/**
	 * Set when a held key has triggered a tracking reset, so that the following action-0 event
	 * clears it instead of also launching the launcher.
	 */
	public boolean reset = false;
	
	/**
	 * Runs on the handler thread. Key value 0 resets tracking or opens the launcher, 1 and 2 are
	 * replayed as Android key events on the UI thread, and 3 and 4 change music volume.
	 */
	public void handleKeyEvent(PvrKeyEvent pvrKeyEvent) {
		int keyValue = pvrKeyEvent.keyValue;
		int keyAction = pvrKeyEvent.keyAction;
		int repeatCount = pvrKeyEvent.repeatCount;

		switch (keyValue) {
		case 0:
			// A tracking reset fires once per hold: action 1 with repeat count 10 or more, while
			// reset is still false.
			if (keyAction == 1 && repeatCount >= 10) {
				if (!reset) {
					resetTrackingForHmd(1);
					reset = true;
				}
			}

			if (keyAction == 0) {
				if (!reset) {
					// When the host app is itself the launcher package, nothing is launched.
					if (appContext.getPackageName().equals("com.lguplus.vr5gPicoHybrid")) {
							Log.d(TAG, "current is vr launcher,return");
							break;		
					}
										
					// In bypass mode, the service is asked to start with a black screen, and
					// startUVR runs 400 ms later. Removing pending callbacks first keeps only one
					// launch queued when events repeat.
					if(UnityPlayerNativeActivityPico.bypass_presentation == 1)
					{
						Intent restartIntent = new Intent();
						restartIntent
				        .setAction("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
						restartIntent
				        .setPackage("com.quasavex.hummingbirdsvc");
							restartIntent.putExtra("startBlackScreen", true);
							appContext.startService(restartIntent);
							Log.d(TAG, "post startUVR");
							handler.removeCallbacks(startUVR);
							handler.postDelayed(startUVR, 400);
						
					}
					else
					{
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						intent.setClassName("com.lguplus.vr5gPicoHybrid",
								"com.lguplus.vr5gPicoHybrid.MainActivity");
						int mFlags = Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED;
						intent.addFlags(mFlags);
						try {
							Log.d(TAG, "start launcher");
							appContext.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					}else{


						// Consumes the reset flag, so only the first action-0 event after a held
						// reset is ignored.
						reset = false;
					}
			}

			break;
		case 1: {
			int keycode = KeyEvent.KEYCODE_BACK;

			// (keyAction + 1) % 2 swaps the action: 1 becomes 0, which is KeyEvent.ACTION_DOWN,
			// and 0 becomes 1, which is ACTION_UP.
			final KeyEvent keyEvent = new KeyEvent((keyAction + 1) % 2, keycode);
			((Activity) appContext).runOnUiThread(new Runnable() {
				public void run() {
					((Activity) appContext).dispatchKeyEvent(keyEvent);
				}
			});
		}
			break;
		case 2: {
			int keycode = KeyEvent.KEYCODE_DPAD_CENTER;
			// Non-Unity hosts receive BUTTON_A instead of DPAD_CENTER.
			if (isNotUnityPlayer()) {
				keycode = KeyEvent.KEYCODE_BUTTON_A;
			}

			final KeyEvent keyEvent = new KeyEvent((keyAction + 1) % 2,
					keycode);
			((Activity) appContext).runOnUiThread(new Runnable() {
				public void run() {
					((Activity) appContext).dispatchKeyEvent(keyEvent);
				}
			});
		}
			break;

		case 3:// Volume up
		case 4:// Volume down
			// Adjusts volume on repeat counts 0, 3, 6 and so on, so a held key changes it once
			// immediately and then on every third repeat.
			if (keyAction == 1 && (repeatCount % 3) == 0) {
				AudioManager mAudioManager;
				mAudioManager = (AudioManager) appContext
						.getSystemService(Context.AUDIO_SERVICE);

				mAudioManager.adjustStreamVolume(
					AudioManager.STREAM_MUSIC, 
					keyValue == 3 ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_SHOW_UI);
			}
			break;
		default:
			break;
		}

	}

	public void dispatchKeyEvent(int keyValue, int keyAction, int repeatCount) {
		// A non-Unity host accepts only key value 2. A Unity host accepts keys only in phone HMD
		// mode. For example, key 0 in a non-Unity host is dropped here.
		if((isNotUnityPlayer() && keyValue != 2) || (!isNotUnityPlayer() && !VRConfigUtils.isPhoneHmdMode()))return;
		Message msg = Message.obtain();
		msg.what = MSG_KEY_EVENT;
		msg.obj = new PvrKeyEvent(keyValue, keyAction, repeatCount);
		handler.sendMessage(msg);
	}

	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that constructs
	 * PvrClient. All key handling and status follow-ups run there.
	 */
	class ClientHandler extends Handler {

		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PVR_CLIENT_STATUS_EXTERNAL_HMD_DISCONNECTED:
				if (appContext != null  && appContext instanceof UnityPlayerNativeActivityPico) { 
				Log.d(TAG, "HMD_DISCONNECTED");
				Intent intent = new Intent("pvr.action.intent.hmd.disconnected");
				appContext.sendBroadcast(intent);
				}
				break;
			case PVR_CLIENT_STATUS_ORIENTATION_RESETTED:
				if (!(appContext != null 
						&& HomeKeyReceiver.unityObjectName != null && !HomeKeyReceiver.unityObjectName.equals(""))) break;
				Log.d(TAG, "notify the orientation reseted");
				UnityPlayer.UnitySendMessage(HomeKeyReceiver.unityObjectName, "onHmdOrientationReseted", "");
				break;
			// Registers this object for both service callbacks, then has native code refresh its
			// display info. The callbacks therefore start only after this message arrives.
			case 1://setDisplayInterruptCallback
				Log.d(TAG, "setDisplayInterruptCallback ret = "+setDisplayInterruptCallback());
				Log.d(TAG, "setClientStatusCallback ret = "+setClientStatusCallback());
				updateDisplayInfo();
				break;
			case MSG_KEY_EVENT:
				handleKeyEvent((PvrKeyEvent)msg.obj);
				break;
			default:
				break;

			}
		}
	}

	public int setTrackingMode(int mode) {
		int ret = 0;
		if (mManager == null)
			return ret;
		ret = mManager.setTrackingMode(mode);
		return ret;
	}

	public int resetTracking(int type) {
		int ret = 0;
		if (mManager == null)
			return ret;
		ret = mManager.resetTracking(type);
		return ret;
	}

	/**
	 * With no manager, the call throws inside the try and null is returned. The same holds for the
	 * other getters that use a try block.
	 */
	public VersionInfo getVersionInfo() {
		VersionInfo info = null;
		try {
			info = mManager.getVersionInfo();
			Log.d(TAG, "getVersionInfo " + info.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	public DisplayInfo getDisplayInfo() {
		DisplayInfo info = null;
		try {
			info = mManager.getDisplayInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	public LensParameters getLensInfo() {
		LensParameters info = null;
		try {
			info = mManager.getLensInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	public void onResume() {
		Log.d(TAG, "onResume");
		if(mManager != null){
			
			mManager.onResume();
			
		}
		
	}

	public void onPause() {
		Log.d(TAG, "onPause");
		if(mManager != null){
			
			mManager.onPause();
		
		}
	}

	public void onDestroy() {
		
		Log.d(TAG, "PvrClient destroyed!");
		try {
			if (!isNotUnityPlayer()) {
				Log.d(TAG, "PvrClient destroyed mReceiver!");
				appContext.unregisterReceiver(receiver);
			}
			if (mManager != null) {

				mManager.onDestroy();
			}
		} catch (Exception e) {
			Log.d(TAG, e.toString());
		}
	}
	
	

	/**
	 * Always returns null; tracking data is read through getTrackingDataExt instead.
	 */
	public TrackingData getTrackingData(long timestamp) {
		return null;
	}
	
	public TrackingData getTrackingDataExt(long timestamp) {
		TrackingData data = null;
		try {
			data = mManager.getTrackingDataExt(timestamp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * Returns 0 if the manager is missing or any call fails, because the exception is caught and
	 * ret keeps its initial value.
	 */
	public int getShareMemFd() {

		int ret = 0;
		try {
			Log.d(TAG, "getShareMemFd 00 ");
			if (mManager == null) {
				Log.d(TAG, "mManager is null ");
			} else {
				Log.d(TAG, "mManager is not null ");
				
				mManager.getShareMemoryFd();
				Log.d(TAG, "mManager is not null  2");
			}
			Log.d(TAG, "getShareMemFd 11 ");
			
			ret = mManager.getShareMemoryFd().getFd();

			Log.d(TAG, "getShareMemFd =" + ret);
		} catch (Exception e) { 
			
			e.printStackTrace();
		}
		
		return ret;
	}
	
	public void setThreadNiceProperty(int tid , int nice)
	{
		android.os.Process.setThreadPriority(tid, -20);
		Log.d(TAG, "setThreadNiceProperty tid = "+tid+" nice = -20");
	}
	
	public BatteryInfo getHmdBatteryInfo() {
		BatteryInfo info = null;
		try {
			info = mManager.getBatteryInfo();
			Log.d(TAG, "getBatteryInfo " + info.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
	
	/**
	 * These proximity and brightness wrappers return 0 when there is no manager, so callers cannot
	 * tell that case apart from a real 0.
	 */
	public int hmdIsExist(){
		int ret = 0;
		if (mManager == null) return ret;
		return mManager.hmdIsExist();
	}
	public int hmdGetProximitySensorStatus(){
		int ret = 0;
		if (mManager == null) return ret;
		return mManager.hmdGetProximitySensorStatus();
	}
	public int hmdSetScreenBrightness(int val){
		int ret = 0;
		if (mManager == null) return ret;
		return mManager.hmdSetScreenBrightness(val);
	}
	public int hmdGetScreenBrightness(){
		int ret = 0;
		if (mManager == null) return ret;
		return mManager.hmdGetScreenBrightness();
	}
	/**
	 * Returns the id of the first display VRDataUtils classifies as built-in, or 0 if none
	 * matches. startUVR uses it as the launch display.
	 */
	public int getMainDisplayId(){
		int displayId = 0;
		DisplayManager displayManager =(DisplayManager) appContext.getSystemService(Context.DISPLAY_SERVICE);
		Display[] displays = displayManager.getDisplays();
		for (Display display : displays) {
			if (VRDataUtils.getDisplayType(display) == DISPLAY_TYPE_BUILT_IN) {
				displayId = display.getDisplayId();
				break;
			}
		}
		
		Log.d(TAG,"main display id is "+ displayId);
		
		return displayId;
	}
}
