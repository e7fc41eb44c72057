/*
 * Applies one of several colour, drawable, guide-image or web-page choices to views that callers
 * pass in, choosing by switching on the global Config.CONFIG_INFO each time a method runs. No
 * method keeps per-view state; the only stored state is the pics field that changeGuideStyle
 * fills. Value 1 changes something in every method, and 2 in all but ChangeLoginIcon. Value 3 acts
 * only in the status bar, title, button and text colour methods. Any value outside 1 to 3 leaves
 * the view untouched.
 */
package com.alnodex.rzsrmyy.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.constans.Config;

public class ChangeIconStyle {

	private static final int[] pics1 = { R.drawable.guiding1, R.drawable.guiding2, R.drawable.guiding3};
	private static final int[] pics2 = { R.drawable.guiding11, R.drawable.guiding22, R.drawable.guiding33};
	/**
	 * Holds whichever guide array changeGuideStyle last chose. It starts null and, being static,
	 * is shared by all callers.
	 */
	private static int[] pics;
	public ChangeIconStyle() {
		super();
	}

	public static void changeStautsStyle(Activity context){
		switch (Config.CONFIG_INFO) {
		case 1:
			StatusBarUtil.setStatusBarResource(context, R.color.light_yellow);
			break;
		case 2:
			StatusBarUtil.setStatusBarResource(context, R.color.titalbar_blue);
			break;
		case 3:
			StatusBarUtil.setStatusBarResource(context, R.color.titalbar_green);
			break;
		}
	}
	public static void changeTitleStyle(View v){
		switch (Config.CONFIG_INFO) {
		case 1:
			v.setBackgroundResource(R.color.light_yellow);
			break;
		case 2:
			v.setBackgroundResource(R.color.titalbar_blue);
			break;
		case 3:
			v.setBackgroundResource(R.color.titalbar_green);
			break;
		}
	}
	/**
	 * Differs from changeTitleStyle only for value 2, which uses light_blue instead of
	 * titalbar_blue.
	 */
	public static void changeButtonStyle1(View v) {
		switch (Config.CONFIG_INFO) {
		case 1:
			v.setBackgroundResource(R.color.light_yellow);
			break;
		case 2:
			v.setBackgroundResource(R.color.light_blue);
			break;
		case 3:
			v.setBackgroundResource(R.color.titalbar_green);
			break;
		}
	}
	public static void changeButtonStyle(View v) {
		switch (Config.CONFIG_INFO) {
		case 1:
			v.setBackgroundResource(R.drawable.btn_selector_light_yellow);
			break;
		case 2:
			v.setBackgroundResource(R.drawable.btn_selector_light_blue);
			break;
		case 3:
			v.setBackgroundResource(R.drawable.btn_selector_light_green);
			break;
		}
	}
	/**
	 * Only value 1 swaps the two icons. Either ImageView may be null and is then skipped, so a
	 * screen can pass just one of them.
	 */
	public static void ChangeLoginIcon(Context context,ImageView img1,ImageView img2){
		switch (Config.CONFIG_INFO) {
		case 1:
			if(img1!=null){
				img1.setImageResource(R.drawable.person_fct1_yellow);
			}
			if(img2!=null){
				img2.setImageResource(R.drawable.icon_password_yellow);
			}
			break;
		case 2:
			break;
		case 3:
			break;
		}
	}
	public static void changeUserBackgroun(View v){
		switch (Config.CONFIG_INFO) {
		case 1:
			v.setBackgroundResource(R.drawable.user_rzszyy_background);
			break;
		case 2:
			v.setBackgroundResource(R.drawable.user_rzsrmyy_background);
			break;
		case 3:
			break;
		}
	}
	/**
	 * For 1 and 2, exactly one of the two views ends up VISIBLE and the other GONE. For 3, both
	 * keep whatever visibility they already had.
	 */
	public static void changeRadioStyle(View yellow,View blue){
		switch (Config.CONFIG_INFO) {
		case 1:
			yellow.setVisibility(View.VISIBLE);
			blue.setVisibility(View.GONE);
			break;
		case 2:
			yellow.setVisibility(View.GONE);
			blue.setVisibility(View.VISIBLE);
			break;
		case 3:
			break;
		}
	}
	/**
	 * setTextColor needs an actual colour value, so the resource id is first resolved through the
	 * context's Resources; passing the id itself would be read as a colour.
	 */
	public static void ChangeTextColor(Context mContext, TextView v) {
		switch (Config.CONFIG_INFO) {
		case 1:
			v.setTextColor(mContext.getResources().getColor(R.color.light_yellow));
			break;
		case 2:
			v.setTextColor(mContext.getResources().getColor(R.color.titalbar_blue));
			break;
		case 3:
			v.setTextColor(mContext.getResources().getColor(R.color.titalbar_green));
			break;
		}
	}
	public static  void changeSpinnerStyle(View v) {
		switch (Config.CONFIG_INFO) {
		case 1:
			v.setBackgroundResource(R.drawable.spinner_bg2_yellow);
			break;
		case 2:
			v.setBackgroundResource(R.drawable.spinner_bg2_blue);
			break;
		case 3:
			break;
		}
	}
	/**
	 * Value 1 sets the image content while value 2 sets the view background, so with 2 any image
	 * source already set still draws over it.
	 */
	public static void changeImageView(ImageView v) {
		switch (Config.CONFIG_INFO) {
		case 1:
			v.setImageResource(R.drawable.hospital_bg_rzszyy);
			break;
		case 2:
			v.setBackgroundResource(R.drawable.hospital_bg);
			break;
		case 3:
			break;
		}
	}
	/**
	 * This method and the next two load a fixed page into the WebView. Value 3 and any other value
	 * load nothing, so the WebView keeps showing what it had.
	 */
	public static  void changeHospitalIntro(WebView v) {
		switch (Config.CONFIG_INFO) {
		case 1:
			v.loadUrl("http://h5.hospital.example/site-a/abstract.html");
			break;
		case 2:
			v.loadUrl("http://h5.hospital.example/site-b/abstract.html");
			break;
		case 3:
			break;
		}
	}
	public static  void changeHospitalMap(WebView v) {
		switch (Config.CONFIG_INFO) {
		case 1:
			v.loadUrl("http://h5.hospital.example/site-a/navigation.html");
			break;
		case 2:
			v.loadUrl("http://h5.hospital.example/site-b/navigation.html");
			break;
		case 3:
			break;
		}
	}
	public static  void changeRelation(WebView v) {
		switch (Config.CONFIG_INFO) {
		case 1:
			v.loadUrl("http://h5.hospital.example/site-a/contact.html");
			break;
		case 2:
			v.loadUrl("http://h5.hospital.example/site-b/contact.html");
			break;
		case 3:
			break;
		}
	}
	public static  void changeCursorStyle(View v) {
		switch (Config.CONFIG_INFO) {
		case 1:
			v.setBackgroundResource(R.color.light_yellow);
			break;
		case 2:
			v.setBackgroundResource(R.color.titalbar_blue);
			break;
		case 3:
			break;
		}
	}
	/**
	 * Returns the array chosen for 1 or 2 and stores it in pics. For 3 or any other value it
	 * returns whatever an earlier call stored, which is null if none was made. It hands out the
	 * static array itself, so a caller writing into it changes what later calls return.
	 */
	public static int[] changeGuideStyle() {
		switch (Config.CONFIG_INFO) {
		case 1:
			pics = pics1;
			break;
		case 2:
			pics = pics2;
			break;
		case 3:
			break;
		}
		return pics;
	}
	/**
	 * type 1 picks the first shade and type 2 the second; any other type, like value 3, leaves the
	 * background unchanged.
	 */
	@SuppressLint("ResourceAsColor")
	public static  void changebgColor(View v,int type) {
		switch (Config.CONFIG_INFO) {
		case 1:
			if(type==1){
				v.setBackgroundResource(R.color.docbgyellow1);
			}else if(type==2){
				v.setBackgroundResource(R.color.docbgyellow2);
			}
			break;
		case 2:
			if(type==1){
				v.setBackgroundResource(R.color.docbgblue1);
			}else if(type==2){
				v.setBackgroundResource(R.color.docbgblue2);
			}
			break;
		case 3:
			break;
		}
	}
	
}
