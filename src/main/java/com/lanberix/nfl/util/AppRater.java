package com.lanberix.nfl.util;

import android.content.Context;
import android.content.Intent;

/**
 * Sharing the app's store link.
 */
public class AppRater {

	/**
	 * Shares the store link as text; with a package name, only that app is offered.
	 */
	public static void shareApp(Context context, String packageName) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		// The link names this app's own package.
		share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id="
				+ context.getPackageName());
		if (packageName != null) {
			// With a package set, only that app can take the share.
			share.setPackage(packageName);
		}
		context.startActivity(Intent.createChooser(share, "Share"));
	}
}
