/*
 * Builds indicator-dot views for a row of pages and, in a private helper, copies Doctor records
 * into mDoctor objects. initPagerIndex creates one dot per call and records it in both the given
 * layout and the caller's list, so the list order follows the order of calls.
 */
package com.alnodex.rzsrmyy.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.entity.Doctor;
import com.alnodex.rzsrmyy.entity.mDoctor;

import java.util.ArrayList;
import java.util.List;

public class MyViewPagerUtils {

    public MyViewPagerUtils() {
    }

    /**
     * Each call adds one dot, 8 by 8 dp with a 10 dp left margin, so it is called once per page.
     * The same view goes into dotLayout and into dots.
     */
    public static void initPagerIndex(Context context, LinearLayout dotLayout, List<View> dots) {
        ImageView indexOne = new ImageView(context);
        LinearLayout.LayoutParams dots_params = new LinearLayout.LayoutParams(PhoneUtil.dp2px(context, 8), PhoneUtil.dp2px(context, 8));
        dots_params.leftMargin = PhoneUtil.dp2px(context, 10);
        indexOne.setLayoutParams(dots_params);
        indexOne.setBackgroundResource(R.drawable.pager_dot_normal);
        dotLayout.addView(indexOne, dots_params);
        dots.add(indexOne);
    }
    
    /**
     * Builds a new list with one mDoctor per Doctor, copying ten fields one by one. An empty input
     * gives an empty list, and a null input throws NullPointerException in the loop. A field added
     * to both types must also be copied here.
     */
    private  List<mDoctor> convertList2(List<Doctor> data) {
		List<mDoctor> list = new ArrayList<mDoctor>();
		for (Doctor bean : data) {
			mDoctor ad = new mDoctor();

			ad.setHead(bean.getHead());
			ad.setDoctor_id(bean.getDoctor_id());
			ad.setDoctor_name(bean.getDoctor_name());
			ad.setPosition(bean.getPosition());
			ad.setGenius(bean.getGenius());
			ad.setBangzhu(bean.getBangzhu());
			ad.setOffice_id(bean.getOffice_id());
			ad.setOffice_name(bean.getOffice_name());
			ad.setLastLoginTime(bean.getLastLoginTime());
			ad.setAddtime(bean.getAddtime());

			list.add(ad);
		}
		return list;
	}
}
