/*
 * Runs a looping ad banner. The constructor gives each ad an image view and a dot, hands the list
 * to AdvertisementAdapter and starts far into the pages. onPageSelected maps any page back to its
 * ad by modulo, lights that dot and shows the ad's name. A Handler runnable turns one page per
 * interval until destroyView removes it. The list must not be empty, since onPageSelected divides
 * by its size.
 */
package com.alnodex.rzsrmyy.weiget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.adapter.AdvertisementAdapter;
import com.alnodex.rzsrmyy.entity.ADBean;
import com.alnodex.rzsrmyy.utils.PhoneUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 轮播广告：给每条广告一个图片和一个导航点，用AdvertisementAdapter无限翻页，并定时切换
 */
public class Advertisements implements ViewPager.OnPageChangeListener {
	private ViewPager viewPager;
	private TextView title;
	private LinearLayout points;
	private List<ADBean> list;
	private Handler handler = new Handler();
	private long interval;

	/**
	 * It re-posts itself after every turn, so one startViewPager call keeps the banner moving
	 * until its callbacks are removed.
	 */
	private Runnable next = new Runnable() {
		@Override
		public void run() {
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			handler.postDelayed(this, interval);
		}
	};

	/** The title view may be null. */
	public Advertisements(ViewPager viewPager, TextView title, LinearLayout points, Context context, List<ADBean> list) {
		this.viewPager = viewPager;
		this.title = title;
		this.points = points;
		this.list = list;
		int size = PhoneUtil.dp2px(context, 8);
		for (ADBean bean : list) {
			ImageView image = new ImageView(context);
			// Each bean keeps its own image view; a bean without an image address keeps an empty
			// view.
			bean.setmImageView(image);
			if (bean.getImgUrl() != null) {
				ImageLoader.getInstance().displayImage(bean.getImgUrl(), image);
			}
			ImageView point = new ImageView(context);
			point.setImageResource(R.drawable.point_seletor2);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			// The left margin equals the dot size, so 8 dp dots are spaced 8 dp apart.
			params.leftMargin = size;
			points.addView(point, params);
		}
		viewPager.setAdapter(new AdvertisementAdapter(context, list));
		viewPager.setOnPageChangeListener(this);
		// Starts on the first ad a thousand rounds into the endless pages, so it can be swiped both
		// ways; the ViewPager works out page offsets as item × width in int, so no further.
		viewPager.setCurrentItem(1000 * list.size());
		// Calling it directly makes the dots and title match the starting page.
		onPageSelected(viewPager.getCurrentItem());
	}

	/** Turns to the next ad every interval milliseconds. */
	public void startViewPager(long interval) {
		this.interval = interval;
		// Removing the runnable first keeps a second call from running two timers at once.
		handler.removeCallbacks(next);
		handler.postDelayed(next, interval);
	}

	public void destroyView() {
		handler.removeCallbacks(next);
	}

	@Override
	public void onPageSelected(int position) {
		// For example, with 3 ads, page 3001 gives 3001 % 3 = 1, the second ad.
		int current = position % list.size();
		for (int i = 0; i < points.getChildCount(); i++) {
			// The enabled state marks the current ad's dot; all other dots are disabled.
			points.getChildAt(i).setEnabled(i == current);
		}
		if (title != null) {
			title.setText(list.get(current).getAdName());
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
