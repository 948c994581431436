/*
 * Launches MainActivity, then calls VRBSS's static methods and clicks the VR button in turn. After
 * each step it prints the button's visibility, the resource name of its background bitmap and the
 * requested orientation. Each step's output reflects the state left by all the steps before it, so
 * their order matters.
 */
package com.pelvivio.vrbss;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: Android launches MainActivity (here Robolectric does), then this plays the Unity
 * scripts' part and prints what the screen shows after each step.
 * Run: mvn -q -Pstart test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private MainActivity activity;

    @Test
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        show("launched");
        VRBSS.Hide();
        show("VRBSS.Hide()");
        ((Button) activity.findViewById(R.id.btnVRM)).performClick();
        show("click on the VR button");
        VRBSS.SetForceLanscape(0);
        show("VRBSS.SetForceLanscape(0)");
        VRBSS.SetForceLanscape(1);
        show("VRBSS.SetForceLanscape(1)");
        System.out.println("VRBSS.GetVRM() = " + VRBSS.GetVRM());
    }

    private void show(String step) {
        Button button = activity.findViewById(R.id.btnVRM);
        String icon = "none";
        if (button.getBackground() instanceof BitmapDrawable) {
            // Robolectric records the resource id a bitmap was decoded from, and that id is mapped
            // back to its entry name. A background that is not a bitmap prints as none.
            int id = shadowOf(((BitmapDrawable) button.getBackground()).getBitmap()).getCreatedFromResId();
            icon = activity.getResources().getResourceEntryName(id);
        }
        int orientation = activity.getRequestedOrientation();
        // Any orientation other than landscape or portrait, including the unspecified default,
        // prints as not requested yet.
        System.out.println(step + ": button " + (button.getVisibility() == View.VISIBLE ? "visible" : "hidden")
                + ", icon " + icon + ", orientation "
                + (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? "landscape"
                : orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? "portrait" : "not requested yet"));
    }
}
