/*
 * Shows patient experience reports with "useful" and "not useful" vote counts, and handles voting
 * on them. getView binds the disease name, date and text, renders each count in parentheses with
 * the digits in red, and attaches the vote handlers. A vote first notifies the optional
 * VoteCallBack set through setVoteCallBack. It then updates the entry's count and voted flag in
 * place and calls notifyDataSetChanged so the row redraws. Both buttons share the one voted flag,
 * so each entry accepts a single vote in total.
 */
package com.alnodex.rzsrmyy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.entity.DoctorExperences;
import com.alnodex.rzsrmyy.utils.DateUtil;
import com.alnodex.rzsrmyy.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class DoctorExpListAdapter extends BaseAdapter {
	private Context mContext;
	private List<DoctorExperences> list;
	private LayoutInflater mInflater;
	/**
	 * This callback is optional; when it is null, a vote only changes local state.
	 */
	private VoteCallBack mCallBack;
	
	public DoctorExpListAdapter(Context mContext, List<DoctorExperences> list) {
		super();
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		this.list = list;
	}

	public void setVoteCallBack(VoteCallBack mCallBack) {
		this.mCallBack = mCallBack;
	}
	
	@Override
	public int getCount(){
		// A null list becomes an empty one, which gives zero rows.
		if(list == null) {
			list = new ArrayList<DoctorExperences>();
		}
		return list.size();
	}

	@Override
	public Object getItem(int position) {
	return position;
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
			convertView = mInflater.inflate(R.layout.doctor_exp_item,parent, false);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final DoctorExperences bean = list.get(position);
		holder.disease_name.setText(bean.getName());
		holder.exp_patinetDate.setText(DateUtil.getDateToString(bean.getTime()));
		holder.patient_content.setText(bean.getContent());
		// Each count is wrapped as (n); for example, good 12 gives "(12)", and the span from index
		// 1 to length-1 = 3 colours only "12" red.
		String usefulNum = "(" + bean.getGood() + ")";
		String unUsefulNum = "(" + bean.getBad() + ")";
		SpannableStringBuilder builder1 = new SpannableStringBuilder(usefulNum.trim()); 
		SpannableStringBuilder builder2 = new SpannableStringBuilder(unUsefulNum.trim());
		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
		builder1.setSpan(redSpan, 1, usefulNum.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder2.setSpan(redSpan, 1, unUsefulNum.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.useful_num.setText(builder1);
		holder.unuseful_num.setText(builder2);
		holder.useful_vote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isVoted 0 means no vote has been cast yet. The callback receives vote 1 for
				// useful and 0 for not useful, and it is called before the local count is
				// incremented.
				if(bean.getIsVoted() == 0) {
					if(mCallBack != null) {
						mCallBack.onVote(position, 1);
					}
					bean.setGood(bean.getGood() + 1);
					bean.setIsVoted(1);
					// The redraw re-reads the changed entry, so the row shows the new count, and a
					// second tap reaches the toast 您已投过票了 ("you have already voted").
					notifyDataSetChanged();
				}else {
					ToastUtil.show(mContext, "您已投过票了");
				}
			}
		});
		holder.unuseful_vote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(bean.getIsVoted() == 0) {
					if(mCallBack != null) {
						mCallBack.onVote(position, 0);
					}
					// Mirrors the useful branch but increments the bad count, and it sets the same
					// shared flag, which also locks the useful button.
					bean.setBad(bean.getBad() + 1);
					bean.setIsVoted(1);
					notifyDataSetChanged();
				}else {
					ToastUtil.show(mContext, "您已投过票了");
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.exp_patientDisease)
		private TextView disease_name;
		@ViewInject(R.id.exp_patinetDate)
		private TextView exp_patinetDate;
		@ViewInject(R.id.exp_patientContent)
		private TextView patient_content;
		@ViewInject(R.id.exp_useful_vote)
		private LinearLayout useful_vote;
		@ViewInject(R.id.exp_usefulNum)
		private TextView useful_num;
		@ViewInject(R.id.exp_unuseful_vote)
		private LinearLayout unuseful_vote;
		@ViewInject(R.id.exp_unusefulNum)
		private TextView unuseful_num;
	}
	
	/**
	 * Implemented by the host to submit a vote for the entry at position, where vote is 1 for
	 * useful and 0 for not useful.
	 */
	public interface VoteCallBack {
		void onVote(int position,int vote);
	}
}
