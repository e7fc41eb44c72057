package com.alnodex.rzsrmyy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmaps from the app's resources.
 */
public class BitmapUtil {

	/** The bitmap of a drawable that is an image file (an XML drawable decodes to null). */
	public static Bitmap getBitmapFromRes(Context context, int resId) {
		// Also null for a missing or undecodable image; callers must check.
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}
}
