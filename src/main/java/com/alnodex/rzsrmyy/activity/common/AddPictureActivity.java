/*
 * Lets the user take a photo or pick one from the gallery, then hands the result back to the
 * calling activity. The three buttons are bound through ViewUtils.inject. The camera and the
 * gallery are started with their own request codes, which onActivityResult uses to tell them
 * apart. A camera thumbnail is written as a JPEG into the cache directory and its path returned,
 * while a gallery pick returns its Uri under a different result code.
 */
package com.alnodex.rzsrmyy.activity.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.activity.base.BaseActivity;
import com.alnodex.rzsrmyy.constans.Constant;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 添加图片：拍照返回 RESULT_OK 和图片路径 pic_path，相册返回 Constant.PHOTO_PICK 和所选图片的 Uri，取消不返回数据
 */
public class AddPictureActivity extends BaseActivity {
	/**
	 * Request codes that onActivityResult compares to tell a camera result from a gallery one.
	 */
	private static final int TAKE_PHOTO = 1;
	private static final int PICK_PHOTO = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_picture);
		ViewUtils.inject(this);
	}

	@OnClick(R.id.take_photo)
	private void takePhoto(View v) {
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
	}

	@OnClick(R.id.pick_photo)
	private void pickPhoto(View v) {
		startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
	}

	@OnClick(R.id.cancel_photo)
	private void cancel(View v) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty result leaves this screen open and sets no result.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == TAKE_PHOTO && data.getExtras() != null) {
			// Without an output address the camera hands back the photo itself.
			File photo = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
			try (FileOutputStream out = new FileOutputStream(photo)) {
				((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
			} catch (IOException e) {
				// If the file cannot be written, nothing is returned and the screen stays open.
				return;
			}
			setResult(RESULT_OK, new Intent().putExtra("pic_path", photo.getAbsolutePath()));
			finish();
		} else if (requestCode == PICK_PHOTO && data.getData() != null) {
			setResult(Constant.PHOTO_PICK, new Intent().setData(data.getData()));
			finish();
		}
	}
}
