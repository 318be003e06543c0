package com.lanberix.nfl.util;

import android.os.Environment;

import java.io.File;

/**
 * Fixed locations used across the app.
 */
public class Const {

	/**
	 * Folder on external storage for ErrorLog.txt and the copies of shared stickers.
	 */
	public static String savedPath = new File(Environment.getExternalStorageDirectory(), "NFL").getPath();
}
