/*
 * Stand-in for an HMD plugged into the phone's HDMI port: the device then has a second display, an
 * external presentation display named "HDMI Screen". plugIn adds it to Robolectric's displays.
 */
package device;

import android.hardware.display.DisplayManagerGlobal;
import android.view.Display;
import android.view.DisplayInfo;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class HdmiScreen {

    /** Adds the HDMI display. */
    public static void plugIn() {
        int id = ShadowDisplayManager.addDisplay("w1920dp-h1080dp", "HDMI Screen");
        DisplayInfo info = new DisplayInfo(DisplayManagerGlobal.getInstance().getDisplayInfo(id));
        info.type = Display.TYPE_EXTERNAL;
        info.flags |= Display.FLAG_PRESENTATION;
        ReflectionHelpers.callInstanceMethod(Shadow.extract(DisplayManagerGlobal.getInstance()), "changeDisplay",
                ClassParameter.from(int.class, id), ClassParameter.from(DisplayInfo.class, info));
    }
}
