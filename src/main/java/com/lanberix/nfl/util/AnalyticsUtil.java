package com.lanberix.nfl.util;

import android.content.Context;

import com.adobe.mobile.Analytics;

import java.util.HashMap;

/**
 * Adobe Analytics page tracking.
 */
public class AnalyticsUtil {

	/**
	 * Tracks the state "section:page"; subSection and detail go with it as context data when set.
	 */
	public static void trackStateOmniture(Context context, String section, String page,
			String subSection, String detail) {
		// Null fields are left out rather than sent as empty context data.
		HashMap<String, Object> data = new HashMap<String, Object>();
		if (subSection != null) {
			data.put("nfl.subsection", subSection);
		}
		if (detail != null) {
			data.put("nfl.detail", detail);
		}
		// Example: "team emojis" and "Red Hawks" give the state "team emojis:Red Hawks".
		Analytics.trackState(section + ":" + page, data);
	}
}
