/*
 * Stand-in for the device's PvrService (com.prilevik.pvrservice/.PvrService), the VR service that
 * PvrServiceManager binds, and for the device state behind the native service (ShadowPvrServiceManager).
 * It holds plain device state that a run sets (parameters, VR mode, tracking mode, proximity sensor,
 * HMD brightness and presence, the infos, the head pose), writes the head pose into a shared-memory
 * file (4 rotation then 3 position floats, little-endian) whose descriptor getShareMemoryFd hands out,
 * and calls the registered callbacks when a run makes the device report (reportStatus,
 * reportDisplayInterrupt). Hand it to a client as `new RemoteBinder(service)` so that the client's
 * proxy marshals every call; kill() makes every later call fail as a dead service does.
 */
package device;

import android.content.ComponentName;
import android.os.DeadObjectException;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.prilevik.pvrservice.BatteryInfo;
import com.prilevik.pvrservice.DeviceInfo;
import com.prilevik.pvrservice.DisplayInfo;
import com.prilevik.pvrservice.IClientStatusCallback;
import com.prilevik.pvrservice.IDisplayInterruptCallback;
import com.prilevik.pvrservice.IPvrServiceInterface;
import com.prilevik.pvrservice.LensParameters;
import com.prilevik.pvrservice.TrackingData;
import com.prilevik.pvrservice.VersionInfo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PvrService extends IPvrServiceInterface.Stub {

    public static final ComponentName COMPONENT =
            new ComponentName("com.prilevik.pvrservice", "com.prilevik.pvrservice.PvrService");
    /** Size of the pose in the shared memory: 4 rotation and 3 position floats. */
    public static final int POSE_BYTES = 7 * 4;

    // Device state a run sets.
    public final Map<String, String> parameters = new HashMap<>();
    public final Set<String> features = new HashSet<>();
    public final Map<Byte, byte[]> featureReports = new HashMap<>();
    public int supportedTrackingMode;
    public int trackingMode;
    public int vrMode;
    public int proximityStatus;
    public int proximityDelay;
    public int brightness;
    public int hmdExist;
    public VersionInfo versionInfo;
    public DeviceInfo deviceInfo;
    public DisplayInfo displayInfo;
    public LensParameters lensInfo;
    public BatteryInfo batteryInfo;
    /** Thread id to {policy, priority} and to {policy, 1 if bound to this thread}. */
    public final Map<Integer, int[]> threadPriorities = new HashMap<>();
    public final Map<Integer, int[]> threadAffinities = new HashMap<>();
    public int lastResetFlags = -1;
    public boolean resumed;
    public boolean dead;

    private final float[] rotation = {0, 0, 0, 1};
    private final float[] position = {0, 0, 0};
    private final File sharedMemory;
    private IClientStatusCallback clientStatusCallback;
    private IDisplayInterruptCallback displayInterruptCallback;

    public PvrService() {
        try {
            sharedMemory = File.createTempFile("pvr-pose", ".mem");
            sharedMemory.deleteOnExit();
            writePose();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The head moves: the pose is written into the shared memory at once. */
    public synchronized void setPose(float[] newRotation, float[] newPosition) {
        System.arraycopy(newRotation, 0, rotation, 0, 4);
        System.arraycopy(newPosition, 0, position, 0, 3);
        writePose();
    }

    private void writePose() {
        ByteBuffer pose = ByteBuffer.allocate(POSE_BYTES).order(ByteOrder.LITTLE_ENDIAN);
        for (float f : rotation) pose.putFloat(f);
        for (float f : position) pose.putFloat(f);
        try (RandomAccessFile file = new RandomAccessFile(sharedMemory, "rw")) {
            file.write(pose.array());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads a pose as written by writePose; null when the memory holds no whole pose. */
    public static TrackingData readPose(RandomAccessFile memory) throws IOException {
        byte[] bytes = new byte[POSE_BYTES];
        memory.seek(0);
        if (memory.read(bytes) != POSE_BYTES) {
            return null;
        }
        ByteBuffer pose = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        float[] rot = new float[4];
        float[] pos = new float[3];
        for (int i = 0; i < 4; i++) rot[i] = pose.getFloat();
        for (int i = 0; i < 3; i++) pos[i] = pose.getFloat();
        return new TrackingData(rot, pos, 0, new byte[128]);
    }

    /** The device reports a client status event to the registered callback. */
    public void reportStatus(int status, int... values) throws RemoteException {
        IClientStatusCallback callback = clientStatusCallback;
        if (callback != null) {
            callback.onClientStatusChanged(status, values);
        }
    }

    /** The display reports an interrupt to the registered callback. */
    public void reportDisplayInterrupt(long timestamp) throws RemoteException {
        IDisplayInterruptCallback callback = displayInterruptCallback;
        if (callback != null) {
            callback.onDisplayInterrupt(timestamp);
        }
    }

    /** The service process dies: every later call fails. */
    public void kill() {
        dead = true;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (dead) {
            throw new DeadObjectException();
        }
        return super.onTransact(code, data, reply, flags);
    }

    @Override
    public int hasFeature(String feature) {
        return features.contains(feature) ? 1 : 0;
    }

    @Override
    public int getSupportedTrackingMode() {
        return supportedTrackingMode;
    }

    @Override
    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    @Override
    public DisplayInfo getDisplayInfo() {
        return displayInfo;
    }

    @Override
    public LensParameters getLensInfo() {
        return lensInfo;
    }

    @Override
    public BatteryInfo getBatteryInfo() {
        return batteryInfo;
    }

    @Override
    public ParcelFileDescriptor getShareMemoryFd() throws RemoteException {
        try {
            return ParcelFileDescriptor.open(sharedMemory, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (IOException e) {
            throw new RemoteException(e.toString());
        }
    }

    @Override
    public synchronized TrackingData getTrackingDataExt(long predictTimeNS) {
        return new TrackingData(rotation.clone(), position.clone(), 0, new byte[128]);
    }

    @Override
    public String getParameter(String key) {
        return parameters.get(key);
    }

    @Override
    public int setParameter(String key, String value) {
        parameters.put(key, value);
        return 0;
    }

    /** A callback reaches the service as a remote binder, so it is wrapped as one. */
    @Override
    public int setClientStatusCallback(IClientStatusCallback callback) {
        clientStatusCallback = callback == null ? null
                : IClientStatusCallback.Stub.asInterface(new RemoteBinder(callback.asBinder()));
        return 0;
    }

    @Override
    public int setDisplayInterruptCallback(IDisplayInterruptCallback callback) {
        displayInterruptCallback = callback == null ? null
                : IDisplayInterruptCallback.Stub.asInterface(new RemoteBinder(callback.asBinder()));
        return 0;
    }

    @Override
    public int startVRMode() {
        vrMode = 1;
        return 0;
    }

    @Override
    public int stopVRMode() {
        vrMode = 0;
        return 0;
    }

    /** Resetting tracking makes the current head pose the origin. */
    @Override
    public int resetTracking(int flags) {
        lastResetFlags = flags;
        setPose(new float[] {0, 0, 0, 1}, new float[] {0, 0, 0});
        return 0;
    }

    @Override
    public int setThreadPriority(int threadId, int policy, int priority) {
        threadPriorities.put(threadId, new int[] {policy, priority});
        return 0;
    }

    @Override
    public int setThreadAffinity(int threadId, int policy, boolean usedThisThread) {
        threadAffinities.put(threadId, new int[] {policy, usedThisThread ? 1 : 0});
        return 0;
    }

    @Override
    public int getVRMode() {
        return vrMode;
    }

    @Override
    public int setTrackingMode(int mode) {
        trackingMode = mode;
        return 0;
    }

    /** A feature report is kept and given back under its first byte, the report id. */
    @Override
    public byte[] hmdGetFeature(byte[] inData) {
        return featureReports.get(inData[0]);
    }

    @Override
    public int hmdSetFeature(byte[] inData) {
        featureReports.put(inData[0], inData.clone());
        return 0;
    }

    @Override
    public int hmdSetProximitySensorStatus(int status) {
        proximityStatus = status;
        return 0;
    }

    @Override
    public int hmdGetProximitySensorStatus() {
        return proximityStatus;
    }

    @Override
    public int hmdGetProximitySensorDelayTime() {
        return proximityDelay;
    }

    @Override
    public int hmdSetProximitySensorDelayTime(int time) {
        proximityDelay = time;
        return 0;
    }

    @Override
    public int hmdGetScreenBrightness() {
        return brightness;
    }

    @Override
    public int hmdSetScreenBrightness(int value) {
        brightness = value;
        return 0;
    }

    @Override
    public int hmdIsExist() {
        return hmdExist;
    }

    @Override
    public void onResume() {
        resumed = true;
    }

    @Override
    public void onPause() {
        resumed = false;
    }
}
