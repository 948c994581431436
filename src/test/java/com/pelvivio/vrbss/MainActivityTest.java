/*
 * Drives MainActivity under Robolectric and checks the overlay it places over the UnityPlayer. The
 * overlay's VR button starts invisible. The static VRBSS calls change the requested orientation
 * and the button's visibility, and clicks flip the value GetVRM reports and the button's icon.
 * Each test launches a new activity, while VRBSS is reached statically.
 */
package com.pelvivio.vrbss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private Button button;

    @Before
    public void launch() {
        // setup() runs the activity through create, start and resume, so the layout exists before
        // the button is looked up.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        button = activity.findViewById(R.id.btnVRM);
    }

    /** The drawable resource that a background was loaded from. */
    private static int icon(View view) {
        // Asks Robolectric's bitmap shadow which resource id created the bitmap; the cast throws
        // ClassCastException if the background is not a BitmapDrawable.
        return shadowOf(((BitmapDrawable) view.getBackground()).getBitmap()).getCreatedFromResId();
    }

    @Test
    public void initPutsTheOverlayOverThePlayerWithItsButtonHidden() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        // The button's parent is an overlay container, and that container's parent is the content
        // view, so the overlay sits in content beside the player at index 0.
        assertSame(content, ((View) button.getParent()).getParent());
        assertEquals(View.INVISIBLE, button.getVisibility());
        assertEquals("VR", button.getText().toString());
    }

    @Test
    public void forcedOrientationRotatesAndShowsTheButtonInLandscapeOnly() {
        // In these checks, argument 0 yields portrait and keeps the button hidden, and 7 yields
        // landscape and shows it.
        VRBSS.SetForceLanscape(0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(View.INVISIBLE, button.getVisibility());
        // The engine's own request ends in the forced orientation too.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        VRBSS.SetForceLanscape(7);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, button.getVisibility());
    }

    @Test
    public void hideEnablesTheButtonAndEachClickTogglesVrMode() {
        // Before Hide, a click leaves the mode at 0, so the hidden button does not toggle it.
        button.performClick();
        assertEquals(0, VRBSS.GetVRM());
        VRBSS.Hide();
        assertEquals(View.VISIBLE, button.getVisibility());
        // The icon shows the other mode: GetVRM 0 shows ic_vrm_1, and GetVRM 1 shows ic_vrm_0.
        assertEquals(R.drawable.ic_vrm_1, icon(button));
        button.performClick();
        assertEquals(1, VRBSS.GetVRM());
        assertEquals(R.drawable.ic_vrm_0, icon(button));
        button.performClick();
        assertEquals(0, VRBSS.GetVRM());
        assertEquals(R.drawable.ic_vrm_1, icon(button));
    }
}
