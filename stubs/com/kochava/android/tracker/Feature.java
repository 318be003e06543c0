// Stand-in for the Kochava tracker (not served): events are logged under the tag "Kochava", not
// sent. With request_attribution, the attribution answer is the organic one (no campaign), and it
// is handed to the attribution handler as the SDK does.
package com.kochava.android.tracker;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class Feature {
    private static Handler attributionHandler;
    private static String attributionData;
    private final String appId;

    public Feature(Context context, HashMap<String, Object> datamap) {
        appId = String.valueOf(datamap.get("kochava_app_id"));
        if (Boolean.TRUE.equals(datamap.get("request_attribution"))) {
            try {
                attributionData = new JSONObject().put("kochava_app_id", appId)
                        .put("attribution", "organic").toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            // The handler is messaged at once during construction, unlike the SDK's later network
            // answer. A handler set afterwards gets nothing.
            if (attributionHandler != null) {
                Message msg = attributionHandler.obtainMessage();
                Bundle data = new Bundle();
                data.putString("attributionData", attributionData);
                msg.setData(data);
                attributionHandler.sendMessage(msg);
            }
        }
    }

    public Feature(Context context, String appId) {
        this.appId = appId;
    }

    public static void setAttributionHandler(Handler handler) {
        attributionHandler = handler;
    }

    public void event(String name, String value) {
        Log.i("Kochava", appId + " event " + name + "=" + value);
    }

    public static String getAttributionData() {
        return attributionData;
    }
}
