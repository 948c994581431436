/*
 * Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer). The engine itself is
 * not part of this project: this plain FrameLayout holds the SurfaceView that the engine renders to,
 * remembers whether the engine is paused, and keeps each message that the engine's scripts would get
 * through UnitySendMessage so that a run can show it.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    /** Each message sent to the scripts, as "object.method(message)", oldest first. */
    public static final List<String> sentMessages = new ArrayList<String>();

    public boolean paused = true;

    public UnityPlayer(Context context) {
        super(context);
        addView(new SurfaceView(context));
    }

    public View getView() {
        return this;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        synchronized (sentMessages) {
            sentMessages.add(gameObject + "." + method + "(" + message + ")");
        }
    }
}
