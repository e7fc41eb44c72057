/*
 * Weekly timetable widget: a header column of period labels beside seven day columns, each a
 * NoScrollListView of four FormCellAdapter rows. Construction fills every day column with four
 * blank VisitTime objects, so the grid has its shape before any data arrives. initDatas replaces
 * each column's adapter using a flat list of 21 entries, three per day, placed after a header cell
 * copied from that day's first entry. A tap on any day cell looks up the VisitTime at that row in
 * the column's current adapter and passes it to the registered callback.
 */
package com.alnodex.rzsrmyy.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.adapter.FormCellAdapter;
import com.alnodex.rzsrmyy.entity.VisitTime;

import java.util.ArrayList;
import java.util.List;

public class MyFormView extends LinearLayout {
	private Context mContext;
	/**
	 * Header column labels; the leading empty string sits beside each day's header row, so the
	 * three periods line up with rows 1 to 3.
	 */
	private String[] times = { "", "上午", "下午", "晚上" };
	@ViewInject(R.id.doctor_time_list)
	private NoScrollListView doctor_time_list;
	@ViewInject(R.id.doctor_day1_lv)
	private NoScrollListView doctor_day1_lv;
	@ViewInject(R.id.doctor_day2_lv)
	private NoScrollListView doctor_day2_lv;
	@ViewInject(R.id.doctor_day3_lv)
	private NoScrollListView doctor_day3_lv;
	@ViewInject(R.id.doctor_day4_lv)
	private NoScrollListView doctor_day4_lv;
	@ViewInject(R.id.doctor_day5_lv)
	private NoScrollListView doctor_day5_lv;
	@ViewInject(R.id.doctor_day6_lv)
	private NoScrollListView doctor_day6_lv;
	@ViewInject(R.id.doctor_day7_lv)
	private NoScrollListView doctor_day7_lv;
	/**
	 * These hold only the most recently built column's objects; each column keeps its own adapter,
	 * and click handling reads that one.
	 */
	private FormCellAdapter adapter;
	private List<VisitTime> data;
	/**
	 * Day columns in day order: index i is day i+1.
	 */
	private List<NoScrollListView> allListView = new ArrayList<NoScrollListView>();
	private FormItemClickCallBack mCallBack;

	public MyFormView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public MyFormView(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		mContext = context;
		View view = LayoutInflater.from(context).inflate(R.layout.myformview_layout, this);
		ViewUtils.inject(this, view);
		doctor_time_list.setAdapter(new ArrayAdapter<String>(mContext,R.layout.form_head_layout, times));
		allListView.add(doctor_day1_lv);
		allListView.add(doctor_day2_lv);
		allListView.add(doctor_day3_lv);
		allListView.add(doctor_day4_lv);
		allListView.add(doctor_day5_lv);
		allListView.add(doctor_day6_lv);
		allListView.add(doctor_day7_lv);
		// Each column gets its own list and adapter, so no cells are shared; the four rows match
		// the header plus three periods.
		for (int i = 0; i < allListView.size(); i++) {
			data = new ArrayList<VisitTime>();
			data.add(new VisitTime());
			data.add(new VisitTime());
			data.add(new VisitTime());
			data.add(new VisitTime());
			adapter = new FormCellAdapter(mContext, data);
			allListView.get(i).setAdapter(adapter);
		}
		// The listeners read the adapter at tap time, so they keep working after initDatas swaps
		// the adapters.
		initItemClickListener();
	}

	public void initDatas(List<VisitTime> list) {
		// Only a list of exactly 21 entries (7 days by 3 periods) is applied. Any other size,
		// including empty, leaves the grid unchanged, and a null list throws.
		if (list.size() == 7 * 3) {
			// The header cell carries only the day name and time_name1 of that day's first entry.
			VisitTime bean = new VisitTime();
			bean.setDay_name(list.get(0).getDay_name());
			bean.setTime_name1(list.get(0).getTime_name1());
			data = new ArrayList<VisitTime>();
			data.add(bean);
			// Entry k goes to day column k/3 and row k%3+1. For example, list index 13 lands in
			// doctor_day5_lv (13/3 = 4) at row 2 (13%3 + 1).
			data.add(list.get(0));
			data.add(list.get(1));
			data.add(list.get(2));
			doctor_day1_lv.setAdapter(new FormCellAdapter(mContext, data));

			VisitTime bean2 = new VisitTime();
			bean2.setDay_name(list.get(3).getDay_name());
			bean2.setTime_name1(list.get(3).getTime_name1());
			data = new ArrayList<VisitTime>();
			data.add(bean2);
			data.add(list.get(3));
			data.add(list.get(4));
			data.add(list.get(5));
			doctor_day2_lv.setAdapter(new FormCellAdapter(mContext, data));

			VisitTime bean3 = new VisitTime();
			bean3.setDay_name(list.get(6).getDay_name());
			bean3.setTime_name1(list.get(6).getTime_name1());
			data = new ArrayList<VisitTime>();
			data.add(bean3);
			data.add(list.get(6));
			data.add(list.get(7));
			data.add(list.get(8));
			doctor_day3_lv.setAdapter(new FormCellAdapter(mContext, data));

			VisitTime bean4 = new VisitTime();
			bean4.setDay_name(list.get(9).getDay_name());
			bean4.setTime_name1(list.get(9).getTime_name1());
			data = new ArrayList<VisitTime>();
			data.add(bean4);
			data.add(list.get(9));
			data.add(list.get(10));
			data.add(list.get(11));
			doctor_day4_lv.setAdapter(new FormCellAdapter(mContext, data));

			VisitTime bean5 = new VisitTime();
			bean5.setDay_name(list.get(12).getDay_name());
			bean5.setTime_name1(list.get(12).getTime_name1());
			data = new ArrayList<VisitTime>();
			data.add(bean5);
			data.add(list.get(12));
			data.add(list.get(13));
			data.add(list.get(14));
			doctor_day5_lv.setAdapter(new FormCellAdapter(mContext, data));

			VisitTime bean6 = new VisitTime();
			bean6.setDay_name(list.get(15).getDay_name());
			bean6.setTime_name1(list.get(15).getTime_name1());
			data = new ArrayList<VisitTime>();
			data.add(bean6);
			data.add(list.get(15));
			data.add(list.get(16));
			data.add(list.get(17));
			doctor_day6_lv.setAdapter(new FormCellAdapter(mContext, data));

			VisitTime bean7 = new VisitTime();
			bean7.setDay_name(list.get(18).getDay_name());
			bean7.setTime_name1(list.get(18).getTime_name1());
			data = new ArrayList<VisitTime>();
			data.add(bean7);
			data.add(list.get(18));
			data.add(list.get(19));
			data.add(list.get(20));
			doctor_day7_lv.setAdapter(new FormCellAdapter(mContext, data));
		}
	}

	private void initItemClickListener() {
		for (int i = 0; i < allListView.size(); i++) {
			final NoScrollListView listView = allListView.get(i);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long id) {
					// The cast relies on every day column holding a FormCellAdapter, which both
					// initViews and initDatas set.
					FormCellAdapter adapter = (FormCellAdapter) listView.getAdapter();
					List<VisitTime> data = adapter.getData();
					// Row 0 returns the header cell, so a tap on a header also reaches the
					// callback.
					VisitTime bean = data.get(pos);
					if(mCallBack!=null)
						mCallBack.selectVisitTime(bean);
				}
			});
		}
	}

	public void setFormItemCallBack(FormItemClickCallBack callBack) {
		this.mCallBack = callBack;
	}

	public interface FormItemClickCallBack {
		public void selectVisitTime(VisitTime bean);
	}
}
