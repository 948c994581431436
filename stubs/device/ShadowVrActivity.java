/*
 * Stand-in for the native VR app's library behind VrActivity's native methods (a Robolectric shadow,
 * listed in src/test/resources/robolectric.properties). The native side of a VR app renders to the
 * surface and follows the activity's lifecycle; this stand-in keeps each call it is given, in order,
 * so that a run can show what reached native code.
 */
package device;

import android.view.Surface;

import com.brilerel.vrlib.VrActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

import java.util.ArrayList;
import java.util.List;

@Implements(VrActivity.class)
public class ShadowVrActivity extends ShadowActivityGroup {

    /** Each native call, oldest first, as "name(appPtr)" or "name(appPtr, surface)". */
    public static final List<String> calls = new ArrayList<String>();
    /** The surface that native code renders to now; null before the first and after its destruction. */
    public static Surface surface;

    private static void call(String name, long appPtr) {
        synchronized (calls) {
            calls.add(name + "(" + appPtr + ")");
        }
    }

    @Implementation
    protected static void nativeSurfaceChanged(long appPtr, Surface surface) {
        ShadowVrActivity.surface = surface;
        synchronized (calls) {
            calls.add("nativeSurfaceChanged(" + appPtr + ", " + surface + ")");
        }
    }

    @Implementation
    protected static void nativeSurfaceDestroyed(long appPtr) {
        surface = null;
        call("nativeSurfaceDestroyed", appPtr);
    }

    @Implementation
    protected static void nativePause(long appPtr) {
        call("nativePause", appPtr);
    }

    @Implementation
    protected static void nativeResume(long appPtr) {
        call("nativeResume", appPtr);
    }

    @Implementation
    protected static void nativeDestroy(long appPtr) {
        call("nativeDestroy", appPtr);
    }

    /** Forgets what was kept; a test calls it before it starts. */
    public static void reset() {
        synchronized (calls) {
            calls.clear();
        }
        surface = null;
    }
}
