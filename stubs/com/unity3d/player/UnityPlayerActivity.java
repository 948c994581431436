/*
 * Stand-in for the Unity engine's activity (com.unity3d.player.UnityPlayerActivity). The engine is
 * not part of this project: this plain Activity shows the player view as its content, keeps it in
 * mUnityPlayer, makes itself UnityPlayer.currentActivity and pauses and resumes the player with
 * its own lifecycle.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
    }
}
