/*
 * Checks how the resource table behind VRResUtils answers lookups through VrActivity's static
 * getters, section by section. A key found only in another section gives zero or null. The
 * language set through VrLib picks which language entry is used. Two tests edit the live table
 * returned by VRResUtils.getTable to steer VRDataUtils, then restore the old value in a finally
 * block so later tests see the table as shipped.
 */
package com.brilerel.vrlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.brilerel.vrlib.VRResUtils.ResID;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class VRResUtilsTest {
    Activity activity;

    /**
     * The language is static state, so every test starts from English; the activity is only needed
     * as a context for starting the toast service.
     */
    @Before
    public void setUp() {
        VrLib.setCurrentLanguage("en");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Puts English back after languageSwitch has set Korean or French, even when one of its
     * assertions fails.
     */
    @After
    public void tearDown() {
        VrLib.setCurrentLanguage("en");
    }

    @Test
    public void textSizeSection() {
        assertEquals(32, VrActivity.getTextSize("menu_title"));
        assertEquals(24, VrActivity.getIntValue(ResID.ID_LGP_PERMISSION_TOAST.ID_TEXTSIZE, 0));
    }

    @Test
    public void colorSection() {
        // getColorRes parses the entry into an ARGB int, while getStringValue returns the table's
        // text as written.
        assertEquals(0xFF33B5E5, VrActivity.getColorRes("menu_title"));
        assertEquals("#CC000000", VrActivity.getStringValue(ResID.ID_LGP_PERMISSION_TOAST.ID_BACKGROUND, 1));
    }

    @Test
    public void languageSection() {
        assertEquals("Settings", VrActivity.getLangString("menu_title"));
    }

    @Test
    public void charSpaceSection() {
        assertEquals(2, VrActivity.getCharSpace("menu_title"));
    }

    @Test
    public void configSection() {
        assertEquals(3, VrActivity.getConfigInt("menu_columns"));
        assertEquals("com.prilevik.launcher", VrActivity.getConfigString("home_package"));
        assertEquals(0.5f, VrActivity.getFloatValue("fade_seconds"), 0f);
        // An array entry comes back as its JSON text, not as a parsed list.
        assertEquals("[\"video\",\"gallery\",\"settings\"]", VrActivity.getObjectOrArray("menu_items", 4));
    }

    @Test
    public void drawableSection() {
        assertEquals("/product/etc/lgp_main_screen.png",
                VrActivity.getDrawableLocation(ResID.ID_LGP_MAIN_SCREEN.IMAGE.ID_DRAWABLE));
    }

    @Test
    public void absentKeyGivesTypeDefault() {
        // Present in another section only, or nowhere.
        assertEquals(0, VrActivity.getTextSize("home_package"));
        // Lookups stay inside their own section: a number getter gives 0 and a string or object
        // getter gives null when the key is missing there.
        assertEquals(0, VrActivity.getColorRes("menu_columns"));
        assertEquals(0f, VrActivity.getFloatValue("nothing"), 0f);
        assertNull(VrActivity.getConfigString("menu_title"));
        assertNull(VrActivity.getObjectOrArray("home_package", 4));
    }

    @Test
    public void languageSwitch() {
        VrLib.setCurrentLanguage("ko");
        assertEquals("설정", VrActivity.getLangString("menu_title"));
        VrLib.setCurrentLanguage("fr");
        // There is no French entry and the lookup does not fall back to English, so the result is
        // null.
        assertNull(VrActivity.getLangString("menu_title"));
    }

    @Test
    public void permissionToastFromTable() throws Exception {
        // With every argument null the toast takes its text, colors and size from the table; it is
        // sent as a service intent whose toast_flag extra is a JSON object, with the size as the
        // string 24.
        VRDataUtils.startToastActivity(activity, null, null, null, null);
        Intent intent = shadowOf(activity).getNextStartedService();
        assertEquals(VRDataUtils.agentPackageName, intent.getPackage());
        JSONObject toast = new JSONObject(intent.getStringExtra("toast_flag"));
        assertEquals("Take off the headset to answer the permission request", toast.get("text"));
        assertEquals("#FFFFFFFF", toast.get("textColor"));
        assertEquals("#CC000000", toast.get("backgroundColor"));
        assertEquals("24", toast.get("textSize"));

        // The enable flag lives in the config section; setting it to 0 makes startToastActivity
        // start no service at all.
        JSONObject config = VRResUtils.getTable().getJSONObject("config");
        config.put(ResID.ID_LGP_PERMISSION_TOAST.ID_ENABLE, 0);
        try {
            VRDataUtils.startToastActivity(activity, null, null, null, null);
            assertNull(shadowOf(activity).getNextStartedService());
        } finally {
            config.put(ResID.ID_LGP_PERMISSION_TOAST.ID_ENABLE, 1);
        }
    }

    @Test
    public void mainScreenImageFromTable() throws Exception {
        // A 3 by 2 PNG in a temp file lets the width check prove that getLoacalBitmap decoded the
        // file named by the drawable entry.
        File png = File.createTempFile("main", ".png");
        png.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        JSONObject drawable = VRResUtils.getTable().getJSONObject("drawable");
        String shipped = drawable.getString(ResID.ID_LGP_MAIN_SCREEN.IMAGE.ID_DRAWABLE);
        drawable.put(ResID.ID_LGP_MAIN_SCREEN.IMAGE.ID_DRAWABLE, png.getPath());
        try {
            assertEquals(3, VRDataUtils.getLoacalBitmap().getWidth());
        } finally {
            drawable.put(ResID.ID_LGP_MAIN_SCREEN.IMAGE.ID_DRAWABLE, shipped);
        }
    }
}
