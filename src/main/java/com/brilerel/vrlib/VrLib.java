package com.brilerel.vrlib;

import java.util.Locale;

/**
 * Holds the language that VRResUtils' language strings follow. It starts as the device's
 * language; VrActivity sets it again when it is created.
 */
public class VrLib {
    static String currentLanguage = Locale.getDefault().getLanguage();

    public static void setCurrentLanguage(String language) {
        currentLanguage = language;
    }
}
