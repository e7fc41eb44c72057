/*
 * Lists messages by title and date, and each row opens MessageDetailActivity2 with the message id.
 * Row views are reused, and the click listener is replaced on every bind, so a recycled row always
 * opens the message it now shows.
 */
package com.alnodex.rzsrmyy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.activity.common.MessageDetailActivity2;
import com.alnodex.rzsrmyy.entity.ArticleDetail;
import com.alnodex.rzsrmyy.utils.DateUtil;

import java.util.List;

/**
 * 消息列表适配器：点击一条消息打开它的详情
 */
public class PullMessageAdapter extends BaseAdapter {
	/**
	 * Kept so a row tap can start the detail screen.
	 */
	private Context mContext;
	private LayoutInflater mInflater;
	private List<ArticleDetail> list;

	public PullMessageAdapter(Context context, List<ArticleDetail> list) {
		this.mContext = context;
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
			convertView = mInflater.inflate(R.layout.pull_message_item, parent, false);
		}
		// Final so the click listener below captures this position's message rather than reading
		// the list later.
		final ArticleDetail bean = list.get(position);
		((TextView) convertView.findViewById(R.id.message_item_title)).setText(bean.getTitle());
		((TextView) convertView.findViewById(R.id.message_item_time)).setText(DateUtil.getDateToString(bean.getTime()));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MessageDetailActivity2.class);
				intent.putExtra("id", bean.getId());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
