package com.alnodex.rzsrmyy.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Shares a text, with an image when it is a file of the app's cache folder, through the system's
 * share chooser.
 */
public class ShareUtil {

	private Context mContext;
	private String mShareText;
	private String mImgPath;

	public ShareUtil(Context context, String shareText, String imgPath) {
		mContext = context;
		mShareText = shareText;
		mImgPath = imgPath;
	}

	public String getShareText() {
		return mShareText;
	}

	public String getmImgPath() {
		return mImgPath;
	}

	/**
	 * Uses its arguments, not the constructor's text and path, which only the getters return.
	 */
	public void share(String text, String imgPath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		Uri image = imgPath == null ? null : ShareFileProvider.getUri(mContext, new File(imgPath));
		if (image != null) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, image);
			// Gives the chosen app read access to this one address.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			// An image that is no such file, such as a web address, stays out: the text goes alone.
			intent.setType("text/plain");
		}
		// Starting an activity needs an Activity context here, or FLAG_ACTIVITY_NEW_TASK.
		mContext.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
