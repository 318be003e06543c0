package com.lanberix.nfl.util;

import android.content.Context;

import com.lanberix.nfl.model.RegPack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Downloads of pack zips.
 */
public class DownloadUtil {

	/**
	 * Saves the file at url into the app's files, named by the url's last segment, and returns
	 * its path. Characters a URL may not hold, such as the spaces of a pack name, are quoted.
	 */
	public static String DownloadFromUrl(Context context, String url, RegPack pack)
			throws IOException {
		// Named by the url's last segment. Example: a url ending in "/Red Hawks.zip" is saved as
		// "Red Hawks.zip", and a later download with the same name overwrites it.
		File file = new File(context.getFilesDir(), url.substring(url.lastIndexOf('/') + 1));
		URL address = new URL(url);
		InputStream in;
		// The multi-argument URI constructor quotes illegal characters, so a space becomes %20
		// before the request.
		try {
			in = new URI(address.getProtocol(), null, address.getHost(), address.getPort(),
					address.getPath(), address.getQuery(), null).toURL().openStream();
		} catch (URISyntaxException e) {
			throw new IOException(e);
		}
		OutputStream out = new FileOutputStream(file);
		try {
			Util.copy(in, out);
		} finally {
			out.close();
		}
		return file.getPath();
	}
}
