package com.alnodex.rzsrmyy.weiget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

/**
 * The drawable an HTML image gets at once; it draws nothing until URLImageParser has loaded the
 * bitmap and set the bounds.
 */
public class URLDrawable extends BitmapDrawable {

	public Bitmap bitmap;

	@Override
	public void draw(Canvas canvas) {
		if (bitmap != null) {
			// A null source rectangle draws the whole bitmap scaled into the bounds the loader
			// set. Nothing is drawn while bitmap is null.
			canvas.drawBitmap(bitmap, null, getBounds(), getPaint());
		}
	}
}
