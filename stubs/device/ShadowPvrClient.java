/*
 * Stand-in for the VR runtime's native library behind PvrClient's native methods (a Robolectric
 * shadow, listed in src/test/resources/robolectric.properties). It keeps what native code is given,
 * in order, so that a run can show it: the client's init, display interrupts, client status events,
 * display info refreshes and HMD tracking resets. It answers the HMD battery level and status from
 * the HMD's state, hmdBatteryLevel and hmdBatteryStatus, which a run sets.
 */
package device;

import com.brilerel.vrlib.PvrClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Implements(PvrClient.class)
public class ShadowPvrClient {

    /** The HMD's battery: level in percent and charge status, as the device reports them. */
    public static volatile int hmdBatteryLevel = 100;
    public static volatile int hmdBatteryStatus = 0;
    /** Each call that reached native code, oldest first, e.g. "displayInterrupt(42)". */
    public static final List<String> calls = new ArrayList<String>();
    /** How many times the HMD battery level was read. */
    public static volatile int batteryReads = 0;

    private static void call(String call) {
        synchronized (calls) {
            calls.add(call);
        }
    }

    /** The calls so far that start with the given name. */
    public static List<String> calls(String name) {
        List<String> found = new ArrayList<String>();
        synchronized (calls) {
            for (String call : calls) {
                if (call.startsWith(name + "(")) {
                    found.add(call);
                }
            }
        }
        return found;
    }

    @Resetter
    public static void reset() {
        hmdBatteryLevel = 100;
        hmdBatteryStatus = 0;
        batteryReads = 0;
        synchronized (calls) {
            calls.clear();
        }
    }

    @Implementation
    protected static void resetTrackingForHmd(int resetType) {
        call("resetTrackingForHmd(" + resetType + ")");
    }

    @Implementation
    protected static int getHmdBatteryLevel() {
        batteryReads++;
        return hmdBatteryLevel;
    }

    @Implementation
    protected static int getHmdBatteryStatus() {
        return hmdBatteryStatus;
    }

    @Implementation
    protected void initNative() {
        call("initNative()");
    }

    @Implementation
    protected void clientStatusNotify(int event, int[] eventData, int length) {
        int[] data = eventData == null ? new int[0] : Arrays.copyOf(eventData, length);
        call("clientStatusNotify(" + event + ", " + Arrays.toString(data) + ")");
    }

    @Implementation
    protected void displayInterrupt(long timestamp) {
        call("displayInterrupt(" + timestamp + ")");
    }

    @Implementation
    protected void updateDisplayInfo() {
        call("updateDisplayInfo()");
    }
}
