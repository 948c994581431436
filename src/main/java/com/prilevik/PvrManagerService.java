/*
 * Implements a binder service that lets clients register event listeners in three groups and
 * broadcast string events to one group. It also forwards display feature settings to
 * SurfaceFlinger as raw binder transactions, and maps brightness levels onto the system
 * screen-brightness setting. Construction runs initialize(), which may apply a country code read
 * from a persisted file, setting the Wi-Fi country, locale and time zone through
 * updateUserSettings, and which caches the default brightness and the headset display type.
 * Brightness calls pick a level table from the display type, derive the current level from the
 * stored brightness setting, then write the new value into Settings.System. Country codes map to
 * locales and time zones through parallel arrays in Constants that share one index.
 */
package com.prilevik;

import android.app.AlarmManager;
import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.Parcel;
import android.os.PowerManager;
import android.os.Process;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.android.internal.app.LocalePicker;

import java.io.File;
import java.io.FileReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PvrManagerService extends IPvrManagerService.Stub {
    private static final String TAG = "PvrManagerService";
    
    private Context mContext;
    
    /**
     * Listener maps, one per callback type, keyed by the id the client passes; concurrent maps let
     * sendMessageFromMap remove entries through its iterator while other calls register or remove
     * listeners.
     */
    private Map<String, IPvrCallback> mTypeAllCallbacks = new ConcurrentHashMap<>();
    private Map<String, IPvrCallback> mTypeBoxCallbacks = new ConcurrentHashMap<>();
    private Map<String, IPvrCallback> mTypeHmdCallbacks = new ConcurrentHashMap<>();
    /**
     * Last value successfully forwarded for each feature id; filled only by setSystemFeatures and
     * read back by getSystemFeatures.
     */
    private HashMap<Integer, String> mSystemFeatures = new HashMap<>();

    //for brightness
    private  int	mDefaultBrightness;
    private  Uri	mBrightnessUri;
    /**
     * Result of calculateBrightnessLevels: [0] is the number of levels, [1] the current 1-based
     * level, and the rest a copy of the level table.
     */
    private  int[] 	mBrightnessLevels;
	private  int  	mCurrentBrightnessLevel;
	private  PowerManager  mPowerManager;

	private String mHmdType ;

    /**
     * Raw brightness values per level, ascending; level n uses entry n-1. This four-entry table
     * serves two recognised display types and any unknown type.
     */
    private   int[] mLevelsDefault =  { 1,43, 128, 213};

    private    int[] mLevelsBoe       =  { 1,55,92,128,164,201,237};

	private    int[] mLevelsSamsung =  { 1,26,52,78,103,129,154,180,205,230};


	private    int[] 			mLevelArray;
	private    int   			mSettingBrightness ;
	private int					mTargetBrightness;
	private int					mTotalLevel;
	private int 				mLevels[];

	public PvrManagerService(Context context) {
        super();
        mContext = context;
        initialize();
    }

    /**
     * Maps a 1-based level to a raw brightness value from the current table. A level above
     * totalLevel is clamped to it, so with the four-entry table setLevel 9 gives entry 3, value
     * 213, and setLevel 3 gives 128. If totalLevel differs from the table length the default
     * brightness is returned instead, and level 0 gives 0, which turns the screen off.
     */
    private int calculateScreenBrightness(int totalLevel,int setLevel) {
        int settingBrightnessValue = 0;
		mLevelArray = getBrightnessLevels();

		if ( totalLevel < setLevel    ) {
			setLevel = totalLevel;
		}

    	if ( mLevelArray.length !=  totalLevel) {
			Log.e(TAG, "please check totalLevel is right,the value should be from getScreenBrightnessLevel()[0]");
			settingBrightnessValue = mDefaultBrightness;
        } else if ( setLevel ==0 ) {
			Log.w(TAG, ">>calculatorScreenBrightnForSetting setLevel 0,so screen will turned off ");
			settingBrightnessValue = 0;
		} else  {
			Log.i(TAG, ">>calculatorScreenBrightnForSetting value = "+ mLevelArray[setLevel-1]);
			settingBrightnessValue =  mLevelArray[setLevel-1];
		}

		return settingBrightnessValue;
    }

    /**
     * Linear search of the country table; the matching index picks the time zone from the parallel
     * array. Returns an empty string when the code is not listed, which updateUserSettings treats
     * as leaving the time zone unchanged.
     */
    private String getTimeZoneForCountry(String countryCode) {
        String timeZone = "";

        for (int i = 0; i < Constants.COUNTRY_CODE_ARRAY.length; i++) {
            if (Constants.COUNTRY_CODE_ARRAY[i].equals(countryCode)) {
                timeZone = Constants.TIME_ZONE_ARRAY[i];
                Log.v(TAG,"time zone id correspond to countrycode:" + countryCode + " is:" + timeZone);
                break;
            }
        }

        return timeZone;
    }

    private void initialize() {
		initUserSettings();
		initScreenSettings();
    }

    /**
     * Adds a listener only if the id is new; a second registration under the same id is logged and
     * ignored, so the first listener stays.
     */
    private void registerCallback(Map map, String key, IPvrCallback callback) {
        if (!map.containsKey(key)) {
            map.put(key, callback);
        } else {
            Log.e(TAG, key + " has added already.");
        }
    }

    /**
     * Sends the same bundle, holding event under the key id, to every listener in the map; id does
     * not pick a listener. An empty map sends nothing.
     */
    private void sendMessageFromMap(Map map, String id, String event) {
        Bundle bundle = new Bundle();
        bundle.putString(id, event);
        
        if (map.size() > 0) {
            for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry entry = (Map.Entry)iterator.next();
                IPvrCallback value = (IPvrCallback)entry.getValue();
                try {
                    value.onEventChanged(bundle);
                } catch(RemoteException e) {
                    Log.e(TAG, "Exception occured when sendPvrMessageFromMap :" + e.toString());
                    // The listener's process is gone: drop it, and go on with the others.
                    if (e instanceof DeadObjectException) {
                        iterator.remove();
                    }
                }
            }
        } 
    }

    /**
     * Sends an int and two strings to SurfaceFlinger, parsed from a comma-separated value such as
     * "1,abc,". The -1 limit keeps trailing empty fields, so that example yields three fields with
     * an empty third, which is sent as "default". Any field count other than three returns false
     * without sending.
     */
    private boolean sendThreeFieldsToSurfaceFlinger(int code, String value) {
        boolean result = false;
        if (value != null) {
            String values[] = value.split(",", -1);
            if ((values != null) && (values.length == 3)) {
                try {
                    IBinder binder = ServiceManager.getService("SurfaceFlinger");
                    if (binder != null) {
                        Parcel data = Parcel.obtain();
                        // The write order, token then int then strings, must match what the
                        // receiving side reads for this code.
                        data.writeInterfaceToken("android.ui.ISurfaceComposer");
                        data.writeInt(Integer.valueOf(values[0]));
                        data.writeString(values[1]);
                        if (values[2].equals("")) {
                            data.writeString("default");
                        }else{
                            data.writeString(values[2]);
                        }
                        // No reply parcel is read, so success here means only that the transaction
                        // was handed over without a RemoteException.
                        binder.transact(code, data, null, 0);
                        data.recycle();
                        result = true;
                    }
                } catch (RemoteException e) {
                    Log.e(TAG,"sendDatatoSurfaceFligner error");
                }
            }
        }
        return result;
    }

    /**
     * Accepts a locale only if it equals, language and country both, one of the locales in the
     * system's asset list.
     */
    private boolean isLocaleSupported(Locale locale) {
        List<LocalePicker.LocaleInfo> languageList = LocalePicker.getAllAssetLocales(mContext,
                false);
        for (LocalePicker.LocaleInfo localeInfo : languageList) {
            if (locale.equals(localeInfo.getLocale())) {
                return true;
            }
        }
        return false;
    }
		
	/**
	 * Builds the level array from the table and the stored brightness setting. The current level
	 * is the index of the first entry above the setting, which equals the number of entries at or
	 * below it. A setting at or above the last entry counts as the top level. With the four-entry
	 * table and a setting of 100, the first larger entry is 128 at index 2, giving {4, 2, 1, 43,
	 * 128, 213}. A setting of 0 gives level 0.
	 */
	private	int[] calculateBrightnessLevels( int[] tmpLevels ) {
	
			mBrightnessLevels = new int[2+tmpLevels.length];
			mSettingBrightness = Settings.System.getInt(mContext.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS, mDefaultBrightness);

			Log.i(TAG, "PvrManagerService >>calculatorScreenBrightnessLevel mSettingBrightnessValue = "+ mSettingBrightness );

			if ( mSettingBrightness < tmpLevels[tmpLevels.length -1] ) {
				for ( int i = 0; i< tmpLevels.length; i++ ) {
					if ( mSettingBrightness < tmpLevels[i] ){
						mBrightnessLevels[1] = i;
						break;
					}
				}
			} else  {
				mBrightnessLevels[1] = tmpLevels.length;
			}

			mBrightnessLevels[0] = tmpLevels.length;
			System.arraycopy(tmpLevels,0,mBrightnessLevels,2,tmpLevels.length);

			Log.i(TAG,"brightnell level ayyay = " + Arrays.toString(mBrightnessLevels));
		return mBrightnessLevels;
	}

    /**
     * Finds the country in the table and builds a Locale from the matching "language_COUNTRY"
     * string. A locale the system cannot show falls back to Locale.US. A country not in the table
     * returns null, and the caller then leaves the locale unchanged.
     */
    private Locale getLocaleForCountry(String countryCode) {
        Locale locale = null;

        for (int i = 0; i < Constants.COUNTRY_CODE_ARRAY.length; i++) {
            if (Constants.COUNTRY_CODE_ARRAY[i].equals(countryCode)) {
                String localeStr = Constants.LOCALE_ARRAY[i];
                String[] localeArr = localeStr.split("_");
                locale = new Locale(localeArr[0], localeArr[1]);
                Log.v(TAG, "Locale correspond to countrycode:" + countryCode + " is:" + locale);
                if (!isLocaleSupported(locale)) {
                    Log.v(TAG, "Locale(Language):" + locale + " is not supported by system,so we set it to en_US");
                    locale = Locale.US;
                }

                break;
            }
        }
        return locale;
    }

    /**
     * Runs once at construction. A non-empty "user_settings_initialized" global setting means a
     * country code was applied before, so nothing is done. Otherwise the persisted country-code
     * file is read whole, one character at a time, and its trimmed text is passed to
     * updateUserSettings.
     */
    private void initUserSettings() {
        boolean userSettingsInited = !TextUtils.isEmpty(Settings.Global.getString(mContext.getContentResolver(), "user_settings_initialized"));
        if (userSettingsInited) {
            Log.i(TAG,"User Settings has been initialized,do not do it again.");
        } else{
            File countryCodeFile = new File("/persist/picoconfig/countryCode");
            if (countryCodeFile.exists() && countryCodeFile.canRead()) {
                String countryCode = "";
                try (FileReader reader = new FileReader("/persist/picoconfig/countryCode")) {
                    for (;;) {
                        int read = reader.read();
                        if (read == -1) {
                            break;
                        }
                        countryCode += (char) read;
                    }
                    Log.v(TAG,"countryCode read from file:" + countryCode);
                }catch (Exception e) {
                    Log.e(TAG,"Exception occurs when initUserSettings:", e);
                }
                // This also runs after a read error, with whatever text was read before it; an
                // empty result then fails validation in updateUserSettings.
                updateUserSettings(countryCode.trim());
            } else {
                Log.w(TAG,"Please make sure /persist/picoconfig/countryCode exists and you have right access to read it");
            }
        }
    }

    /**
     * Sends a single int, parsed from value, to SurfaceFlinger under the given transaction code; a
     * null value returns false without contacting it.
     */
    private boolean sendIntToSurfaceFlinger(int code, String value) {
        boolean result = false;
        if (value != null) {
            try {
                IBinder binder = ServiceManager.getService("SurfaceFlinger");
                if (binder != null) {
                    Parcel data = Parcel.obtain();
                    data.writeInterfaceToken("android.ui.ISurfaceComposer");
                    data.writeInt(Integer.valueOf(value));
                    binder.transact(code, data, null, 0);
                    data.recycle();
                    result = true;
                }
            }catch (RemoteException e) {
                Log.e(TAG,"sendDatatoSurfaceFligner error");
            }
        }
        return result;
    }

	/**
	 * Caches the default brightness, the headset display type from a system property ("none" when
	 * unset), and the brightness setting's URI used later to notify observers.
	 */
	private void initScreenSettings() {
		mPowerManager = (PowerManager)mContext.getSystemService(Context.POWER_SERVICE);
		mDefaultBrightness = mPowerManager.getDefaultScreenBrightnessSetting();		
		mHmdType = SystemProperties.get("ro.quasavex.hmd.type","none");
					Log.i(TAG,">>initScreenSettings mHmdType is " + mHmdType);
		mBrightnessUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
	}


    /**
     * Works like the three-field sender but uses a plain split, which drops trailing empty fields:
     * "1,abc," becomes two fields and is sent, while "1" or "1,a,b" returns false.
     */
    private boolean sendTwoFieldsToSurfaceFlinger(int code, String value) {
        boolean result = false;
        if (value != null) {
            String values[] = value.split(",");
            if ((values != null) && (values.length == 2)) {
                try {
                    IBinder binder = ServiceManager.getService("SurfaceFlinger");
                    if (binder != null) {
                        Parcel data = Parcel.obtain();
                        data.writeInterfaceToken("android.ui.ISurfaceComposer");
                        data.writeInt(Integer.valueOf(values[0]));
                        data.writeString(values[1]);
                        binder.transact(code, data, null, 0);
                        data.recycle();
                        result = true;
                    }
                } catch (RemoteException e) {
                    Log.e(TAG,"sendDatatoSurfaceFligner error");
                }
            }
        }
        return result;
    }

    /**
     * Accepts "EU" or an exact match in Locale.getISOCountries(), the upper-case two-letter ISO
     * 3166 codes. Matching is case-sensitive, so "us" is rejected, and null never matches.
     */
    private boolean isValidCountryCode(String countryCode) {
        boolean valid = false;
        if ("EU".equals(countryCode)) {
            valid = true;
        } else {
            for (String code : Locale.getISOCountries()) {
                if (code.equals(countryCode)) {
                    valid = true;
                    break;
                }
            }
        }
        return valid;
    }

    /**
     * Picks the level table by display type, compared without case; unknown types, including
     * "none", use the four-entry default table. If the field is still null, the property is read
     * here first.
     */
    private int[] getBrightnessLevels(){

	if (mHmdType == null)
		mHmdType = SystemProperties.get("ro.quasavex.hmd.type", "none");

	if (mHmdType.equalsIgnoreCase("Tianma2K") || mHmdType.equalsIgnoreCase("Tianma")) {
		mLevels = mLevelsDefault;
	} else if (mHmdType.equalsIgnoreCase("BOE")) {
		mLevels = mLevelsBoe;
	} else if (mHmdType.equalsIgnoreCase("Samsung") || mHmdType.equalsIgnoreCase("AUO")) {
		mLevels = mLevelsSamsung;
	} else{
		mLevels = mLevelsDefault;
	}

	return mLevels;
	}

    @Override
    public void addPvrCallback(String id, IPvrCallback callback, int type) {
        switch(type) {
            case PvrManager.PVR_CALLBACK_TYPE_ALL:
                registerCallback(mTypeAllCallbacks, id, callback);
                break;
            case PvrManager.PVR_CALLBACK_TYPE_BOX:
                registerCallback(mTypeBoxCallbacks, id, callback);
                break;
            case PvrManager.PVR_CALLBACK_TYPE_HMD:
                registerCallback(mTypeHmdCallbacks, id, callback);
                break;
            default:break;
        }
    }

    @Override
    public boolean addSystemService(String name, IBinder service, IBinder token){
        Log.d(TAG, "addSystemService name is " + name + " binde is " + service);
        if (Binder.getCallingUid() != Process.SYSTEM_UID) {
            throw new SecurityException("Only the system can add a system service");
        }
        ServiceManager.addService(name, service);
        return true;
    }

	@Override
	public int[] getScreenBrightnessLevel() {
			// Recomputed on each call, so the current level follows the latest stored brightness
			// setting.
			return calculateBrightnessLevels(getBrightnessLevels());
	}


    @Override
    public String getSystemFeatures(int featureId, IBinder token){
        String value = mSystemFeatures.get(featureId);
        return value == null ? "" : value;
    }
    
    @Override
    public void removePvrCallback(String id) {
        if (mTypeAllCallbacks.containsKey(id)) {
            mTypeAllCallbacks.remove(id);
        } else if (mTypeBoxCallbacks.containsKey(id)) {
            mTypeBoxCallbacks.remove(id);
        } else if (mTypeHmdCallbacks.containsKey(id)) {
            mTypeHmdCallbacks.remove(id);
        } else {
            Log.e(TAG, "Could not find :" + id + " in callback map when try to remove it.");
        }
    }

    @Override
    public void sendPvrMessage(String id, String event, int type) {
        switch(type) {
            case PvrManager.PVR_CALLBACK_TYPE_ALL:
                sendMessageFromMap(mTypeAllCallbacks, id, event);
                break;
            case PvrManager.PVR_CALLBACK_TYPE_BOX:
                sendMessageFromMap(mTypeBoxCallbacks, id, event);
                break;
            case PvrManager.PVR_CALLBACK_TYPE_HMD:
                sendMessageFromMap(mTypeHmdCallbacks, id, event);
                break;
            default:break;
        }
    }

	@Override
	public void setCurrentScreenBrightnessLevel(int brightnessMode, int setLevel) {

		Log.i(TAG,">>setCurrentScreenBrightnessLevel setLevel = " + setLevel);

		int[] brightnessLevels = getScreenBrightnessLevel();

		mTotalLevel = brightnessLevels[0];
		mCurrentBrightnessLevel = brightnessLevels[1];

		if ( brightnessMode == 0 ) {
			if ( setLevel == 0 )
				Log.w(TAG,">>setCurrentScreenBrightnessLevel setvalue 0,so screen will turned off ");
			mTargetBrightness = setLevel;
		} else if ( brightnessMode == 1 ) {

			switch(setLevel) {
				// minimum: screen off
				case PvrManager.VR_BRIGHTNESS_LEVEL_SCREEN_OFF:
					mTargetBrightness = 0;
					break;

				// lowest level
				case PvrManager.VR_BRIGHTNESS_LEVEL_MIN:
					mTargetBrightness = calculateScreenBrightness(mTotalLevel,1);
					break;

				// maximum level
				case PvrManager.VR_BRIGHTNESS_LEVEL_MAX:
					mTargetBrightness = calculateScreenBrightness(mTotalLevel,mTotalLevel);
					break;

				// one level down
				case PvrManager.VR_BRIGHTNESS_LEVEL_DOWN:
					// At level 1 or 0 there is no lower level, so the method returns without
					// writing anything.
					if ( mCurrentBrightnessLevel <= 1 ) {
						Log.w(TAG,">>setBrightnessLevelDown but CurrentScreenBrightnessLevel is " + mCurrentBrightnessLevel + ",so not set success");
						return;
					}
					mTargetBrightness = calculateScreenBrightness(mTotalLevel,mCurrentBrightnessLevel-1);
					break;

				// one level up
				case PvrManager.VR_BRIGHTNESS_LEVEL_UP:
					// At the top level this asks for one level past the top, which
					// calculateScreenBrightness clamps back down; with four levels, 4 plus 1
					// becomes 4 again.
					mTargetBrightness = calculateScreenBrightness(mTotalLevel,mCurrentBrightnessLevel + 1);
					break;

				default:
					// Other values are taken as a 1-based level and are clamped to the level
					// count.
					mTargetBrightness = calculateScreenBrightness(mTotalLevel,setLevel);
			}

		} else {
			mTargetBrightness = mDefaultBrightness;
			Log.e(TAG,"brightness mode is error, so value will reset default."+
			"the value must 0 or 1,0 is setting-brightness mode,1 is vr-brightness mode"	);
		}

		// The settings write runs under this service's own identity rather than the caller's; the
		// finally block restores the caller's identity even if the write throws.
		final long oldId = Binder.clearCallingIdentity();
            try {
                if(mBrightnessUri == null) {
                    mBrightnessUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
                }
                Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
                        mTargetBrightness);
                 // Notifying the brightness URI lets observers of the setting pick up the new
                 // value.
                 mContext.getContentResolver().notifyChange(mBrightnessUri, null);
            } finally {
                    Binder.restoreCallingIdentity(oldId);
            }
	}


    @Override
    public boolean setSystemFeatures(int featureId, String value, IBinder token){
        boolean result = false;

        Log.d(TAG, "setSystemFeatures featureId is " + featureId + " featureValue is " + value);

        switch(featureId){
            case PvrManager.SURFACEVIEW_VRMODE_CHANGE:
                result = sendTwoFieldsToSurfaceFlinger(2004, value);
                break;

            case PvrManager.SURFACEVIEW_ORIENTATION_CHANGE:
                result = sendTwoFieldsToSurfaceFlinger(2005, value);
                break;

            case PvrManager.SF_WORLD_BACKGROUND_CHANGE:
                result = sendThreeFieldsToSurfaceFlinger(2008, value);
                break;

            case PvrManager.SF_CROSSHAIR_VISABLE_CHANGE:
                result = sendIntToSurfaceFlinger(2003, value);
                break;

            case PvrManager.SF_LOCKSCREEN_STATE_CHANGE:
                result = sendIntToSurfaceFlinger(2007, value);
                break;

            default:
                break;
        }

        if (result) {
            mSystemFeatures.put(featureId, value);
        }
        return result;
    }

    @Override
    public void updateUserSettings(String countryCode) {
        mContext.enforcePermission(android.Manifest.permission.WRITE_SECURE_SETTINGS,
                Binder.getCallingPid(), Binder.getCallingUid(), "updateUserSettings");
        boolean valid = isValidCountryCode(countryCode);
        if (!valid) {
            Log.w(TAG,"CountryCode " + countryCode + " is invalid.Please check it!");
        } else {
            String oldCountryCode = Settings.Global.getString(mContext.getContentResolver(),
                    "user_settings_initialized");
            if (!TextUtils.isEmpty(countryCode)) {
                if (!countryCode.equals(oldCountryCode)) {
                    try {
                        WifiManager wifiManager = (WifiManager) mContext
                                .getSystemService(Context.WIFI_SERVICE);
                        wifiManager.setDefaultCountryCode("EU".equals(countryCode) ? "GB" : countryCode.toUpperCase());
                        Locale locale = getLocaleForCountry(countryCode);
                        if (locale != null) {
                            LocalePicker.updateLocale(locale);
                        } else {
                            Log.i(TAG,"Could not find any locale correspond to countryCode:"
                                            + countryCode + ", do not update locale info.");
                        }
                        AlarmManager alarmManager = (AlarmManager)
                                mContext.getSystemService(Context.ALARM_SERVICE);
                        String timeZone = getTimeZoneForCountry(countryCode);
                        if (!TextUtils.isEmpty(timeZone)) {
                            alarmManager.setTimeZone(timeZone);
                        } else {
                            Log.i(TAG,"Could not find any time zone info correspond to countrycode:"
                                            + countryCode + ", do not update time zone info.");
                        }
                    } catch (IllegalStateException e) {
                        Log.e(TAG,"updateUserSettings:Exception occured when setTimeZone:", e);
                    } catch (Exception e) {
                        Log.e(TAG,"updateUserSettings:Exception occured when updateUserSettings:", e);
                    } finally {
                        Settings.Global.putString(mContext.getContentResolver(),
                                "user_settings_initialized", countryCode);
                    }
                } else {
                    Log.w(TAG, "updateUserSettings: country code has no change, do nothing!");
                }
            } else {
                Log.w(TAG, "updateUserSettings: countryCode passed in is null or empty, do nothing!");
            }
        }
    }
}
