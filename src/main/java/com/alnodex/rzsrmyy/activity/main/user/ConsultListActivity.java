/*
 * Shows the logged-in user's consultations in a list. On creation it sets up an adapter over an
 * empty list and requests the first page of up to 100 items with ask_type 1. It then refills that
 * list in place and refreshes the adapter. An empty-state hint appears when the result code is not
 * 1, or when the data is empty or fails to parse. A request failure only shows a toast.
 */
package com.alnodex.rzsrmyy.activity.main.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.alnodex.rzsrmyy.HospitalApplication;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.activity.base.BaseActivity;
import com.alnodex.rzsrmyy.adapter.UserConsultListAdapter;
import com.alnodex.rzsrmyy.entity.ConsultItem;
import com.alnodex.rzsrmyy.entity.Response;
import com.alnodex.rzsrmyy.interfacz.OnResponseListener;
import com.alnodex.rzsrmyy.utils.JsonUtil;
import com.alnodex.rzsrmyy.utils.ToastUtil;
import com.alnodex.rzsrmyy.weiget.MyTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的咨询列表
 */
@SuppressLint("InflateParams")
public class ConsultListActivity extends BaseActivity {
	@ViewInject(R.id.queryListTitleBar)
	private MyTitleBar queryListTitleBar;
	@ViewInject(R.id.useConsultList)
	private ListView useConsultList;
	@ViewInject(R.id.noConsultHint)
	private LinearLayout noConsultHint;

	/**
	 * The same list object is passed to the adapter and refilled in place, never reassigned.
	 */
	private List<ConsultItem> list = new ArrayList<ConsultItem>();
	private UserConsultListAdapter adapter;

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consult_list);
		ViewUtils.inject(this);
		mContext = this;
		initViews();
	}

	private void initViews() {
		queryListTitleBar.setTitle("我的咨询");
		queryListTitleBar.setLeftBtnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Hidden until a response decides; after onFailed it stays hidden, leaving a blank list.
		noConsultHint.setVisibility(View.GONE);
		adapter = new UserConsultListAdapter(mContext, list);
		useConsultList.setAdapter(adapter);

		initDatas();
	}

	private void initDatas() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userid", HospitalApplication.getSavedUserId());
		paramsMap.put("ask_type", String.valueOf(1));
		paramsMap.put("num", String.valueOf(100));
		paramsMap.put("page", String.valueOf(1));
		Log.e("userid", paramsMap.toString());
		mDataInterface.consultList(paramsMap, new OnResponseListener() {

			@Override
			public void onSuccess(Object t) {
				mLoadingDialog.dismiss();
				if (JsonUtil.getResultCode(t.toString()) == 1) {
					Response response = JSON.parseObject(t.toString(),
							Response.class);
					try {
						List<ConsultItem> data = JSON.parseArray(response
								.getInfo().toString(), ConsultItem.class);
						if (data != null && data.size() > 0) {
							noConsultHint.setVisibility(View.GONE);
							// Replaces rather than appends: old items are dropped before the new
							// page is added.
							if (list.size() > 0) {
								list.clear();
							}
							list.addAll(data);
							adapter.notifyDataSetChanged();
						} else {
							noConsultHint.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						noConsultHint.setVisibility(View.VISIBLE);
					}
				} else {
					noConsultHint.setVisibility(View.VISIBLE);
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

	@Override
	public void onBackPressed() {
		// Closes the screen without calling super.onBackPressed.
		finish();
	}
}
