package com.alnodex.rzsrmyy.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the app's assets copied out to its cache folder, where other apps can be given them.
 */
public class AssetsFileUtil {

	private static final String TAG = "AssetsFileUtil";
	private static final String CODE_IMAGE = "hospital_code.png";

	/** The path of the hospital's QR code image, copied out of the assets on first use. */
	public static String getCodeImagePath(Context context) {
		File file = new File(context.getCacheDir(), CODE_IMAGE);
		// Copied only once; later calls reuse the cached file, so a changed asset needs the cache
		// cleared.
		if (!file.exists()) {
			try (InputStream in = context.getAssets().open(CODE_IMAGE);
					OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, n);
				}
			} catch (IOException e) {
				Log.e(TAG, CODE_IMAGE, e);
				// A half-written copy is removed so the next call retries; the path is still
				// returned, naming no file.
				file.delete();
			}
		}
		return file.getAbsolutePath();
	}
}
