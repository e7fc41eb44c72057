/*
 * Lists the saved user's appointments and reloads them when a detail screen reports a cancel.
 * onCreate injects the views, and initViews binds the adapter to the list field before initDatas
 * sends the request. The success callback refills that same list in place and notifies the
 * adapter. Appointments with status 3 are dropped by filterData, and the empty hint shows whenever
 * nothing remains or the request fails.
 */
package com.alnodex.rzsrmyy.activity.main.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.alnodex.rzsrmyy.HospitalApplication;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.activity.base.BaseActivity;
import com.alnodex.rzsrmyy.adapter.AppointsListAdapter;
import com.alnodex.rzsrmyy.constans.Constant;
import com.alnodex.rzsrmyy.entity.AppointItem;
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
 * 用户预约列表
 */
public class AppointListActivity extends BaseActivity {

	@ViewInject(R.id.userAppointListTitleBar)
	private MyTitleBar titleBar;
	@ViewInject(R.id.user_appoint_list)
	private ListView userAppointList;
	@ViewInject(R.id.noAppointHint)
	private LinearLayout noAppointHint;
	private Context mContext;
	/**
	 * The adapter is built on this exact instance, so it must be cleared and refilled, never
	 * reassigned.
	 */
	private List<AppointItem> list = new ArrayList<AppointItem>();
	private AppointsListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appoint_list);
		ViewUtils.inject(this);
		mContext = this;
		initViews();
	}

	private void initViews() {
		titleBar.setTitle("我的预约");
		titleBar.setLeftBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Hidden at start; only the response callbacks decide whether it shows.
		noAppointHint.setVisibility(View.GONE);
		adapter = new AppointsListAdapter(mContext, list);
		userAppointList.setAdapter(adapter);

		initDatas();
	}

	private void initDatas() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// Only the user id is sent, and status filtering happens locally after the response.
		paramsMap.put("userid", HospitalApplication.getSavedUserId());
		mDataInterface.appointList(paramsMap, new OnResponseListener() {
			@Override
			public void onSuccess(Object t) {
				mLoadingDialog.dismiss();
				int code = JsonUtil.getResultCode(t.toString());
				// Cleared first, so a reload after a cancel neither duplicates entries nor keeps
				// the last one when nothing is left.
				list.clear();
				if (code == 1) {
					Response response = JSON.parseObject(t.toString(), Response.class);
					// The info field holds the JSON array of appointments, which is parsed into
					// AppointItem objects.
					List<AppointItem> data = JSON.parseArray(response.getInfo().toString(), AppointItem.class);
					// For example, items with statuses 1, 3 and 2 leave two rows.
					List<AppointItem> realData = filterData(data);
					if (realData != null && realData.size() > 0) {
						noAppointHint.setVisibility(View.GONE);
						list.addAll(realData);
					} else
						noAppointHint.setVisibility(View.VISIBLE);
				} else
					noAppointHint.setVisibility(View.VISIBLE);
				// Runs on every success path, including an emptied list, so rows removed by a
				// cancel disappear.
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onStart() {
				mLoadingDialog.show();
			}

			@Override
			public void onFailed(int resultCode, String errorMsg) {
				mLoadingDialog.dismiss();
				// The list is not cleared here, so rows from an earlier load stay in the adapter.
				noAppointHint.setVisibility(View.VISIBLE);
				ToastUtil.show(mContext, errorMsg);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads only when a screen started with request code 0x333 returns APPOINT_CANCEL, the
		// code AppointDetailActivity sets after a successful cancel.
		if(requestCode == 0x333 && resultCode==Constant.APPOINT_CANCEL){
			initDatas();
		}
		// super is called on every path, after the optional reload.
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 过滤掉状态为 3 的预约
	 */
	private List<AppointItem> filterData(List<AppointItem> data) {
		// A new local list shadows the field, so the adapter's list is untouched until the caller
		// adds the result; null or empty input returns an empty list, never null.
		List<AppointItem> list = new ArrayList<AppointItem>();
		if (data != null && data.size() > 0) {
			for (AppointItem item : data) {
				if (item.getStatus() != 3)
					list.add(item);
			}
		}
		return list;
	}

	@Override
	public void onBackPressed() {
		// Finishes directly without setting a result.
		finish();
	}
}
