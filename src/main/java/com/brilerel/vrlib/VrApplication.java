package com.brilerel.vrlib;

import android.app.Activity;
import android.app.Application;

/**
 * The application of a native VR app. VrActivity registers itself here while it is resumed and
 * clears the registration when it pauses.
 */
public class VrApplication extends Application {
    private Activity hostActivity = null;

    public void setHostActivity(Activity activity) {
        hostActivity = activity;
    }
}
