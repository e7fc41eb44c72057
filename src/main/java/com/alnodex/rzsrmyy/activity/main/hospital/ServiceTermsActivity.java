/*
 * Loads the service terms text from the server and shows it. On creation the activity binds its
 * views, sets the title bar and asks the inherited data interface for the terms with an empty
 * parameter map. The loading dialog opens when the request starts and closes on success or
 * failure. Only a result code of 1 leads to parsing the response's info as a ServiceTerms object,
 * whose content is rendered as HTML into the text view. A failure shows the error message as a
 * toast.
 */
package com.alnodex.rzsrmyy.activity.main.hospital;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.activity.base.BaseActivity;
import com.alnodex.rzsrmyy.entity.Response;
import com.alnodex.rzsrmyy.entity.ServiceTerms;
import com.alnodex.rzsrmyy.interfacz.OnResponseListener;
import com.alnodex.rzsrmyy.utils.JsonUtil;
import com.alnodex.rzsrmyy.utils.ToastUtil;
import com.alnodex.rzsrmyy.weiget.MyTitleBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务条款界面
 */
public class ServiceTermsActivity extends BaseActivity {
	
	@ViewInject(R.id.serviceTermsBar)
	private MyTitleBar titleBar;
	@ViewInject(R.id.serviceTermsTv)
	private TextView serviceTerms;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_terms);
		// The annotated fields are filled from the layout set just above, so initViews must run
		// after this call or titleBar would still be unset.
		ViewUtils.inject(this);
		mContext = this;
		initViews();
	}

	
	private void initViews() {
		titleBar.setTitle("服务条款");
		titleBar.setLeftBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		initDatas();
	}


	/**
	 *  获取服务条款
	 */
	private void initDatas() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		mDataInterface.serviceTerms(paramsMap, new OnResponseListener() {
			@Override
			public void onSuccess(Object t) {
				mLoadingDialog.dismiss();
				int result = JsonUtil.getResultCode(t.toString());
				if(result==1){
					Response response = JSON.parseObject(t.toString(), Response.class);
					// A successful result with an empty info string leaves the text view
					// unchanged.
					if(!TextUtils.isEmpty(response.getInfo().toString())){
						ServiceTerms data = JSON.parseObject(response.getInfo().toString(), ServiceTerms.class);
						serviceTerms.setText(Html.fromHtml(data.getContent()));
					}
				}
			}
			
			@Override
			public void onStart() {
				mLoadingDialog.show();
			}
			
			@Override
			public void onFailed(int resultCode,String errorMsg) {
				mLoadingDialog.dismiss();
				ToastUtil.show(mContext, errorMsg);
			}
		});
	}


	/**
	 * Back closes the activity directly, and the title bar's left button also comes through here.
	 */
	@Override
	public void onBackPressed() {
		this.finish();
	}

}
