/*
 * Lists doctors with avatar, name, title, department and specialty, and routes three kinds of tap
 * from each row. When HospitalApplication reports a login, the consult button opens
 * DoctorConsultActivity and the appointment button opens DoctorTimesActivity, each with the Doctor
 * as the "doctor" extra; otherwise both open LoginActivity. Tapping the row body opens
 * DoctorHomeActivity with no login check. Name colour and consult button background follow the
 * theme number in Config.CONFIG_INFO. Avatars load through the shared ImageLoader from the host
 * prefix cached at construction plus each doctor's relative head path.
 */
package com.alnodex.rzsrmyy.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnodex.rzsrmyy.HospitalApplication;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.activity.app.LoginActivity;
import com.alnodex.rzsrmyy.activity.main.doctor.DoctorConsultActivity;
import com.alnodex.rzsrmyy.activity.main.doctor.DoctorHomeActivity;
import com.alnodex.rzsrmyy.activity.main.doctor.DoctorTimesActivity;
import com.alnodex.rzsrmyy.constans.API;
import com.alnodex.rzsrmyy.constans.Config;
import com.alnodex.rzsrmyy.entity.Doctor;
import com.alnodex.rzsrmyy.weiget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class DoctorListAdapter extends BaseAdapter {
	private Context mContext;
	private List<Doctor> list;
	private LayoutInflater mInflater;

	/**
	 * Avatars are cached in memory and on disk, and a failed load falls back to the doctor_head
	 * drawable.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).showImageOnFail(R.drawable.doctor_head).build();

	private String MAIN_NAME;
	public DoctorListAdapter(Context context, List<Doctor> list) {
		this.mContext = context;
		this.list = list;
		mInflater = LayoutInflater.from(mContext); 
		// The host prefix is read once here, and every avatar URL this adapter builds reuses this
		// stored value.
		this.MAIN_NAME = API.getMainName();
	}
	
	@Override
	public int getCount() {
		// A null list becomes an empty one, which gives zero rows.
		if(list == null) {
			list = new ArrayList<Doctor>();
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
	public View getView(final int position, View convertView,ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.doctor_list_item,parent, false);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Doctor bean = list.get(position);
		//头像
		String headUrl = MAIN_NAME + bean.getHead();
		ImageLoader.getInstance().displayImage(headUrl,holder.doctor_head,options);
		
		// Themes 1, 2 and 3 give yellow, blue and green; any other value sets nothing, leaving the
		// layout's colours or those left by a recycled row.
		switch(Config.CONFIG_INFO) {
			case 1 :
				holder.doctor_name.setTextColor(mContext.getResources().getColor(R.color.name_yellow));
				holder.doctor_consult.setBackgroundResource(R.drawable.btn_selector_light_yellow);
				break;
			case 2 :
				holder.doctor_name.setTextColor(mContext.getResources().getColor(R.color.light_blue));
				holder.doctor_consult.setBackgroundResource(R.drawable.btn_selector_light_blue);
				break;
			case 3 :
				holder.doctor_name.setTextColor(mContext.getResources().getColor(R.color.light_green));
				holder.doctor_consult.setBackgroundResource(R.drawable.btn_selector_light_green);
				break;
		};
		
		holder.doctor_name.setText(bean.getDoctor_name());
		holder.doctor_position.setText(bean.getPosition());
		holder.doctor_office_name.setText(bean.getOffice_name());
		// Html.fromHtml bolds the 擅长 ("specialty") label in front of the genius text, and that
		// text is parsed as HTML too.
		holder.doctor_genius.setText(Html.fromHtml("<b>擅长:  </b>"+bean.getGenius()));
		holder.doctor_consult.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				// Without a login, LoginActivity is started with no doctor extra.
				if(HospitalApplication.hasLogin()) {
					intent = new Intent(mContext, DoctorConsultActivity.class);
					Doctor doctor = list.get(position);
					intent.putExtra("doctor", doctor);
					intent.putExtra("doctor", bean);
				} else {
					intent = new Intent(mContext, LoginActivity.class);
				}
				mContext.startActivity(intent);
			}
		});
		holder.doctor_appoint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				Intent intent;
				if(HospitalApplication.hasLogin()) {
					intent = new Intent(mContext, DoctorTimesActivity.class);
					// position is captured as final, so the list is read at tap time. putExtra
					// accepts Doctor only because it is Serializable or Parcelable.
					Doctor doctor = list.get(position);
					intent.putExtra("doctor", doctor);
				} else {
					intent = new Intent(mContext, LoginActivity.class);
				}
				mContext.startActivity(intent);
			}
		});
		// The row body opens the doctor's home page for anyone, logged in or not.
		holder.doctor_item_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,DoctorHomeActivity.class);
				Doctor doctor = list.get(position);
				intent.putExtra("doctor",doctor);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.doctor_head)
		private CircleImageView doctor_head;	
		@ViewInject(R.id.doctor_name)
		private TextView doctor_name;		
		@ViewInject(R.id.doctor_position)
		private TextView doctor_position;
		@ViewInject(R.id.doctor_office_name)
		private TextView doctor_office_name;
		@ViewInject(R.id.doctor_genius)
		private TextView doctor_genius;
		
		@ViewInject(R.id.doctor_consult)
		private Button doctor_consult;
		@ViewInject(R.id.doctor_appoint)
		private Button doctor_appoint;
		@ViewInject(R.id.doctor_item_layout)
		private LinearLayout doctor_item_layout;
	}
}
