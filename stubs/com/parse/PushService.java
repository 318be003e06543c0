// Stand-in for the Parse SDK (not served): remembers the activity a push would open; no pushes arrive.
package com.parse;

import android.content.Context;
import android.util.Log;

public class PushService {
    static Class<?> defaultCallback;

    public static void setDefaultPushCallback(Context context, Class<?> activity) {
        defaultCallback = activity;
        Log.i("Parse", "push callback " + activity.getName());
    }
}
