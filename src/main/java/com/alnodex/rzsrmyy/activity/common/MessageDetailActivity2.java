/*
 * Shows a message's title, time and HTML content after fetching it from the server by the "id"
 * extra. initData sends the request. The success callback parses the info array and posts it to
 * handler with what 1. handleMessage fills the views from the first element. initViews only sets
 * up the title bar, so until the reply arrives just the title bar has content.
 */
package com.alnodex.rzsrmyy.activity.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import java.util.List;
import java.util.Map;

public class MessageDetailActivity2 extends BaseActivity {
	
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
	 * 按消息id请求详情
	 */
	private void initData() {
		String mid = getIntent().getStringExtra("id");
		Map<String,String> paramsMap=new HashMap<>();
		// The id is the only request parameter.
		paramsMap.put("id",mid);
		mDataInterface.getMsgListDetails(paramsMap,new OnResponseListener() {
			
			@Override
			public void onSuccess(Object json) {
				int result = JsonUtil.getResultCode(json.toString());
				// Code 1 means success. Any other code gives a toast and posts nothing, so the
				// message views stay empty.
				if (result == 1) {
					
					Response response = JSON.parseObject(json.toString(),Response.class);
					List<ArticleDetail> mDetail = JSON.parseArray(response.getInfo().toString(),ArticleDetail.class);
					// View updates go through handler, which runs them on the main thread.
					handler.obtainMessage(1, mDetail).sendToTarget();
				} else {
					ToastUtil.show(mContext, "无详细消息");
				}
				// The dialog is dismissed after either branch of the reply.
				mLoadingDialog.dismiss();
				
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
	
	private void initViews() {
		titleBar.setTitle("消息详情");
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
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread.
	 */
	Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                List<ArticleDetail> details = (List<ArticleDetail>) msg.obj;
                // A null or empty list leaves the views unchanged. If several details arrive, only
                // the first is used.
                if (details != null && details.size() > 0) {
                	content = details.get(0).getContent();
        			title = details.get(0).getTitle();
        			time = details.get(0).getTime();
					// URLImageParser supplies the images for img tags, and LinkMovementMethod
					// makes links in the content tappable.
					msg_content.setText(Html.fromHtml(content, new URLImageParser(mContext, msg_content), null));
					msg_content.setMovementMethod(LinkMovementMethod.getInstance());
					msg_time.setText(DateUtil.getDateToString(time));
					msg_title.setText(title);
				}
            }
        }

    };
}
