/*
 * Supplies images for HTML shown in a TextView by returning an empty URLDrawable at once and
 * filling it when Universal Image Loader finishes fetching MAIN_NAME plus the source. Whether the
 * load succeeds or fails, a bitmap is stored in that drawable, given bounds, and the TextView's
 * text is set again so the layout picks up the new size. The constructor's Context and TextView
 * are held for the life of the parser.
 */
package com.alnodex.rzsrmyy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.constans.API;
import com.alnodex.rzsrmyy.weiget.URLDrawable;

public class URLImageParser implements Html.ImageGetter {
	private Context mContext;
	private TextView mTextView;
	private String MAIN_NAME;

	public URLImageParser(Context context, TextView textView) {
		this.mContext = context;
		this.mTextView = textView;
		// The base address is read once here, and each source string is appended to it unchanged,
		// so getDrawable expects paths relative to it.
		MAIN_NAME = API.getMainName();
	}

	@Override
	public Drawable getDrawable(String source) {
		final URLDrawable urlDrawable = new URLDrawable();
		ImageLoader.getInstance().loadImage(MAIN_NAME + source,
				new SimpleImageLoadingListener() {

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						urlDrawable.bitmap = loadedImage;
						int Width = PhoneUtil.getScreenWidth(mContext);
						int Height = loadedImage.getHeight();
						// Width is half the screen width, but height is the bitmap's own pixel
						// height, so the aspect ratio is not kept: a 1080 px screen and a 400x300
						// bitmap give bounds of 540 by 300.
						urlDrawable.setBounds(0, 0, Width / 2, Height);
						// 设置刷新textview
						mTextView.invalidate();
						// Setting the same text again makes the TextView lay itself out with the
						// new drawable bounds; invalidate alone only redraws at the old size.
						mTextView.setText(mTextView.getText());
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// On failure a bundled error image takes the bitmap's place and is sized
						// the same way, so the drawable never stays empty once loading ends.
						Bitmap loadedImage = BitmapUtil.getBitmapFromRes(
								mContext, R.drawable.image_error);
						urlDrawable.bitmap = loadedImage;
						int Width = PhoneUtil.getScreenWidth(mContext);
						int Height = loadedImage.getHeight();
						urlDrawable.setBounds(0, 0, Width / 2, Height);
						// 设置刷新textview
						mTextView.invalidate();
						mTextView.setText(mTextView.getText());
					}
				});

		return urlDrawable;
	}
}
