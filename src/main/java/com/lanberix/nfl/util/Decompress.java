package com.lanberix.nfl.util;

import android.content.Context;

import com.lanberix.nfl.model.RegPack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a downloaded pack zip.
 */
public class Decompress {

	private final Context context;
	private final String zipFile;
	private final String location;

	public Decompress(Context context, String zipFile, String location, RegPack pack) {
		this.context = context;
		this.zipFile = zipFile;
		this.location = location;
	}

	/**
	 * Extracts every entry under location and returns entry name to extracted path. Each file's
	 * path is also stored in Prefrences under its name without extension and apostrophes, the key
	 * the sticker grids look up.
	 */
	public HashMap<String, String> unzip() throws IOException {
		HashMap<String, String> extracted = new HashMap<String, String>();
		ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
		try {
			byte[] buffer = new byte[8192];
			// Directory entries only create folders. File entries also create their parent folder,
			// since a zip need not list a directory before its files.
			for (ZipEntry entry; (entry = zin.getNextEntry()) != null;) {
				File file = new File(location, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				for (int n; (n = zin.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
				}
				out.close();
				// The key is the entry name as stored in the zip, folders included. The value is
				// the path on disk.
				extracted.put(entry.getName(), file.getPath());
				// Every trailing extension is dropped, then apostrophes. Example:
				// "Red's.sticker.gif" becomes "Red's", then "Reds".
				String key = file.getName().replaceAll("([.][^.]+)*$", "").replace("'", "");
				Prefrences.set(context, key, file.getPath());
			}
		} finally {
			zin.close();
		}
		return extracted;
	}
}
