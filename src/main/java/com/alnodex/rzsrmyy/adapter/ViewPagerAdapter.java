package com.alnodex.rzsrmyy.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.alnodex.rzsrmyy.HospitalApplication;
import com.alnodex.rzsrmyy.activity.app.MainActivity;

import java.util.List;

/**
 * Pages of the guide, one view each; the last page, tapped, records the first start, opens the main
 * screen and closes the guide.
 */
public class ViewPagerAdapter extends AdvertAdapter {

	private Context mContext;

	/**
	 * The context must be an Activity, because the last page's tap casts it to one to finish it.
	 */
	public ViewPagerAdapter(Context context, List<View> views) {
		super(views);
		this.mContext = context;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Only the last page gets a listener. Tapping earlier pages does nothing.
		if (position == views.size() - 1) {
			views.get(position).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The first start is recorded before the main screen opens.
					HospitalApplication.hasStarted();
					mContext.startActivity(new Intent(mContext, MainActivity.class));
					((Activity) mContext).finish();
				}
			});
		}
		return super.instantiateItem(container, position);
	}
}
