/*
 * Shows the logged-in user's patients in a list, taken first from an application cache and fetched
 * from the server only when that cache returns null. Tapping a row or the add button opens
 * UserUpdateActivity with request code 123. A row tap passes update_from 1 with the tapped
 * PatientBean, and the add button passes 2 with no patient. When that screen returns RESULT_OK,
 * the list is fetched again. Each successful fetch refills the shared data list in place, notifies
 * the adapter and rewrites the cache under the same key.
 */
package com.alnodex.rzsrmyy.activity.main.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alnodex.rzsrmyy.HospitalApplication;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.activity.base.BaseActivity;
import com.alnodex.rzsrmyy.adapter.PatientListAdapter;
import com.alnodex.rzsrmyy.entity.PatientBean;
import com.alnodex.rzsrmyy.entity.Response;
import com.alnodex.rzsrmyy.interfacz.OnResponseListener;
import com.alnodex.rzsrmyy.utils.ChangeIconStyle;
import com.alnodex.rzsrmyy.utils.JsonUtil;
import com.alnodex.rzsrmyy.utils.ToastUtil;
import com.alnodex.rzsrmyy.weiget.MyTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: PatientListActivity
 * @Description: 就诊人列表
 */
public class PatientListActivity extends BaseActivity {

	@ViewInject(R.id.common_title_bar) private MyTitleBar titleBar;
	@ViewInject(R.id.user_patient_list) private ListView mListView;
	@ViewInject(R.id.addPatientBtn) private Button addPatientBtn;
	/**
	 * Refilled in place by getPatientList with clear and addAll, never reassigned there, and
	 * indexed by position in the row click handler.
	 */
	private java.util.List<PatientBean> data = new ArrayList<PatientBean>();
	private Context mContext;
	private PatientListAdapter adapter;
	private String cacheKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_list);
		ViewUtils.inject(this);
		mContext = this;
		// The key is per user, so a saved user id of "42" gives "42patientList"; the fetch success
		// path writes under the same key.
		cacheKey = HospitalApplication.getSavedUserId() + "patientList";
		ChangeIconStyle.changeButtonStyle(addPatientBtn);

		initViews();
	}

	private void initViews() {
		titleBar.setTitle("就诊人管理");
		titleBar.setLeftBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Only a null result triggers a fetch; any non-null cached list, even an empty one, is
		// shown as is until a child screen returns RESULT_OK.
		data = HospitalApplication.getPatientListFromCache(cacheKey);
		if (data == null) {
			data = new ArrayList<PatientBean>();
			getPatientList();
		}
		// The adapter gets the same list object the fetch callback later fills before calling
		// notifyDataSetChanged.
		adapter = new PatientListAdapter(mContext, data);
		mListView.setAdapter(adapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes data directly because the adapter was built on this same
				// list.
				PatientBean bean = data.get(position);
				Intent intent = new Intent(mContext, UserUpdateActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("PatientBean", bean);
				bundle.putInt("update_from", 1);
				intent.putExtras(bundle);
				startActivityForResult(intent, 123);
			}
		});
	}

	/**
	 * 获取就诊人信息
	 */
	private void getPatientList() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userid", HospitalApplication.getSavedUserId());

		// onStart shows the loading dialog, and both onSuccess and onFailed dismiss it.
		mDataInterface.getPatientList(paramsMap, new OnResponseListener() {
			@Override
			public void onSuccess(Object t) {
				mLoadingDialog.dismiss();
				// Only result code 1 is treated as success; any other code shows the "no patients"
				// toast and leaves the list and cache unchanged.
				int result = JsonUtil.getResultCode(t.toString());
				if (result == 1) {
					Response response = JSON.parseObject(t.toString(), Response.class);
					List<PatientBean> list = JSON.parseArray(response.getInfo().toString(), PatientBean.class);
					// An empty server list empties the shown items and the cache too.
					if (list != null && list.size() > 0) {
						if (data != null && data.size() > 0) {
							data.clear();
						}
						data.addAll(list);
						adapter.notifyDataSetChanged();
						HospitalApplication.addPatientListToCache(cacheKey, list); // 更新缓存
					} else {
						data.clear();
						adapter.notifyDataSetChanged();
						HospitalApplication.addPatientListToCache(cacheKey, new ArrayList<PatientBean>());
						ToastUtil.show(mContext, "暂无就诊人信息");
					}
				} else {
					ToastUtil.show(mContext, "暂无就诊人信息");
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
	 * 添加就诊人
	 * @param v
	 */
	@OnClick(R.id.addPatientBtn)
	private void addPatientBtn(View v) {
		Intent intent = new Intent(mContext, UserUpdateActivity.class);
		intent.putExtra("update_from", 2);
		startActivityForResult(intent, 123);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other outcome, such as the user backing out, keeps the list as currently shown.
		if (requestCode == 123 && resultCode == RESULT_OK) {
			getPatientList();  // 重新获取列表
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
