/*
 * Unity player activity that starts the VRBSS overlay after the Unity view is set up and replaces
 * every orientation request with the one chosen by VRBSS.isForceLanscape, switching without a
 * rotation animation.
 */
package com.pelvivio.vrbss;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VRBSS.Init(this);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // The requested value is ignored; Rotate decides the orientation from VRBSS instead.
        Rotate();
    }

    public void Rotate()
    {
        // When unity force orientation as LANSCAPE, override unity behaviour
        super.setRequestedOrientation(VRBSS.isForceLanscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        winParams.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_JUMPCUT;
        win.setAttributes(winParams);
    }
}
