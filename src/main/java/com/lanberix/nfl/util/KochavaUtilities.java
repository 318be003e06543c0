package com.lanberix.nfl.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.kochava.android.tracker.Feature;

import java.util.HashMap;

/**
 * Communication with Kochava.
 */
public class KochavaUtilities {

    public static  final String INSTALL_EVENT = "App_installed";
    public static  final String INTRO_COMPLETE_EVENT = "Intro_Completed";
    public static  final String KEYBOARD_ACTIVE_EVENT = "Keyboard_Active";
    public static  final String STICKER_EVENT = "sticker_sent";

    private static Feature feature;
    private static Boolean isAttribute;


    /**
     * Receives attribution data once it arrives after attribution initialization, and only logs
     * it.
     */
    static Handler callback = new Handler() {
        public void handleMessage(Message msg) {
            String attr_data = msg.getData().getString("attributionData");
            Log.d(KochavaUtilities.class.getSimpleName(), attr_data);
        }
    };


    /**
     * Method for initializing Kochava with Attribution.
     * @param context
     * @param id  Kochava id to identify app
     */
    public static void KtrackerInitializeAttribution(Context context,
                                                     String id) {
        // Recorded so getAttributionData knows whether attribution was requested.
        isAttribute = true;
        Feature.setAttributionHandler(callback);
        HashMap<String, Object> datamap = new HashMap<String, Object>();
        datamap.put("kochava_app_id", id);
        datamap.put("request_attribution", true);
        feature = new Feature(context,
                datamap);
    }

    /**
     * Initializes Kochava without attribution.
     */
    public static void KtrackerInitialize(Context context,
                                   String id) {
        feature = new Feature(context,
                id);
        isAttribute = false;

    }


    /***
     * Method for sending Kochava Events, each event only once.
     * @param context
     * @param eventType Type of Event ex install,intro completion,keyboard active
     * @param value unused, events are sent with the value "true"
     */
    public static void SendEvent (Context context,String eventType,String value){
        // Each event type is sent at most once per install, tracked by a shared preference boolean
        // under the event name.
        if(!eventAlreadySent(context,eventType)) {
            // Marked as sent before sending, so if the send throws the event is not retried.
            Util.saveBooleanValueInSharedPref(context, eventType, true);
            // Lazy initialization uses the non-attribution mode, so getAttributionData then
            // returns null.
            if (feature == null) {
                KtrackerInitialize(context, Util.getKochavaID(context) );
            }
            feature.event(eventType, "true");

        }
    }

    private static boolean eventAlreadySent(Context context ,String event){

        if(Util.getBoolean(context,event)){
            return true;
        }

        else return false;
    }

    public static String getAttributionData(){
// Boolean.TRUE.equals also covers isAttribute being null before any initialization.
if(Boolean.TRUE.equals(isAttribute)){
    return Feature.getAttributionData();
}
        else {

    return null;
}



    }
}
