package com.brilerel.vrlib;

import android.app.ActivityThread;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The SDK's UI resource table, read from the app's asset vrres.json. It has one section for each
 * type: 0 text size, 1 colour, 2 language string, 3 character space, 4 config value, 5 drawable
 * path. The language section holds one object for each language and follows VrLib's current
 * language. An absent key gives 0 for numbers and null for strings.
 */
public class VRResUtils {
    public static final String TAG = "VRResUtils";
    private static final String ASSET_NAME = "vrres.json";
    static final String[] SECTIONS = {"textSize", "color", "lang", "charSpace", "config", "drawable"};

    public static class ResID {
        public static class ID_LGP_PERMISSION_TOAST {
            public static final String ID_ENABLE = "lgp_permission_toast.enable";
            public static final String ID_TEXT = "lgp_permission_toast.text";
            public static final String ID_TEXTCOLOR = "lgp_permission_toast.text_color";
            public static final String ID_BACKGROUND = "lgp_permission_toast.background";
            public static final String ID_TEXTSIZE = "lgp_permission_toast.text_size";
        }

        public static class ID_LGP_MAIN_SCREEN {
            public static class IMAGE {
                public static final String ID_DRAWABLE = "lgp_main_screen.image.drawable";
            }
        }
    }

    private static JSONObject table;

    /**
     * Loads the table once from the assets of the running application; no caller hands a Context,
     * so the process's application is used. A missing or broken file is logged and reads as empty.
     */
    static synchronized JSONObject getTable() {
        if (table != null) {
            return table;
        }
        try {
            Context context = ActivityThread.currentApplication();
            InputStream in = context.getAssets().open(ASSET_NAME);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            in.close();
            table = new JSONObject(bos.toString("UTF-8"));
            return table;
        } catch (Exception e) {
            Log.e(TAG, "cannot read " + ASSET_NAME + ": " + e);
            return new JSONObject();
        }
    }

    private static Object getValue(String name, int type) {
        if (name == null || type < 0 || type >= SECTIONS.length) {
            return null;
        }
        JSONObject section = getTable().optJSONObject(SECTIONS[type]);
        if (section != null && type == 2) {
            section = section.optJSONObject(VrLib.currentLanguage);
        }
        return section == null ? null : section.opt(name);
    }

    public static String getStringValue(String name, int type) {
        Object value = getValue(name, type);
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }

    public static int getIntValue(String name, int type) {
        Object value = getValue(name, type);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public static float getFloatValue(String name, int type) {
        Object value = getValue(name, type);
        return value instanceof Number ? ((Number) value).floatValue() : 0f;
    }

    /**
     * A value that is a JSON object or array, as JSON text; null for anything else.
     */
    public static String getObjectArray(String name, int type) {
        Object value = getValue(name, type);
        return value instanceof JSONObject || value instanceof JSONArray ? value.toString() : null;
    }

    public static int getTextSize(String name) {
        return getIntValue(name, 0);
    }

    /**
     * Colours are written as Color.parseColor reads them ("#RRGGBB" or "#AARRGGBB").
     */
    public static int getColorRes(String name) {
        String color = getStringValue(name, 1);
        return color == null ? 0 : Color.parseColor(color);
    }

    public static String getLangString(String tag) {
        return getStringValue(tag, 2);
    }

    public static int getCharSpace(String name) {
        return getIntValue(name, 3);
    }

    public static int getConfigInt(String name) {
        return getIntValue(name, 4);
    }

    public static String getConfigString(String name) {
        return getStringValue(name, 4);
    }

    public static String getDrawableLocation(String sourceResName) {
        return getStringValue(sourceResName, 5);
    }
}
