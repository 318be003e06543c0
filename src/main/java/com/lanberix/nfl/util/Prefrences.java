/*
 * Stores and reads string values in the app's default SharedPreferences and defines the key names
 * other classes use. set writes with commit, so the value is saved before it returns.
 */
package com.lanberix.nfl.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Prefrences {

    SharedPreferences preferences;  //Declaration Only
    public static String KEY_download = "KEY_download";
    public static String KEY_firstTime = "KEY_firstTime";
    public static String KEY_clickedPackId = "KEY_clickedPackId";
    public static final String KEY_DATASET_CHANGED = "KEY_DATASET_CHANGED";

    public static final String APP_VERSION = "APP_VERSION";

    public static final String KEY_SHARE_CLICKED = "KEY_SHARE_CLICKED";
    public static final String KEY_CLOSEBUTTON_CLICKED = "KEY_CLOSEBUTTON_CLICKED";
    public static final String KEY_KEYBOARD_ACTIVE_EVENT_FIRSTTIME = "KEY_KEYBOARD_ACTIVE_EVENT_FIRSTTIME";

    public static final String KEY_PACK_VERSION = "KEY_PACK_VERSION";
    public static final String KEY_PACK_FILENAME = "KEY_PACK_FILENAME";

    public static final String KEY_NEEDS_UPDATION = "KEY_NEEDS_UPDATION";

    public static void set(Context context,String Key , String value){
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(Key, value).commit();
    }

    /**
     * When the key is missing, the key's own name is returned. For example, on a fresh install
     * get(context, KEY_PACK_VERSION) returns "KEY_PACK_VERSION", so callers must not treat the
     * result as a real stored value.
     */
    public static String get(Context context, String key){
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(key, key);
    }
}
