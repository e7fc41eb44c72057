/*
 * Builds a dialog with no title bar from the loading_dialog layout, showing one line of text. The
 * text defaults to 加载中，请稍候... unless setLoadMessage replaces it.
 */
package com.alnodex.rzsrmyy.weiget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alnodex.rzsrmyy.R;

/**
 * 加载中对话框：进度圈和一行提示
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String loadMessage = "加载中，请稍候...";

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setLoadMessage(String loadMessage) {
			this.loadMessage = loadMessage;
			return this;
		}

		public LoadingDialog create() {
			LoadingDialog dialog = new LoadingDialog(context);
			// The feature request must come before setContentView.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
			((TextView) view.findViewById(R.id.loading_message)).setText(loadMessage);
			dialog.setContentView(view);
			// Back presses and outside taps do not close it, so the caller must dismiss it when
			// loading ends, whether it succeeds or fails.
			dialog.setCancelable(false);
			return dialog;
		}
	}
}
