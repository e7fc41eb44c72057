/*
 * Reusable title bar that inflates its own layout, binds a title, a left image, a right image and
 * a right button, and styles the background through ChangeIconStyle. The public setters only
 * forward visibility, text, image resources and click listeners to those children. Each setter
 * skips its child when injection left it null, so a layout that lacks one of them does not crash.
 */
package com.alnodex.rzsrmyy.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.utils.ChangeIconStyle;

/*
 * 新标题栏的自定义形式
 */
public class MyTitleBar extends RelativeLayout {

	@ViewInject(R.id.title_background)
	private RelativeLayout title_background;

	@ViewInject(R.id.titleBar_leftIv)
	private ImageView titleBar_leftIv;

	@ViewInject(R.id.titleBar_rightIv)
	private ImageView titleBar_rightIv;

	@ViewInject(R.id.titleBar_rightBtn)
	private Button titleBar_rightBtn;

	@ViewInject(R.id.titleBar_title)
	private TextView titleBar_title;

	public MyTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MyTitleBar(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		// With attachToRoot true this view becomes the parent, so injection over the returned view
		// finds the children; the style call needs title_background already bound.
		View view = LayoutInflater.from(context).inflate(R.layout.title_bar_layout, this, true);
		ViewUtils.inject(this, view);
		ChangeIconStyle.changeTitleStyle(title_background);
	}

	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE.
	 */
	public void setTitleVisibility(int visibilty) {
		if (titleBar_title != null)
			titleBar_title.setVisibility(visibilty);
	}

	public void setLeftBtnVisibility(int visibilty) {
		if (titleBar_leftIv != null)
			titleBar_leftIv.setVisibility(visibilty);
	}

	public void setRightIvVisibility(int visibilty) {
		if (titleBar_rightIv != null)
			titleBar_rightIv.setVisibility(visibilty);
	}

	public void setRightBtnVisibility(int visibilty) {
		if (titleBar_rightBtn != null)
			titleBar_rightBtn.setVisibility(visibilty);
	}

	public void setTitle(String text) {
		if (titleBar_title != null)
			titleBar_title.setText(text);
	}

	/**
	 * resId here is a string resource, while the image setters below take drawable resources.
	 */
	public void setTitle(int resId) {
		if (titleBar_title != null)
			titleBar_title.setText(resId);
	}

	public void setLeftBtnRes(int resId) {
		if (titleBar_leftIv != null)
			titleBar_leftIv.setImageResource(resId);
	}

	public void setRightIvRes(int resId) {
		if (titleBar_rightIv != null)
			titleBar_rightIv.setImageResource(resId);
	}

	public void setRightBtnTxt(String text) {
		if (titleBar_rightBtn != null)
			titleBar_rightBtn.setText(text);
	}

	/**
	 * Replaces any earlier listener on the left image.
	 */
	public void setLeftBtnClickListener(OnClickListener listener) {
		if (titleBar_leftIv != null) {
			titleBar_leftIv.setOnClickListener(listener);
		}
	}

	public void setRightIvClickListener(OnClickListener listener) {
		if (titleBar_rightIv != null) {
			titleBar_rightIv.setOnClickListener(listener);
		}
	}

	public void setRightBtnClickListener(OnClickListener listener) {
		if (titleBar_rightBtn != null) {
			titleBar_rightBtn.setOnClickListener(listener);
		}
	}

}
