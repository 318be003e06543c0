// Stand-in for the Parse SDK (not served): keeps the keys it is given and talks to no server.
package com.parse;

import android.content.Context;
import android.util.Log;

public class Parse {
    static String applicationId;

    /**
     * The client key is ignored.
     */
    public static void initialize(Context context, String applicationId, String clientKey) {
        Parse.applicationId = applicationId;
        Log.i("Parse", "initialized " + applicationId);
    }
}
