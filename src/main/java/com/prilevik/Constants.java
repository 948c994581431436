package com.prilevik;

/**
 * One row per country the device ships to: the country code, its locale ("ll_CC") and its time
 * zone, at the same index in all three arrays.
 */
public class Constants {
    public static final String[] COUNTRY_CODE_ARRAY = {
            "CN", "US", "GB", "EU", "DE", "FR", "ES", "IT", "JP", "KR", "TW", "HK", "CA", "AU"
    };

    public static final String[] LOCALE_ARRAY = {
            "zh_CN", "en_US", "en_GB", "en_GB", "de_DE", "fr_FR", "es_ES", "it_IT", "ja_JP", "ko_KR",
            "zh_TW", "zh_HK", "en_CA", "en_AU"
    };

    public static final String[] TIME_ZONE_ARRAY = {
            "Asia/Shanghai", "America/New_York", "Europe/London", "Europe/London", "Europe/Berlin",
            "Europe/Paris", "Europe/Madrid", "Europe/Rome", "Asia/Tokyo", "Asia/Seoul", "Asia/Taipei",
            "Asia/Hong_Kong", "America/Toronto", "Australia/Sydney"
    };
}
