package com.alnodex.rzsrmyy.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片工具
 */
public class PictureUtil {

	/**
	 * The file path of a picked picture: a file Uri's own path, the media store's path of a content
	 * Uri, or else a copy of the content in the cache folder.
	 */
	public static String getRealPathFromURI(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			// A file Uri names its path directly.
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			try {
				// The DATA column may be null or unreadable; then the content is copied instead.
				if (cursor.moveToFirst() && cursor.getString(0) != null && new File(cursor.getString(0)).canRead()) {
					return cursor.getString(0);
				}
			} finally {
				cursor.close();
			}
		}
		// Named by time so repeated picks keep separate files; always .jpg whatever the content.
		File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
		try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return copy.getAbsolutePath();
		} catch (IOException e) {
			// Null when the content cannot be read or copied.
			return null;
		}
	}
}
