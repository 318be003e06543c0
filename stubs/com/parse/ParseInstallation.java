// Stand-in for the Parse SDK (not served): one installation per process, saved nowhere.
package com.parse;

import android.util.Log;

public class ParseInstallation {
    private static final ParseInstallation current = new ParseInstallation();

    public static ParseInstallation getCurrentInstallation() {
        return current;
    }

    public void saveInBackground() {
        Log.i("Parse", "installation saved for " + Parse.applicationId);
    }
}
