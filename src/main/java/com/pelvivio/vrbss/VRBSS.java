/*
 * Static controller for a single button overlaid on the Unity content view that toggles a VR mode
 * flag. Init inflates the overlay on the UI thread and leaves the button hidden; Hide later
 * enables clicks and shows it; each click flips isVRMasVR and swaps the button image, and GetVRM
 * reports the flag. SetForceLanscape changes the orientation through MainActivity.Rotate and shows
 * or hides the button. All view work is posted with runOnUiThread.
 */
package com.pelvivio.vrbss;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import java.util.Formatter;

public class VRBSS {

    private static Activity unityActivity;
    private static FrameLayout unityLayout;
    private static View ovrView;
    private static Button btnVRM;
    // -- Resources --
    private static Drawable imgVRM0, imgVRM1;

    // --- VRM Section ---
    private static boolean isVRMEnable = false;
    public static boolean isForceLanscape = true;
    /**
     * Volatile because the click handler writes it on the UI thread while GetVRM may read it from
     * the caller's thread.
     */
    private static volatile boolean isVRMasVR = false;

    public static void LogT(String strMessage) {
        Log.d("Unity", strMessage);
    }
    /**
     * Formats with java.util.Formatter, so the arguments must match the format specifiers or an
     * IllegalFormatException is thrown.
     */
    public static void LogT(String strMessage, Object... args) {
        Formatter formatter = new Formatter();
        formatter.format(strMessage, args);
        Log.d("Unity", formatter.toString());
    }
    public static void LogE(String strMessage) {
        Log.e("Unity", strMessage);
    }
    public static void LogE(String strMessage, Object... args) {
        Formatter formatter = new Formatter();
        formatter.format(strMessage, args);
        Log.e("Unity", formatter.toString());
    }

    /**
     * Any nonzero value means landscape, e.g. 0 gives portrait. Requires Init to have run, and the
     * activity must be a MainActivity for the cast in the posted task.
     */
    public static void SetForceLanscape(int landscape) {
        isForceLanscape = landscape != 0;
        unityActivity.runOnUiThread(new Runnable() {
            public void run() {
                ((MainActivity) unityActivity).Rotate();
                btnVRM.setVisibility( isForceLanscape ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    public static void Init(Activity _unityActivity)
    {
        // Resets both flags so a new activity starts with VR mode off and clicks ignored until
        // Hide.
        isVRMasVR = isVRMEnable = false;
        unityActivity = _unityActivity;
        unityActivity.runOnUiThread(new Runnable() {
            public void run() {
                View unityActivityView = unityActivity.getWindow().getDecorView().findViewById(android.R.id.content);
                LogT("VRBSS.Init:UNITY_VIEW_CLASS=%s", (unityActivityView == null ? "NULL" : unityActivityView.getClass().getCanonicalName()));
                try {
                    if (unityActivityView != null) {
                        // Throws ClassCastException if the content view is not a FrameLayout; the
                        // catch below then clears unityLayout.
                        unityLayout = (FrameLayout) unityActivityView;
                        ovrView = unityActivity.getLayoutInflater().inflate(R.layout.overlay, null);
                        if (ovrView != null) {
                            unityLayout.addView(ovrView);
                            // Get Images
                            imgVRM0 = unityActivity.getResources().getDrawable(R.drawable.ic_vrm_0, null);
                            imgVRM1 = unityActivity.getResources().getDrawable(R.drawable.ic_vrm_1, null);
                            btnVRM = ovrView.findViewById(R.id.btnVRM);
                            btnVRM.setOnClickListener(OnClick_VRM);
                            // Starts hidden with imgVRM1, since isVRMasVR was just reset to false.
                            UpdateVRMButton(false);
                        } else {
                            LogE("VRBSS.Show.ERROR: Can't Get Unity LayoutInflater for overlay");
                            unityLayout = null;
                        }
                    }
                } catch (Exception ex) {
                    LogE("VRBSS.Init.ERROR: %s", ex.toString());
                    unityLayout = null;
                }
            }
        });
    }

    public static void Show() {
        LogT("VRBSS.Show, activity=%s", (unityActivity == null ? "NULL" : unityActivity.toString()));
        unityActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (unityLayout != null) {
                        // !!! ASSUME LAYOUT EXISTS
                    }
                } catch (Exception ex) {
                    LogE("VRBSS.Show.ERROR: %s", ex.toString());
                    unityLayout = null;
                }
            }
        });
    }

    private static void UpdateVRMButton(boolean isVisible) {
        // imgVRM0 marks VR mode on, imgVRM1 off. Needs btnVRM from Init and must run on the UI
        // thread.
        btnVRM.setBackground(isVRMasVR ? imgVRM0 : imgVRM1);
        btnVRM.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    public static void Hide() {
        if (unityActivity == null)
            LogE("VRBSS.Hide.ERROR: unityActivity is NULL");
        else unityActivity.runOnUiThread(new Runnable() {
            public void run() {
                LogT("VRBSS.Hide() isVRMasVR:%s", isVRMasVR ? "Y" : "N");
                if (unityLayout == null)
                    LogE("VRBSS.Hide.ERROR: unityLayout is NULL");
                // Set even when unityLayout is null, which is only logged; from now on clicks
                // toggle the mode.
                isVRMEnable = true;
                UpdateVRMButton(true);
            }
        });
    }

    public static int GetVRM() { return isVRMasVR ? 1 : 0; }

    // OnClick
    private static View.OnClickListener OnClick_VRM = new View.OnClickListener() {
        public void onClick(View v) {
            // Clicks before Hide has run are ignored; after that, e.g. false becomes true and the
            // button shows imgVRM0.
            if (isVRMEnable) {
                isVRMasVR = !isVRMasVR;
                LogE("VRBSS.OnClick_VRM: isVRMasVR=%s", (isVRMasVR ? "ON" : "OFF"));
                UpdateVRMButton(true);
            }
        }
    };

}
