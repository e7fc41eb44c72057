/*
 * Lists a doctor's answered consultations, with each row pairing the patient's question and the
 * doctor's answer. getView binds the question summary, answer text and answer time from the
 * entry's nested question and answer details. It also wires the whole row to open
 * UserConsultDetailActivity for that question's id. Rows are recycled through a ViewHolder filled
 * by ViewUtils.
 */
package com.alnodex.rzsrmyy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.activity.main.user.UserConsultDetailActivity;
import com.alnodex.rzsrmyy.entity.DoctorConsult;
import com.alnodex.rzsrmyy.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class DoctorConsultListAdapter extends BaseAdapter {
	private String[] genders = {"女", "男"};
	private Context mContext;
	private List<DoctorConsult> list;
	private LayoutInflater mInflater;
	
	public DoctorConsultListAdapter(Context mContext, List<DoctorConsult> list) {
		super();
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		this.list = list;
	}

	@Override
	public int getCount(){
		// A null list becomes an empty one, which gives zero rows.
		if(list == null) {
			list = new ArrayList<DoctorConsult>();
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
			convertView = mInflater.inflate(R.layout.doctor_consult_list_item,parent, false);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DoctorConsult doctorConsult = list.get(position);
		final DoctorConsult.QuestionDetail questionDetail = doctorConsult.getQuestion_info();
		DoctorConsult.AnswerDetail answerDetail = doctorConsult.getAnswer_info();
		// The summary is built as (sex age)title; for example, sex 男, age 30 and title 头痛 give "(男
		// 30)头痛". Both details are dereferenced without checks, so every entry needs question_info
		// and answer_info.
		holder.patient_question.setText("(" + questionDetail.getSex() + " " + questionDetail.getAge() + ")" + questionDetail.getTitle());
		holder.doctor_answer.setText(answerDetail.getContent());
		holder.doctor_answer_time.setText(DateUtil.getDateToString(answerDetail.getTime()));
		// The listener is set again on every bind, so a recycled row opens the question it now
		// shows, passed as the "id" extra.
		holder.doctor_consult_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String id = questionDetail.getId();
				Intent intent = new Intent(mContext, UserConsultDetailActivity.class);
				intent.putExtra("id", id);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.doctor_consult_item)
		private LinearLayout doctor_consult_item;
		
		@ViewInject(R.id.patient_question)
		private TextView patient_question;
		@ViewInject(R.id.doctor_answer)
		private TextView doctor_answer;
		@ViewInject(R.id.doctor_answer_time)
		private TextView doctor_answer_time;
	}
}
