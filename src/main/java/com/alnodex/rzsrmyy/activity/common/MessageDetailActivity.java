/*
 * Shows one message passed whole as a serializable ArticleDetail under the "message" extra.
 * initData copies its content, title and time into fields, and initViews then puts them into the
 * views, so initData must run first. The content is rendered as HTML, and the time is formatted by
 * DateUtil.
 */
package com.alnodex.rzsrmyy.activity.common;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.activity.base.BaseActivity;
import com.alnodex.rzsrmyy.entity.ArticleDetail;
import com.alnodex.rzsrmyy.utils.DateUtil;
import com.alnodex.rzsrmyy.weiget.MyTitleBar;

public class MessageDetailActivity extends BaseActivity {
	
	@ViewInject(R.id.message_title) private TextView msg_title;
	@ViewInject(R.id.message_content)private TextView msg_content;
	@ViewInject(R.id.message_time) private TextView msg_time;
	@ViewInject(R.id.common_title_bar)private MyTitleBar titleBar;

	private String content,title;
	private long time ;
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		ViewUtils.inject(this);
		mContext = this;
		initData();
		initViews();
	}
	/**
	 * 获取列表传的数据
	 */
	private void initData() {
		// The extra is required, because bean is used with no null check.
		ArticleDetail bean = (ArticleDetail) getIntent().getSerializableExtra("message");
		content = bean.getContent();
		title = bean.getTitle();
		time = bean.getTime();
	}
	private void initViews() {
		titleBar.setTitle("消息详情");
		// No image getter is passed, so images embedded in the HTML are not fetched.
		msg_content.setText(Html.fromHtml(content));
		msg_time.setText(DateUtil.getDateToString(time));
		msg_title.setText(title);
		titleBar.setLeftBtnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
	}
	@Override
	public void onBackPressed() {
		finish();
	}
}
