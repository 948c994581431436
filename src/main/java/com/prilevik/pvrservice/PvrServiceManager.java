/*
 * Gives app code one entry point to a headset service, fixing at construction whether calls go to
 * a bound binder service or to a native client library. The constructor requests a binding. If the
 * request fails, mRemoteServiceExist stays false and most methods call their
 * native...FromNativeService counterpart. If it succeeds, calls go through the static proxy, which
 * onServiceConnected sets and onServiceDisconnected or binderDied clear. Readiness reaches callers
 * either as handler message 1 or as notifyAll on the class monitor, which getInstance waits on.
 * Tracking data has three remote paths, chosen by two flags: shared memory, native socket or
 * binder.
 */
package com.prilevik.pvrservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;

/**
 * Implements DeathRecipient so that, once onServiceConnected links this instance to the service
 * binder, binderDied runs if the service process dies.
 */
public class PvrServiceManager implements IBinder.DeathRecipient {
	
	private static final String TAG = "PvrServiceManager";
	/**
	 * Process-wide singleton. unbindService sets it back to null, so the next getInstance builds a
	 * new manager and requests a new binding.
	 */
	private static PvrServiceManager mPvrServiceManager = null;
	/**
	 * Static and overwritten by every getInstance call. The constructor and onServiceConnected
	 * read it to choose between posting message 1 and calling notifyAll.
	 */
	private static Handler mHandler = null;
	private Context mContext;
	/**
	 * Static proxy shared by every instance. It is null before the first connection and after a
	 * disconnect or binder death. Remote-mode methods check it on each call, and on null they log
	 * and return their default.
	 */
	private static IPvrServiceInterface mIPvrServiceInterface = null;
	
	private DisplayInterruptCallback mDisplayInterruptCallback;
	private ClientStatusCallback mClientStatusCallback;
	
	/**
	 * Only set here in the shown code. While it is true, getTrackingDataExt takes the
	 * shared-memory path, so the socket and binder branches are reached only when it is false.
	 */
	private boolean mUseShareMemTracker = true;
	/**
	 * Set once in the constructor from the bindService result. True means binder mode even before
	 * the proxy arrives, and the wait loop in getInstance depends on that.
	 */
	private boolean mRemoteServiceExist = false;
	/**
	 * Gates nativeConnectSocket after connection, the socket branch of getTrackingDataExt and
	 * nativeCloseSocket in onDestroy.
	 */
	private boolean mUseNativeSocket = false;
	
	static {
		// The native methods at the end of the class resolve against this library. Loading it
		// during class initialization means a missing library fails with UnsatisfiedLinkError
		// before any instance exists.
		System.loadLibrary("native");
	}
	
	private PvrServiceManager() {

	}
	
	/**
	 * bindService only requests a binding, and the proxy arrives later through serviceConnection.
	 * So its boolean result decides the mode here, not whether the proxy is ready.
	 */
	private PvrServiceManager(Context context) {
		Log.v(TAG, "PvrServiceManager constructor...");
		boolean bound = bindService(context);
		if (!bound) {
			mRemoteServiceExist = false;
			// This is the only call to nativeInitPvrServiceClient, and it happens only when
			// binding was refused, before any fallback-mode native query.
			nativeInitPvrServiceClient();
			//notify the handler after waiting for 20 ms; with no handler getInstance does not wait
			if (mHandler != null) {
				mHandler.sendMessageDelayed(mHandler.obtainMessage(1), 20);
			}
		} else {
			// The proxy is still null at this point. Readiness is signalled later from
			// onServiceConnected.
			mRemoteServiceExist = true;
		}
	    mContext = context;
	}
	
	/**
	 * The framework delivers these callbacks on the main thread, which is why getInstance never
	 * waits on that thread.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.v(TAG, "PvrServiceManager onServiceConnected");
            // asInterface turns the raw IBinder into a typed proxy. It is stored in the static
            // field, so later getInstance calls and all methods see it.
            mIPvrServiceInterface = IPvrServiceInterface.Stub.asInterface(service);
            try {
                // Registers this manager for death notification. If the binder is already dead,
                // linkToDeath throws RemoteException, and here that becomes a RuntimeException on
                // the main thread.
                service.linkToDeath(PvrServiceManager.this, 0);
            } catch (RemoteException e) {
                throw new RuntimeException(e);
            }
            // With a handler, readiness is posted at once as message 1. Otherwise notifyAll wakes
            // threads blocked in getInstance. notifyAll must be called while holding the class
            // monitor, hence the synchronized block on the same lock that the static synchronized
            // getInstance uses.
            if ( mHandler != null) {
            	mHandler.sendMessage(mHandler.obtainMessage(1));
        	} else {
        		synchronized (PvrServiceManager.class) {
        			PvrServiceManager.class.notifyAll();
        		}
        	}
            
            // The socket is opened only after the proxy is set, so socket setup always follows a
            // successful connection.
            if( mUseNativeSocket ) {
            	nativeConnectSocket();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.v(TAG, "PvrServiceManager onServiceDisconnected.");
            if (mIPvrServiceInterface != null) {
                mIPvrServiceInterface = null;
            }
        }

    };
	
	/**
	 * Guards mClientStatusCallback between setClientStatusCallback in fallback mode and the reader
	 * in dispatchClientStatus.
	 */
	private Object mClientStatusCallbackLock = new Object();
	/**
	 * Guards mDisplayInterruptCallback in the same way for setDisplayInterruptCallback and
	 * dispatchDisplayInterrupt.
	 */
	private final Object mDisplayInterruptCallbackLock = new Object();
	
	/**
	 * Uses an explicit intent naming the service's package and class. BIND_AUTO_CREATE starts the
	 * service if it is not running. A false result means no such service could be bound, and that
	 * is what sends the constructor into fallback mode.
	 */
	private boolean bindService(Context context) {
		Log.v(TAG, "PvrServiceManager bindservice");
		boolean result = false;
		Intent intent = new Intent();
		intent.setClassName("com.prilevik.pvrservice",
				"com.prilevik.pvrservice.PvrService");
		result = context.bindService(intent, serviceConnection,
				Context.BIND_AUTO_CREATE);
		Log.v(TAG, "bindService result:" + result);
		return result;
	}
	
	private void rebindService(Context context) {
		if (mIPvrServiceInterface == null) {
			mIPvrServiceInterface = null;
		}
		bindService(context);
	}

	/**
	 * Releases the connection through the context stored by the constructor, then drops the
	 * singleton so a later getInstance starts over with a new binding.
	 */
	private void unbindService() {
		Log.v(TAG, "PvrServiceManager unbindService");
		mContext.unbindService(serviceConnection);
		mPvrServiceManager = null;
	}
	
	/**
	 * Returns the process-wide instance. The handler is replaced on every call, but the context is
	 * only used when the instance is first created. With a null handler this blocks until
	 * onServiceConnected sets the proxy, except on the native fallback, which is ready at once, and
	 * on the main thread, which is where onServiceConnected is delivered. With a handler it returns
	 * at once, and readiness arrives as message 1.
	 */
	public static synchronized PvrServiceManager getInstance(Context context, Handler handler) {
		mHandler = handler;
		if (mPvrServiceManager == null) {
			mPvrServiceManager = new PvrServiceManager(context);
		} else {
			Log.v(TAG, "mPvrServiceManager is NOT null");
		}
		// The while loop re-checks the condition after each wakeup, so spurious wakeups and
		// interrupts just lead back into wait. wait releases the class monitor, which lets
		// onServiceConnected enter its synchronized block and call notifyAll. In fallback mode
		// mRemoteServiceExist is false, so the loop never runs.
		if( mHandler == null && Looper.myLooper() != Looper.getMainLooper() ) {
			while (mPvrServiceManager.mRemoteServiceExist && mIPvrServiceInterface == null) {
				Log.v(TAG, "Waiting for service to bind...");
		    	try {
		    		PvrServiceManager.class.wait();
		    	} catch (InterruptedException e) {
		    		Log.e(TAG, "InterruptedException when waiting for service to bind.", e);
		    	}
			}
		}
		// Logged on every return, including handler mode and the main thread, where the proxy may
		// still be null.
		Log.v(TAG, "Service bind succeed!");
		return mPvrServiceManager;
	}

	/* Binder's methods */

	public int hasFeature(String feature) {
		int result = -1;
		if (mRemoteServiceExist) {
	    	if (mIPvrServiceInterface == null) {
				Log.e(TAG, "Get PvrService local proxy failed!");
			} else {
				try {
					result = mIPvrServiceInterface.hasFeature(feature);
				} catch (RemoteException e) {
					Log.e(TAG, "RemoteException when hasFeature!", e);
				}
			}
		} else { //get dev info from native service
			result = nativeHasFeatureFromNativeService(feature);
		}
		return result;
	}
	
	/**
	 * Same pattern: -1 when the proxy is missing or the call fails remotely, otherwise the
	 * service's or native side's value.
	 */
	public int getSupportedTrackingMode() {
		int result = -1;
		if (mRemoteServiceExist) {
			if (mIPvrServiceInterface == null) {
				Log.e(TAG, "Get PvrService local proxy failed!");
			} else {
				try {
					result = mIPvrServiceInterface.getSupportedTrackingMode();
				} catch (RemoteException e) {
					Log.e(TAG, "RemoteException when getTrackingMode!", e);
				}
			}
		} else { //get dev info from native service
			result = nativeGetSupportedTrackingModeFromNativeService();
		}
		return result;
	}
	
	/**
	 * Returns null, not a default object, when the proxy is missing or the remote call throws.
	 */
	public VersionInfo getVersionInfo() {
		VersionInfo versionInfo = null;
		if (mRemoteServiceExist) {
			if (mIPvrServiceInterface == null) {
				Log.e(TAG, "Get PvrService local proxy failed!");
			} else {
				try {
					versionInfo = mIPvrServiceInterface.getVersionInfo();
				} catch (RemoteException e) {
					Log.e(TAG, "RemoteException when getBatteryInfo!", e);
				}
			}
		} else { //get dev info from native service
			versionInfo = nativeGetVersionInfoFromNativeService();
		}
		return versionInfo;
	}

	/**
	 * Same as getVersionInfo: null on a missing proxy or RemoteException, and the native value in
	 * fallback mode.
	 */
	public DeviceInfo getDeviceInfo() {
		DeviceInfo deviceInfo = null;
		if (mRemoteServiceExist) {
			if (mIPvrServiceInterface == null) {
				Log.e(TAG, "PvrService does not initialize properly!");
			} else {
				try {
					deviceInfo = mIPvrServiceInterface.getDeviceInfo();
				} catch (RemoteException e) {
					Log.e(TAG, "RemoteException when getDeviceInfo!", e);
				}
			}
		} else { //get dev info from native service
			deviceInfo = nativeGetDeviceInfoFromNativeService();
		}
		return deviceInfo;
	}

	/**
	 * Follows the same null-on-failure pattern as getDeviceInfo.
	 */
	public DisplayInfo getDisplayInfo() {
		DisplayInfo displayInfo = null;
		if (mRemoteServiceExist) {
			if (mIPvrServiceInterface == null) {
				Log.e(TAG, "PvrService does not initialize properly!");
			} else {
				try {
					displayInfo = mIPvrServiceInterface.getDisplayInfo();
				} catch (RemoteException e) {
					Log.e(TAG, "RemoteException when getDisplayInfo!", e);
				}
			}
		} else { //get dev info from native service
			displayInfo = nativeGetDisplayInfoFromNativeService();
		}
		return displayInfo;
	}

	/**
	 * Follows the same null-on-failure pattern, with lens data from either the service or the
	 * native side.
	 */
	public LensParameters getLensInfo() {
		LensParameters lensParameters = null;
		if (mRemoteServiceExist) {
			if (mIPvrServiceInterface == null) {
				Log.e(TAG, "PvrService does not initialize properly!");
			} else {
				try {
					lensParameters = mIPvrServiceInterface.getLensInfo();
				} catch (RemoteException e) {
					Log.e(TAG, "RemoteException when getLensInfo!", e);
				}
			}
		} else { //get dev info from native service
			lensParameters = nativeGetLensInfoFromNativeService();
		}
		return lensParameters;
	}

	/**
	 * Returns null on a missing proxy or RemoteException.
	 */
	public BatteryInfo getBatteryInfo() {
		BatteryInfo batteryInfo = null;
		if (mRemoteServiceExist) {
			if (mIPvrServiceInterface == null) {
				Log.e(TAG, "Get PvrService local proxy failed!");
			} else {
				try {
					batteryInfo = mIPvrServiceInterface.getBatteryInfo();
				} catch (RemoteException e) {
					Log.e(TAG, "RemoteException when getBatteryInfo!", e);
				}
			}
		} else { //get dev info from native service
			batteryInfo = nativeGetBatteryInfoFromNativeService();
		}
		return batteryInfo;
	}
	
	/**
	 * Unlike the other methods, it does not check mRemoteServiceExist. In fallback mode the proxy
	 * was never set, so it logs and returns null.
	 */
	public ParcelFileDescriptor getShareMemoryFd() {
		if (mIPvrServiceInterface == null) {
			Log.e(TAG, "Get PvrService local proxy failed!");
		} else {
			try {
				return mIPvrServiceInterface.getShareMemoryFd();
			} catch (RemoteException e) {
				Log.e(TAG, "RemoteException when getBatteryInfo!", e);
			}
		}
		return null;
	}
	
	/**
	 * Only the integer descriptor reaches native code. The ParcelFileDescriptor that owns it stays
	 * with the caller.
	 */
	public void setShareMemoryFd(int fd) {
		Log.v(TAG, "setShareMemoryFd:" + fd);
		nativeSetShareMemoryFd(fd);	
	}
	
	/**
	 * predictTimeNS is passed unchanged to whichever path is taken. A null result means no data
	 * from that path.
	 */
	public TrackingData getTrackingDataExt(long predictTimeNS) {
		TrackingData trackingData = null;
		if (mRemoteServiceExist) {
			if (mUseShareMemTracker == true) { //get tracking data by share memory
				trackingData = nativeGetTrackingData(predictTimeNS);
				// A null read is taken to mean the native side has no shared-memory fd yet. The fd
				// is fetched over binder, handed to native code, and the read is retried once. A
				// second null, or no fd from the service, is returned to the caller as null.
				if (trackingData == null) {
					ParcelFileDescriptor shareMemoryFd = getShareMemoryFd();
					if (shareMemoryFd != null) {
						setShareMemoryFd(shareMemoryFd.getFd());
						trackingData = nativeGetTrackingData(predictTimeNS);
					}
				}
			} else if ( mUseNativeSocket ) { // Socket
				Log.v(TAG, "GetTrackingDataExt from native socket" );
				trackingData = nativeGetTrackingDataBySocket(predictTimeNS);
			} else { //get tracking data by binder
				if (mIPvrServiceInterface == null) {
					Log.e(TAG, "Get PvrService local proxy failed!");
				} else {
					try {
						Log.v(TAG, "getTrackingDataExt from binder service");
						trackingData = mIPvrServiceInterface.getTrackingDataExt(predictTimeNS);
					} catch (RemoteException e) {
						Log.e(TAG, "RemoteException when getTrackingDataExt!", e);
					}
				}
			}
		} else { //get tracking data from native service
			Log.v(TAG, "getTrackingDataExt get data from native service");
			trackingData = nativeGetTrackingDataFromNativeService(predictTimeNS);
		}

		return trackingData;
	}
	
	/**
	 * Returns null on a missing proxy or RemoteException. The key is passed through as is.
	 */
	public String getParameter(String key) {
		String result = null;
		if (mRemoteServiceExist) {
			if (mIPvrServiceInterface == null) {
				Log.e(TAG, "Get PvrService local proxy failed!");
			} else {
				try {
					result = mIPvrServiceInterface.getParameter(key);
				} catch (RemoteException e) {
					Log.e(TAG, "RemoteException when getParameter!", e);
				}
			}
		} else { //use native service
			result = nativeGetParameterFromNativeService(key);
		}
		return result;
	}
	
	/**
	 * Returns -1 on failure. Otherwise it returns whatever status the service or native side
	 * reports for the key and value pair.
	 */
	public int setParameter(String key, String value) {
		int result = -1;
		if (mRemoteServiceExist) {
			if (mIPvrServiceInterface == null) {
				Log.e(TAG, "Get PvrService local proxy failed!");
			} else {
				try {
					result = mIPvrServiceInterface.setParameter(key, value);
				} catch (RemoteException e) {
					Log.e(TAG, "RemoteException when setParameter!", e);
				}
			}
		} else { //use native service
			result = nativeSetParameterFromNativeService(key, value);
		}
		return result;
	}

	/**
	 * Returns 0 on success or when the callback is stored locally, -2 when the proxy is missing
	 * and -3 on RemoteException. Otherwise it returns the service's own result. Each remote call
	 * wraps the callback in a new stub. In fallback mode, passing null clears the callback that
	 * dispatchClientStatus uses.
	 */
	public int setClientStatusCallback(ClientStatusCallback callback) {
		int result = 0;
		if (mRemoteServiceExist) {
			if (mIPvrServiceInterface == null) {
				Log.e(TAG, "PvrService does not initialize properly!");
				result = -2;
			} else {
				try {
					IClientStatusCallback callbackBinder = new ClientStatusCallbackBinder(callback);
					result = mIPvrServiceInterface.setClientStatusCallback(callbackBinder);
				} catch (RemoteException e) {
					Log.e(TAG, "RemoteException when setDisplayInterruptCallback!", e);
					result = -3;
				}
			}
		} else { //for native service, keep the callback locally
			synchronized (mClientStatusCallbackLock) {
				mClientStatusCallback = callback;
			}
		}
		return result;
	}

	/**
	 * Same codes as setClientStatusCallback: 0, -2 for a missing proxy, -3 on RemoteException, or
	 * the service's result. In fallback mode the callback is kept for dispatchDisplayInterrupt.
	 */
	public int setDisplayInterruptCallback(DisplayInterruptCallback callback) {
		int result = 0;
		if (mRemoteServiceExist) {
			if (mIPvrServiceInterface == null) {
				Log.e(TAG, "PvrService does not initialize properly!");
				result = -2;   
			} else {
				try {
					IDisplayInterruptCallback callbackBinder = new DisplayInterruptBinder(callback);
					result = mIPvrServiceInterface.setDisplayInterruptCallback(callbackBinder);
				} catch (RemoteException e) {
					Log.e(TAG, "RemoteException when setDisplayInterruptCallback!", e);
					result = -3;       
				}		
			}
		} else { //for native service, keep the callback locally
			synchronized (mDisplayInterruptCallbackLock) {
				mDisplayInterruptCallback = callback;
			}
		}
		return result;
	}
	
	/**
	 * Returns -1 on a missing proxy or RemoteException. Otherwise it returns the service's or
	 * native side's result.
	 */
	public int startVRMode() {
		int result = -1;
		if (mRemoteServiceExist) {
			if (mIPvrServiceInterface == null) {
				Log.e(TAG, "Get PvrService local proxy failed!");
			} else {
				try {
					result = mIPvrServiceInterface.startVRMode();
				} catch (RemoteException e) {
					Log.e(TAG, "RemoteException when startVRMode!", e);
				}
			}
		} else { //use native service
			result = nativeStartVRModeFromNativeService();
		}
		return result;
	}
	
	/**
	 * Counterpart of startVRMode, with the same -1 default on failure.
	 */
	public int stopVRMode() {
		int result = -1;
		if (mRemoteServiceExist) {
			if (mIPvrServiceInterface == null) {
				Log.e(TAG, "Get PvrService local proxy failed!");
			} else {
				try {
					result = mIPvrServiceInterface.stopVRMode();
				} catch (RemoteException e) {
					Log.e(TAG, "RemoteException when stopVRMode!", e);
				}
			}
		} else { //use native service
			result = nativeStopVRModeFromNativeService();
		}
		return result;
	}
	
	/**
	 * flags is forwarded unchanged to the service or native side. The return is -1 on failure.
	 */
	public int resetTracking(int flags) {
		int result = -1;
		if (mRemoteServiceExist) {
			if (mIPvrServiceInterface == null) {
				Log.e(TAG, "Get PvrService local proxy failed!");
			} else {
				try {
					result = mIPvrServiceInterface.resetTracking(flags);
				} catch (RemoteException e) {
					Log.e(TAG, "RemoteException when resetTracking!", e);
				}
			}
		} else { //use native service
			result = nativeResetTrackingFromNativeService(flags);
		}
		return result;
	}

	/**
	 * All three integers are forwarded as is. Their meaning is defined by the receiving service or
	 * native side.
	 */
	public int setThreadPriority(int threadId, int policy, int priority) {
		int result = -1;
		if (mRemoteServiceExist) {
			if (mIPvrServiceInterface == null) {
				Log.e(TAG, "Get PvrService local proxy failed!");
			} else {
				try {
					result = mIPvrServiceInterface.setThreadPriority(threadId, policy, priority);
				} catch (RemoteException e) {
					Log.e(TAG, "RemoteException when setThreadPriority!", e);
				}
			}
		} else { //use native service
			result = nativeSetThreadPriorityFromNativeService(threadId, policy, priority);
		}
		return result ;
	}
	
	/**
	 * Forwards threadId, policy and used_this_thread unchanged, and returns -1 on failure.
	 */
	public int setThreadAffinity(int threadId, int policy, boolean used_this_thread) {
		int result = -1;
		if (mRemoteServiceExist) {
			if (mIPvrServiceInterface == null) {
				Log.e(TAG, "Get PvrService local proxy failed!");
			} else {
				try {
					result = mIPvrServiceInterface.setThreadAffinity(threadId, policy, used_this_thread);
				} catch (RemoteException e) {
					Log.e(TAG, "RemoteException when setThreadAffinity!", e);
				}
			}
		} else { //use native service
			result = nativeSetThreadAffinityFromNativeService(threadId, policy, used_this_thread);
		}
		return result;
	}

	/**
	 * Returns -1 when no mode could be read.
	 */
	public int getVRMode() {
		int result = -1;
		if (mRemoteServiceExist) {
			if (mIPvrServiceInterface == null) {
				Log.e(TAG, "PvrService does not initialize properly!");
			} else {
				try {
					result = mIPvrServiceInterface.getVRMode();
				} catch (RemoteException e) {
					Log.e(TAG, "RemoteException when getVRMode!", e);
				}
			}
		} else { //get dev info from native service
			result = nativeGetVRModeFromNativeService();
		}
		return result;
	}
	
	/**
	 * mode is forwarded unchanged, and the return is -1 on failure.
	 */
	public int setTrackingMode(int mode) {
		int result = -1;
		if (mRemoteServiceExist) {
			if (mIPvrServiceInterface == null) {
				Log.e(TAG, "Get PvrService local proxy failed!");
			} else {
				try {
					result = mIPvrServiceInterface.setTrackingMode(mode);
				} catch (RemoteException e) {
					Log.e(TAG, "RemoteException when setTrackingMode!", e);
				}
			}
		} else { //use native service
			result = nativeSetTrackingModeFromNativeService(mode);
		}
		return result;
	}
	
	/**
	 * Returns null when the proxy is missing or the call fails. Otherwise it returns the byte
	 * array produced for inData.
	 */
	public byte[] hmdGetFeature(byte[] inData) {
		byte[] result = null;
		if (mRemoteServiceExist) {
			if (mIPvrServiceInterface == null) {
				Log.e(TAG, "Get PvrService local proxy failed!");
			} else {
				try {
					result = mIPvrServiceInterface.hmdGetFeature(inData);
				} catch (RemoteException e) {
					Log.e(TAG, "RemoteException when hmdGetFeature!", e);
				}
			}
		} else { //use native service
			result = nativeHmdGetFeatureFromNativeService(inData);
		}
		return result;
	}
	
	/**
	 * Sends inData as is, and returns -1 on failure.
	 */
	public int hmdSetFeature(byte[] inData) {
		int result = -1;
		if (mRemoteServiceExist) {
			if (mIPvrServiceInterface == null) {
				Log.e(TAG, "Get PvrService local proxy failed!");
			} else {
				try {
					result = mIPvrServiceInterface.hmdSetFeature(inData);
				} catch (RemoteException e) {
					Log.e(TAG, "RemoteException when hmdSetFeature!", e);
				}
			}
		} else { //use native service
			result = nativeHmdSetFeatureFromNativeService(inData);
		}
		return result;
	}
	
	/**
	 * Returns -1 on failure, or the receiver's status code.
	 */
	public int hmdSetProximitySensorStatus(int status) {
		int result = -1;
		if (mRemoteServiceExist) {
			if (mIPvrServiceInterface == null) {
				Log.e(TAG, "Get PvrService local proxy failed!");
			} else {
				try {
					result = mIPvrServiceInterface.hmdSetProximitySensorStatus(status);
				} catch (RemoteException e) {
					Log.e(TAG, "RemoteException when hmdSetProximitySensorStatus!", e);
				}
			}
		} else { //use native service
			result = nativeHmdSetProximitySensorStatusFromNativeService(status);
		}
		return result;
	}
	
	/**
	 * Reads the status, with -1 when no value could be obtained.
	 */
	public int hmdGetProximitySensorStatus() {
		int result = -1;
		if (mRemoteServiceExist) {
			if (mIPvrServiceInterface == null) {
				Log.e(TAG, "Get PvrService local proxy failed!");
			} else {
				try {
					result = mIPvrServiceInterface.hmdGetProximitySensorStatus();
				} catch (RemoteException e) {
					Log.e(TAG, "RemoteException when hmdGetProximitySensorStatus!", e);
				}
			}
		} else { //use native service
			result = nativeHmdGetProximitySensorStatusFromNativeService();
		}
		return result;
	}
	
	/**
	 * Returns -1 on a missing proxy or RemoteException.
	 */
	public int hmdGetProximitySensorDelayTime() {
		int result = -1;
		if (mRemoteServiceExist) {
			if (mIPvrServiceInterface == null) {
				Log.e(TAG, "Get PvrService local proxy failed!");
			} else {
				try {
					result = mIPvrServiceInterface.hmdGetProximitySensorDelayTime();
				} catch (RemoteException e) {
					Log.e(TAG, "RemoteException when hmdGetProximitySensorDelayTime!", e);
				}
			}
		} else { //use native service
			result = nativeHmdGetProximitySensorDelayTimeFromNativeService();
		}
		return result;
	}
	
	/**
	 * time is forwarded unchanged, and the return is -1 on failure.
	 */
	public int hmdSetProximitySensorDelayTime(int time) {
		int result = -1;
		if (mRemoteServiceExist) {
			if (mIPvrServiceInterface == null) {
				Log.e(TAG, "Get PvrService local proxy failed!");
			} else {
				try {
					result = mIPvrServiceInterface.hmdSetProximitySensorDelayTime(time);
				} catch (RemoteException e) {
					Log.e(TAG, "RemoteException when hmdSetProximitySensorDelayTime!", e);
				}
			}
		} else { //use native service
			result = nativeHmdSetProximitySensorDelayTimeFromNativeService(time);
		}
		return result;
	}
	
	/**
	 * Returns -1 when brightness could not be read.
	 */
	public int hmdGetScreenBrightness() {
		int result = -1;
		if (mRemoteServiceExist) {
			if (mIPvrServiceInterface == null) {
				Log.e(TAG, "Get PvrService local proxy failed!");
			} else {
				try {
					result = mIPvrServiceInterface.hmdGetScreenBrightness();
				} catch (RemoteException e) {
					Log.e(TAG, "RemoteException when hmdGetScreenBrightness!", e);
				}
			}
		} else { //use native service
			result = nativeHmdGetScreenBrightnessFromNativeService();
		}
		return result;
	}
	
	/**
	 * brightness is forwarded as is, and the return is -1 on failure.
	 */
	public int hmdSetScreenBrightness(int brightness) {
		int result = -1;
		if (mRemoteServiceExist) {
			if (mIPvrServiceInterface == null) {
				Log.e(TAG, "Get PvrService local proxy failed!");
			} else {
				try {
					result = mIPvrServiceInterface.hmdSetScreenBrightness(brightness);
				} catch (RemoteException e) {
					Log.e(TAG, "RemoteException when hmdSetScreenBrightness!", e);
				}
			}
		} else { //use native service
			result = nativeHmdSetScreenBrightnessFromNativeService(brightness);
		}
		return result;
	}
	
	/**
	 * -1 means the query itself failed, which is separate from whatever value the receiver uses
	 * for absent.
	 */
	public int hmdIsExist() {
		int result = -1;
		if (mRemoteServiceExist) {
			if (mIPvrServiceInterface == null) {
				Log.e(TAG, "Get PvrService local proxy failed!");
			} else {
				try {
					result = mIPvrServiceInterface.hmdIsExist();
				} catch (RemoteException e) {
					Log.e(TAG, "RemoteException when hmdIsExist!", e);
				}
			}
		} else { //use native service
			result = nativeHmdIsExistFromNativeService();
		}
		return result;
	}

	/**
	 * Does nothing in fallback mode, since no native counterpart is called.
	 */
	public void onResume() {
		if (mRemoteServiceExist) {
			if (mIPvrServiceInterface == null) {
				Log.e(TAG, "Get PvrService local proxy failed!");
			} else {
				try {
					mIPvrServiceInterface.onResume();
				} catch (RemoteException e) {
					Log.e(TAG, "RemoteException when onResume!", e);
				}
			}
		}
	}
	
	/**
	 * Like onResume, it has effect only in remote mode with a live proxy.
	 */
	public void onPause() {
		if (mRemoteServiceExist) {
			if (mIPvrServiceInterface == null) {
				Log.e(TAG, "Get PvrService local proxy failed!");
			} else {
				try {
					mIPvrServiceInterface.onPause();
				} catch (RemoteException e) {
					Log.e(TAG, "RemoteException when onPause!", e);
				}
			}
		}
	}
	
	/**
	 * Unbinds first, which also clears the singleton, then closes the socket if it was in use. A
	 * later getInstance builds a fresh manager.
	 */
	public void onDestroy() {
		unbindService();
		if( mUseNativeSocket ) {
			nativeCloseSocket();
		}
	}

	/**
	 * Binder stub handed to the service. Incoming calls arrive on a binder thread and forward the
	 * timestamp to the wrapped callback.
	 */
	private class DisplayInterruptBinder extends IDisplayInterruptCallback.Stub {
		private DisplayInterruptCallback mDisplayInterruptCallback;

		public DisplayInterruptBinder(DisplayInterruptCallback displayInterruptCallback) {
			mDisplayInterruptCallback = displayInterruptCallback;
		}

		@Override
		public void onDisplayInterrupt(long timestamp) {
			mDisplayInterruptCallback.onDisplayInterrupt(timestamp);
		}
	}
	
	/**
	 * Binder stub for client status. It passes status and the clients array straight to the
	 * wrapped callback on the binder thread that receives the call.
	 */
	private class ClientStatusCallbackBinder extends IClientStatusCallback.Stub {
		private ClientStatusCallback mClientStatusCallback;

		public ClientStatusCallbackBinder(ClientStatusCallback clientStatusCallback) {
			mClientStatusCallback = clientStatusCallback;
		}

		@Override
		public void onClientStatusChanged(int status, int[] clients) {
			mClientStatusCallback.onClientStatusChanged(status, clients);
		}
	}
	
	/**
	 * Copies the callback under the lock, then calls it outside the lock, so a slow callback does
	 * not block setClientStatusCallback. When no callback is stored, the status is dropped.
	 */
	public void dispatchClientStatus(int status, int[] clients) {
		ClientStatusCallback callback = null;
		synchronized(mClientStatusCallbackLock) {
			callback = mClientStatusCallback;
		}
		if (callback != null) {
			callback.onClientStatusChanged(status, clients);
		}
	}
	
	/**
	 * Same copy-then-call order as dispatchClientStatus. A null callback means the timestamp is
	 * ignored.
	 */
	public void dispatchDisplayInterrupt(long timestamp) {
		DisplayInterruptCallback callback = null;
		synchronized(mDisplayInterruptCallbackLock) {
			callback = mDisplayInterruptCallback;
		}
		if (callback != null) {
			callback.onDisplayInterrupt(timestamp);
		}
	}
	
	/**
	 * Fallback-mode entry points, each called by the public method of matching name when
	 * mRemoteServiceExist is false.
	 */
	private native void nativeInitPvrServiceClient();
	private native int nativeHasFeatureFromNativeService(String feature);
	private native DeviceInfo nativeGetDeviceInfoFromNativeService();
	private native DisplayInfo nativeGetDisplayInfoFromNativeService();
	private native LensParameters nativeGetLensInfoFromNativeService();
	private native TrackingData nativeGetTrackingDataFromNativeService(long predictTimeNs);
	private native BatteryInfo nativeGetBatteryInfoFromNativeService();
	private native int nativeGetSupportedTrackingModeFromNativeService();
	private native VersionInfo nativeGetVersionInfoFromNativeService();
	private native String nativeGetParameterFromNativeService(String key);
	private native int nativeSetParameterFromNativeService(String key, String value);
	private native int nativeGetVRModeFromNativeService();
	private native int nativeStartVRModeFromNativeService();
	private native int nativeStopVRModeFromNativeService();
	private native int nativeSetTrackingModeFromNativeService(int trackingMode);
	private native int nativeResetTrackingFromNativeService(int flags);
	private native int nativeSetThreadPriorityFromNativeService(int threadType, int policy, int priority);
	private native int nativeSetThreadAffinityFromNativeService(int threadType, int policy, boolean used_this_thread);

	/**
	 * Shared-memory pair used by getTrackingDataExt. The descriptor is set, then reads are made,
	 * with a null read prompting one set-and-retry.
	 */
	private native void nativeSetShareMemoryFd(int shareMemFd);
	private native TrackingData nativeGetTrackingData(long predictTimeNS);
	
	/**
	 * Socket lifecycle: connected in onServiceConnected, read in getTrackingDataExt and closed in
	 * onDestroy, each only when mUseNativeSocket is true.
	 */
	private native void nativeConnectSocket();
	private native void nativeCloseSocket();
	private native TrackingData nativeGetTrackingDataBySocket(long predictTimeNS);
	
	/**
	 * Fallback counterparts of the hmd... methods. Their arguments and results are passed straight
	 * through.
	 */
	private native byte[] nativeHmdGetFeatureFromNativeService(byte[] inData);
	private native int nativeHmdSetFeatureFromNativeService(byte[] inData);
	private native int nativeHmdSetProximitySensorStatusFromNativeService(int status);
	private native int nativeHmdGetProximitySensorStatusFromNativeService();
	private native int nativeHmdSetProximitySensorDelayTimeFromNativeService(int time);
	private native int nativeHmdGetProximitySensorDelayTimeFromNativeService();
	private native int nativeHmdGetScreenBrightnessFromNativeService();
	private native int nativeHmdSetScreenBrightnessFromNativeService(int brightness);
	private native int nativeHmdIsExistFromNativeService();
	

	@Override
	public void binderDied() {
		Log.v(TAG, "PvrServiceManager binder died.");
		if (mIPvrServiceInterface != null) {
	        mIPvrServiceInterface = null;
	    }		
	}
}
