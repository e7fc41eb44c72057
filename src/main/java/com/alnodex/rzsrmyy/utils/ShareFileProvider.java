package com.alnodex.rzsrmyy.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;

/**
 * Lets the app a share goes to read a file of this app's cache folder through a content:// address,
 * since a file:// address may not leave an app on Android 7 and later.
 */
public class ShareFileProvider extends ContentProvider {

	public static final String AUTHORITY = "com.alnodex.rzsrmyy.share";

	/** The content address of a file of the cache folder; null for any other path. */
	public static Uri getUri(Context context, File file) {
		// Only files directly in the cache folder: getUri passes just the name, and file()
		// resolves it back there.
		if (!file.isFile() || !context.getCacheDir().equals(file.getParentFile())) {
			return null;
		}
		return new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath(file.getName()).build();
	}

	private File file(Uri uri) {
		// Only the last path segment is used, so every shared file must sit directly in the cache
		// folder.
		return new File(getContext().getCacheDir(), uri.getLastPathSegment());
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// Guessed from the name's extension; null for an unknown one.
		return URLConnection.guessContentTypeFromName(uri.getLastPathSegment());
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File file = file(uri);
		if (!file.isFile()) {
			throw new FileNotFoundException(uri.toString());
		}
		// Opened read-only whatever mode is asked.
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	/** The name and size, which receiving apps ask for. */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		File file = file(uri);
		MatrixCursor cursor = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE });
		// A missing file gives an empty cursor rather than an error.
		if (file.isFile()) {
			cursor.addRow(new Object[] { file.getName(), file.length() });
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Writes of any kind are refused with UnsupportedOperationException.
		throw new UnsupportedOperationException("read only");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read only");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read only");
	}
}
