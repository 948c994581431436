/*
 * Stand-in for the VR runtime's native library behind QuasavexSDK's native methods (a Robolectric
 * shadow, listed in src/test/resources/robolectric.properties). It keeps the portal SDK's flags as
 * the runtime would, so that a run can show how the portal SDK was set up.
 */
package device;

import com.brilerel.vrlib.QuasavexSDK;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(QuasavexSDK.class)
public class ShadowQuasavexSDK {

    /** The flags the portal SDK was last set up with; 0 while it is not set up. */
    public static int portalFlags = 0;
    /** How many times the portal SDK was set up. */
    public static int portalInits = 0;

    @Implementation
    protected static void nativeInitPortalSdk(int flags) {
        portalFlags = flags;
        portalInits++;
    }

    /** Forgets what was kept; a test calls it before it starts. */
    public static void reset() {
        portalFlags = 0;
        portalInits = 0;
    }
}
