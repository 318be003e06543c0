/*
 * Starts ServiceFloating on every broadcast this receiver gets, unless the default shared
 * preference isServiceOn is false.
 */
package com.lanberix.nfl.chathead;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AutoStartService extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
	
		SharedPreferences config = PreferenceManager.getDefaultSharedPreferences(context);
	    // A missing key counts as true, the same default ServiceFloating.onDestroy uses.
	    Boolean isServiceOn = config.getBoolean("isServiceOn", true);
        if (isServiceOn){
    	    Intent serviceIntent = new Intent(context, ServiceFloating.class);
    	    context.startService(serviceIntent);
        }
	}
}
