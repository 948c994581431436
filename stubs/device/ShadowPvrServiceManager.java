/*
 * Stand-in for the native library "native" behind PvrServiceManager's native methods (a Robolectric
 * shadow, listed in src/test/resources/robolectric.properties).
 * - nativeSetShareMemoryFd takes its own handle on the descriptor it is given, as native code would
 *   dup it; nativeGetTrackingData reads the head pose from that shared memory, null until it has one.
 * - The native-service methods (the fallback when PvrService can't be bound) answer from the device
 *   state of the native service, `nativeService`, a PvrService that a run sets up; when that device
 *   reports (reportStatus, reportDisplayInterrupt), the library hands the event to the manager's
 *   dispatchClientStatus / dispatchDisplayInterrupt, as the native client's callbacks do.
 * The socket route is not used by the code (mUseNativeSocket is false); its methods do nothing.
 */
package device;

import com.prilevik.pvrservice.BatteryInfo;
import com.prilevik.pvrservice.DeviceInfo;
import com.prilevik.pvrservice.DisplayInfo;
import com.prilevik.pvrservice.IClientStatusCallback;
import com.prilevik.pvrservice.IDisplayInterruptCallback;
import com.prilevik.pvrservice.LensParameters;
import com.prilevik.pvrservice.PvrServiceManager;
import com.prilevik.pvrservice.TrackingData;
import com.prilevik.pvrservice.VersionInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;
import java.io.RandomAccessFile;

@Implements(PvrServiceManager.class)
public class ShadowPvrServiceManager {

    /** The native service's device: a run sets its state. */
    public static PvrService nativeService = new PvrService();

    @RealObject
    private PvrServiceManager manager;
    private RandomAccessFile sharedMemory;

    @Implementation
    protected void nativeInitPvrServiceClient() {
        nativeService.setClientStatusCallback(new IClientStatusCallback.Stub() {
            @Override
            public void onClientStatusChanged(int type, int[] values) {
                manager.dispatchClientStatus(type, values);
            }
        });
        nativeService.setDisplayInterruptCallback(new IDisplayInterruptCallback.Stub() {
            @Override
            public void onDisplayInterrupt(long timestamp) {
                manager.dispatchDisplayInterrupt(timestamp);
            }
        });
    }

    @Implementation
    protected void nativeSetShareMemoryFd(int shareMemFd) {
        try {
            sharedMemory = new RandomAccessFile("/proc/self/fd/" + shareMemFd, "r");
        } catch (IOException e) {
            sharedMemory = null;
        }
    }

    @Implementation
    protected TrackingData nativeGetTrackingData(long predictTimeNS) {
        if (sharedMemory == null) {
            return null;
        }
        try {
            return PvrService.readPose(sharedMemory);
        } catch (IOException e) {
            return null;
        }
    }

    @Implementation
    protected void nativeConnectSocket() {
    }

    @Implementation
    protected void nativeCloseSocket() {
    }

    @Implementation
    protected TrackingData nativeGetTrackingDataBySocket(long predictTimeNS) {
        return null;
    }

    @Implementation
    protected int nativeHasFeatureFromNativeService(String feature) {
        return nativeService.hasFeature(feature);
    }

    @Implementation
    protected DeviceInfo nativeGetDeviceInfoFromNativeService() {
        return nativeService.getDeviceInfo();
    }

    @Implementation
    protected DisplayInfo nativeGetDisplayInfoFromNativeService() {
        return nativeService.getDisplayInfo();
    }

    @Implementation
    protected LensParameters nativeGetLensInfoFromNativeService() {
        return nativeService.getLensInfo();
    }

    @Implementation
    protected TrackingData nativeGetTrackingDataFromNativeService(long predictTimeNs) {
        return nativeService.getTrackingDataExt(predictTimeNs);
    }

    @Implementation
    protected BatteryInfo nativeGetBatteryInfoFromNativeService() {
        return nativeService.getBatteryInfo();
    }

    @Implementation
    protected int nativeGetSupportedTrackingModeFromNativeService() {
        return nativeService.getSupportedTrackingMode();
    }

    @Implementation
    protected VersionInfo nativeGetVersionInfoFromNativeService() {
        return nativeService.getVersionInfo();
    }

    @Implementation
    protected String nativeGetParameterFromNativeService(String key) {
        return nativeService.getParameter(key);
    }

    @Implementation
    protected int nativeSetParameterFromNativeService(String key, String value) {
        return nativeService.setParameter(key, value);
    }

    @Implementation
    protected int nativeGetVRModeFromNativeService() {
        return nativeService.getVRMode();
    }

    @Implementation
    protected int nativeStartVRModeFromNativeService() {
        return nativeService.startVRMode();
    }

    @Implementation
    protected int nativeStopVRModeFromNativeService() {
        return nativeService.stopVRMode();
    }

    @Implementation
    protected int nativeSetTrackingModeFromNativeService(int trackingMode) {
        return nativeService.setTrackingMode(trackingMode);
    }

    @Implementation
    protected int nativeResetTrackingFromNativeService(int flags) {
        return nativeService.resetTracking(flags);
    }

    @Implementation
    protected int nativeSetThreadPriorityFromNativeService(int threadType, int policy, int priority) {
        return nativeService.setThreadPriority(threadType, policy, priority);
    }

    @Implementation
    protected int nativeSetThreadAffinityFromNativeService(int threadType, int policy, boolean used_this_thread) {
        return nativeService.setThreadAffinity(threadType, policy, used_this_thread);
    }

    @Implementation
    protected byte[] nativeHmdGetFeatureFromNativeService(byte[] inData) {
        return nativeService.hmdGetFeature(inData);
    }

    @Implementation
    protected int nativeHmdSetFeatureFromNativeService(byte[] inData) {
        return nativeService.hmdSetFeature(inData);
    }

    @Implementation
    protected int nativeHmdSetProximitySensorStatusFromNativeService(int status) {
        return nativeService.hmdSetProximitySensorStatus(status);
    }

    @Implementation
    protected int nativeHmdGetProximitySensorStatusFromNativeService() {
        return nativeService.hmdGetProximitySensorStatus();
    }

    @Implementation
    protected int nativeHmdSetProximitySensorDelayTimeFromNativeService(int time) {
        return nativeService.hmdSetProximitySensorDelayTime(time);
    }

    @Implementation
    protected int nativeHmdGetProximitySensorDelayTimeFromNativeService() {
        return nativeService.hmdGetProximitySensorDelayTime();
    }

    @Implementation
    protected int nativeHmdGetScreenBrightnessFromNativeService() {
        return nativeService.hmdGetScreenBrightness();
    }

    @Implementation
    protected int nativeHmdSetScreenBrightnessFromNativeService(int brightness) {
        return nativeService.hmdSetScreenBrightness(brightness);
    }

    @Implementation
    protected int nativeHmdIsExistFromNativeService() {
        return nativeService.hmdIsExist();
    }
}
