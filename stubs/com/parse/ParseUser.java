// Stand-in for the Parse SDK (not served): anonymous users are only noted.
package com.parse;

import android.util.Log;

public class ParseUser {
    public static void enableAutomaticUser() {
        Log.i("Parse", "automatic user enabled");
    }
}
