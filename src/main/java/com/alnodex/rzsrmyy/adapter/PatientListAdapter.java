/*
 * Lists the user's patients, one row each, with name, sex and age, and the phone number passed
 * through TextUtil.hidePhoneNumber. Row views are reused, and their TextViews are looked up again
 * on each bind.
 */
package com.alnodex.rzsrmyy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.entity.PatientBean;
import com.alnodex.rzsrmyy.utils.TextUtil;

import java.util.List;

/**
 * 就诊人列表适配器
 */
public class PatientListAdapter extends BaseAdapter {
	/**
	 * Indexed by the patient's sex code, so 0 gives 女 and 1 gives 男; the code must be 0 or 1 to
	 * index this array.
	 */
	private static final String[] SEX = { "女", "男" };
	private LayoutInflater mInflater;
	private List<PatientBean> list;

	public PatientListAdapter(Context context, List<PatientBean> list) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.patient_list_item, parent, false);
		}
		// Each bind sets all three fields, so a reused row keeps no leftover text; for example,
		// sex 1 with age 25岁 reads 男  25岁.
		PatientBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.patient_item_name)).setText(bean.getName());
		((TextView) convertView.findViewById(R.id.patient_item_info)).setText(SEX[bean.getSex()] + "  " + bean.getAge());
		((TextView) convertView.findViewById(R.id.patient_item_phone)).setText(TextUtil.hidePhoneNumber(bean.getPhone()));
		return convertView;
	}
}
