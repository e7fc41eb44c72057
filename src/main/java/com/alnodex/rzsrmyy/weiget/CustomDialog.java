/*
 * Builds a dialog with no title bar from the custom_dialog layout. Builder collects the title,
 * message and two optional buttons. create inflates the layout, fills in the texts and binds both
 * buttons through bindButton. A button whose text id is 0, as when its setter was never called, is
 * hidden. A shown button calls its listener with the dialog and its which value, or else closes
 * the dialog.
 */
package com.alnodex.rzsrmyy.weiget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alnodex.rzsrmyy.R;

/**
 * 提示对话框：标题、内容，确定与取消按钮
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private int positiveTextId;
		private int negativeTextId;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * The positive button follows the same rule as the negative one: with no listener it only
		 * dismisses.
		 */
		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			this.positiveTextId = textId;
			this.positiveListener = listener;
			return this;
		}

		/** Without a listener the button just closes the dialog. */
		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			this.negativeTextId = textId;
			this.negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			// The feature request has to come before setContentView, because the window rejects
			// feature requests once content is set.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The layout is inflated with no parent, so its root's layout size attributes are not
			// applied.
			View view = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);
			((TextView) view.findViewById(R.id.dialog_title)).setText(title);
			((TextView) view.findViewById(R.id.dialog_message)).setText(message);
			bindButton(dialog, (Button) view.findViewById(R.id.dialog_positive), positiveTextId,
					positiveListener, DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, (Button) view.findViewById(R.id.dialog_negative), negativeTextId,
					negativeListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(view);
			return dialog;
		}

		/**
		 * which is passed to the listener, so one listener can tell the two buttons apart.
		 */
		private void bindButton(final CustomDialog dialog, Button button, int textId,
				final DialogInterface.OnClickListener listener, final int which) {
			if (textId == 0) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(textId);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// A listener is not followed by an automatic dismiss; it must close the
						// dialog itself if the dialog should close.
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
