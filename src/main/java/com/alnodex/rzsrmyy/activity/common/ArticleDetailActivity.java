/*
 * Shows one article. The title passed in the intent appears at once, then initData asks the server
 * for the article by id and kind and fills in the title, date and HTML body. The loading dialog
 * shows from the request's onStart and is dismissed on both success and failure. A result code
 * other than 1, or a failed request, only shows a toast and leaves the passed title in place.
 */
package com.alnodex.rzsrmyy.activity.common;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.activity.base.BaseActivity;
import com.alnodex.rzsrmyy.entity.ArticleDetail;
import com.alnodex.rzsrmyy.entity.Response;
import com.alnodex.rzsrmyy.interfacz.OnResponseListener;
import com.alnodex.rzsrmyy.utils.DateUtil;
import com.alnodex.rzsrmyy.utils.JsonUtil;
import com.alnodex.rzsrmyy.utils.ToastUtil;
import com.alnodex.rzsrmyy.utils.URLImageParser;
import com.alnodex.rzsrmyy.weiget.MyTitleBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 文章详情: loads the article "aid" of the kind "type" (1 hospital article, 2 doctor article) and
 * shows its title, date and HTML content; "title" shows until it arrives.
 */
public class ArticleDetailActivity extends BaseActivity {

	@ViewInject(R.id.message_title) private TextView article_title;
	@ViewInject(R.id.message_content) private TextView article_content;
	@ViewInject(R.id.message_time) private TextView article_time;
	@ViewInject(R.id.common_title_bar) private MyTitleBar titleBar;

	/**
	 * Kept so the anonymous listener and the image parser get the activity as their Context, not
	 * the listener itself.
	 */
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		ViewUtils.inject(this);
		mContext = this;

		titleBar.setTitle("文章详情");
		titleBar.setLeftBtnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Shown until the server's title replaces it on success.
		article_title.setText(getIntent().getStringExtra("title"));
		initData();
	}

	private void initData() {
		Map<String, String> paramsMap = new HashMap<>();
		paramsMap.put("aid", getIntent().getStringExtra("aid"));
		// With no type extra, the request asks for kind 1.
		paramsMap.put("type", String.valueOf(getIntent().getIntExtra("type", 1)));
		mDataInterface.articleDetail(paramsMap, new OnResponseListener() {

			@Override
			public void onSuccess(Object json) {
				mLoadingDialog.dismiss();
				// Only result code 1 counts as success; the info field of the parsed Response is
				// then parsed a second time as the article itself.
				if (JsonUtil.getResultCode(json.toString()) == 1) {
					Response response = JSON.parseObject(json.toString(), Response.class);
					ArticleDetail detail = JSON.parseObject(response.getInfo().toString(), ArticleDetail.class);
					article_title.setText(detail.getTitle());
					article_time.setText(DateUtil.getDateToString(detail.getTime()));
					// Inline images load through URLImageParser; links respond to taps.
					article_content.setText(Html.fromHtml(detail.getContent(), new URLImageParser(mContext, article_content), null));
					article_content.setMovementMethod(LinkMovementMethod.getInstance());
				} else {
					ToastUtil.show(mContext, "文章获取失败");
				}
			}

			@Override
			public void onStart() {
				mLoadingDialog.show();
			}

			@Override
			public void onFailed(int resultCode, String errorMsg) {
				mLoadingDialog.dismiss();
				ToastUtil.show(mContext, errorMsg);
			}
		});
	}

	/**
	 * Back, from the device or the title bar's left button, only closes this screen.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
}
