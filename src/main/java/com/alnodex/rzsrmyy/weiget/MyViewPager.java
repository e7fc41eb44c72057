/*
 * Adds nothing to ViewPager; it gives layouts a named type through the XML constructor.
 */
package com.alnodex.rzsrmyy.weiget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 图片浏览用的ViewPager
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
