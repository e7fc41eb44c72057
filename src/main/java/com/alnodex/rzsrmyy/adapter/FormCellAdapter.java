/*
 * Fills one column of a visiting-hours grid from a list of VisitTime cells, reusing one TextView
 * layout for each cell. Position 0 is the header holding the weekday and date. Every other
 * position is coloured by its type and status.
 */
package com.alnodex.rzsrmyy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.entity.VisitTime;

import java.util.List;

/**
 * 出诊时间表的一列：第一格为星期和日期，其余为上午、下午、晚上的门诊（可预约的有颜色，约满的为灰色）
 */
public class FormCellAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<VisitTime> data;

	public FormCellAdapter(Context context, List<VisitTime> data) {
		this.mInflater = LayoutInflater.from(context);
		this.data = data;
	}

	public List<VisitTime> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = (TextView) (convertView != null ? convertView
				: mInflater.inflate(R.layout.form_head_layout, parent, false));
		VisitTime bean = data.get(position);
		// The header cell is blank when the day name is null; otherwise it shows 周 plus the day
		// name, a line break, and time_name1.
		if (position == 0) {
			cell.setText(bean.getDay_name() == null ? "" : "周" + bean.getDay_name() + "\n" + bean.getTime_name1());
			cell.setBackgroundResource(R.color.docbgblue1);
		} else if (bean.getType() == 0) {
			// Type 0 is an empty slot, with no text and a white background.
			cell.setText("");
			cell.setBackgroundResource(android.R.color.white);
		} else if (bean.getStatus() == 0) {
			// Status 0 means fully booked, shown on grey with 约满 under the type name.
			cell.setText(bean.getType_name() + "\n约满");
			cell.setBackgroundResource(R.color.gray_bg);
		} else {
			cell.setText(bean.getType_name());
			cell.setBackgroundResource(R.color.docbgblue2);
		}
		return cell;
	}
}
