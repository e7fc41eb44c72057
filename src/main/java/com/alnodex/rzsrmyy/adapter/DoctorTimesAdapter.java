/*
 * Lists a doctor's bookable visit slots and starts booking for an open one. getView shows each
 * VisitTime's date, weekday, part of day, visit type and price, then styles the button by status:
 * 0 means full and any other value means open. Tapping an open slot passes the adapter's Doctor
 * and that VisitTime as serializable extras to DoctorAppointActivity.
 */
package com.alnodex.rzsrmyy.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.activity.main.doctor.DoctorAppointActivity;
import com.alnodex.rzsrmyy.entity.Doctor;
import com.alnodex.rzsrmyy.entity.VisitTime;

import java.util.ArrayList;
import java.util.List;

public class DoctorTimesAdapter extends BaseAdapter {
	private Context mContext;
	private List<VisitTime> list;
	private LayoutInflater mInflater;
	private Doctor doctor;
	
	/**
	 * The array is indexed by day_time - 1, so day_time must be 1 to 3: 1 is morning, 2 afternoon
	 * and 3 evening. Any other value throws ArrayIndexOutOfBoundsException.
	 */
	private String[] dayTimes = new String[]{"上午","下午","晚上"};

	public DoctorTimesAdapter(Context mContext,Doctor doctor, List<VisitTime> list) {
		super();
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		this.doctor = doctor;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list becomes an empty one, which gives zero rows.
		if(list == null) {
			list = new ArrayList<VisitTime>();
		}
		return list.size();
	}

	@Override
	public Object getItem(int position) {
	return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView,ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.doctor_time_item,parent, false);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final VisitTime bean = list.get(position);
		holder.appointTime.setText(bean.getTime_name1());
		// 星期 ("week") plus day_name forms the weekday label, and 元 (yuan) is appended to the
		// price.
		holder.appointWeek.setText("星期" + bean.getDay_name());
		holder.appointDayTime.setText(dayTimes[bean.getDay_time()-1]);
		holder.appointType.setText(bean.getType_name());
		holder.appointPrice.setText(bean.getType_price() + "元");
		// A recycled row that once showed a full slot gets the open look back for an open slot.
		if(bean.getStatus() == 0) {
			holder.appointToday.setBackgroundResource(R.drawable.btn_border_gray);
			// 预约已满 means "fully booked", shown on a gray border, while an open slot shows 预约
			// ("book") on the blue selector.
			holder.appointToday.setText("预约已满");
			holder.appointToday.setClickable(false);
		} else {
			holder.appointToday.setBackgroundResource(R.drawable.btn_selector_light_blue);
			holder.appointToday.setText("预约");
		}
		holder.appointToday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setOnClickListener makes the button clickable again, so full slots are rejected here
				if(bean.getStatus() == 0) {
					return;
				}
				Intent intent = new Intent(mContext,DoctorAppointActivity.class);
				Bundle bundle = new Bundle();
				// Both objects travel as Serializable under the keys "doctor" and "visitTime".
				bundle.putSerializable("doctor", doctor);
				bundle.putSerializable("visitTime", bean);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.appointTime)
		private TextView appointTime;
		@ViewInject(R.id.appointWeek)
		private TextView appointWeek;
		@ViewInject(R.id.appointDayTime)
		private TextView appointDayTime;
		@ViewInject(R.id.appointType)
		private TextView appointType;
		@ViewInject(R.id.appointPrice)
		private TextView appointPrice;
		@ViewInject(R.id.appointToday)
		private Button appointToday;
	}
}
