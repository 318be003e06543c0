// Stand-in for the Parse SDK (not served): app opens are logged, not sent.
package com.parse;

import android.content.Intent;
import android.util.Log;

public class ParseAnalytics {
    public static void trackAppOpened(Intent intent) {
        Log.i("Parse", "app opened by " + (intent == null ? null : intent.getAction()));
    }
}
