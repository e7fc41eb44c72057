/*
 * Shows one doctor's consultation records in a pull-to-refresh list, and opens the consult,
 * check-in or registration screen for that doctor. The Doctor passed in the launching Intent
 * supplies the id used in every request and the name used in the title. initRefershViewDatas
 * fetches one page, and its callback either replaces the shared list (page 1) or appends to it,
 * then tells the adapter. A pull from the top resets the page field to 1. A tap on the footer
 * moves it forward while page times num stays below the server's total all_num. Each button sends
 * a user who is not logged in to LoginActivity instead.
 */
package com.alnodex.rzsrmyy.activity.main.doctor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alnodex.rzsrmyy.HospitalApplication;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.activity.app.LoginActivity;
import com.alnodex.rzsrmyy.activity.base.BaseActivity;
import com.alnodex.rzsrmyy.adapter.DoctorConsultListAdapter;
import com.alnodex.rzsrmyy.entity.Doctor;
import com.alnodex.rzsrmyy.entity.DoctorConsult;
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
 * 医生咨询列表
 */
@SuppressLint("InflateParams")
public class DoctorConsultListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView> {
	private static final String TAG = "DoctorConsultListActivity";

	// 上下拉刷新列表控件
	@ViewInject(R.id.doctor_consult_list)
	private PullToRefreshListView mPullToRefreshListView;
	// 加载更多视图
	private View footer;
	/**
	 * Shown in place of the list when a load returns no rows or a result code other than 1.
	 */
	@ViewInject(R.id.noConsultHint)
	private LinearLayout noConsultHint;
	// 上下文
	private Context mContext;
	/**
	 * Registration button, restyled in initViews and bound to patientRegistered by its click
	 * annotation.
	 */
	@ViewInject(R.id.patient_registered)
	private Button patient_registered;
	@ViewInject(R.id.doctorConsultListBar)
	private MyTitleBar titleBar;
	// 列表适配器
	private DoctorConsultListAdapter adapter;
	/**
	 * Read from the Intent's doctor extra: the id goes into every list request and the name into
	 * the title.
	 */
	private String doctor_id, doctor_name;
	private Doctor doctor;
	// 页码
	private int page = 1;
	// 每页条数
	private int num = 10;

	// 数据源
	private List<DoctorConsult> list = new ArrayList<DoctorConsult>();
	// 总条数
	private int all_num = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_consultlist);
		// Injection must follow setContentView so the annotated fields find their views, and
		// initViews uses those fields at once.
		ViewUtils.inject(this);
		mContext = this;
		initViews();
	}

	private void initViews() {
		ChangeIconStyle.changeButtonStyle1(patient_registered);
		// The Intent must carry a Doctor under "doctor"; if it does not, the getDoctor_id call on
		// null throws a NullPointerException.
		doctor = (Doctor) getIntent().getSerializableExtra("doctor");
		doctor_id = doctor.getDoctor_id();
		doctor_name = doctor.getDoctor_name();
		titleBar.setTitle(doctor_name + "的咨询列表");
		titleBar.setLeftBtnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		noConsultHint.setVisibility(View.GONE);
		ListView mListView = mPullToRefreshListView.getRefreshableView();
		footer = LayoutInflater.from(mContext).inflate(
				R.layout.list_footer_view, null);
		footer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Loads the next page while rows remain. With num 10 and all_num 25, taps fetch
				// page 2 (10 < 25) and page 3 (20 < 25). Then 30 < 25 fails and only the toast
				// shows. ++page updates the field before the request is sent.
				if (page * num < all_num) {
					initRefershViewDatas(++page, num, 1, null);
				} else {
					ToastUtil.show(mContext, "已全部加载完毕");
				}
			}
		});
		// The footer is added before setAdapter, which ListView requires on older Android
		// versions.
		mListView.addFooterView(footer);

		// The adapter wraps the same list instance that the request callback clears and fills, so
		// notifyDataSetChanged is enough to show new rows.
		adapter = new DoctorConsultListAdapter(mContext, list);
		mListView.setAdapter(adapter);
		// 仅支持下拉刷新
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Labels are set only on the start (header) loading layout, matching the pull-from-start
		// mode.
		mPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setLastUpdatedLabel("下拉刷新");
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(
				"");
		mPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在刷新");
		mPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setReleaseLabel("放开以刷新");
		mPullToRefreshListView.setOnRefreshListener(this);
		// First load: page is 1 and no refresh view is passed, so the loading dialog is used
		// instead of the pull indicator.
		initRefershViewDatas(page, num, 0, null);
	}

	/**
	 * 
	 * 方法名：initRefershViewDatas
	 * <br/>功能描述：获取数据
	 * <br/>参数说明：@param page
	 * <br/>参数说明：@param num
	 * <br/>参数说明：@param isFirst
	 * <br/>参数说明：@param refreshView
	 * <br/>返回值：void
	 */
	public void initRefershViewDatas(int page, int num, int isFirst,
			final PullToRefreshBase<ListView> refreshView) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// The request carries doctor_id with the 1-based page number and the page size, all as
		// strings.
		paramsMap.put("doctor_id", doctor_id);
		paramsMap.put("page", String.valueOf(page));
		paramsMap.put("num", String.valueOf(num));
		Log.e("doctor", paramsMap.toString());
		mDataInterface.consultDoctorList(paramsMap, new OnResponseListener() {

			@Override
			public void onSuccess(Object t) {
				mLoadingDialog.dismiss();
				// A result code of 1 means success; anything else takes the empty-state branch
				// below.
				int result = JsonUtil.getResultCode(t.toString());
				if (result == 1) {
					Response response = JSON.parseObject(t.toString(),
							Response.class);
					// Total row count on the server, which the footer handler compares with page *
					// num.
					all_num = response.getAll_num();
					Log.e(TAG, "总数量： ————" + all_num);
					List<DoctorConsult> data = JSON.parseArray(
							response.getInfo().toString(),
							DoctorConsult.class);
					if (data != null && data.size() > 0) {
						noConsultHint.setVisibility(View.GONE);
						mPullToRefreshListView.setVisibility(View.VISIBLE);
						// An empty, refused or failed page hides the footer; a page with data shows it.
						footer.setVisibility(View.VISIBLE);
						// This page is the method parameter, not the field, so the test follows
						// the page this request asked for: page 1 replaces the rows, later pages
						// append.
						if (page == 1) {
							// 第一页，清空list集合
							list.clear();
						}
						list.addAll(data);
						adapter.notifyDataSetChanged();
						if (refreshView != null)
							ToastUtil.show(mContext, "刷新完成");
					} else {
						footer.setVisibility(View.GONE);
						ToastUtil.show(mContext, "暂无咨询列表数据");
						noConsultHint.setVisibility(View.VISIBLE);
						mPullToRefreshListView.setVisibility(View.GONE);
					}
				} else {
					footer.setVisibility(View.GONE);
					noConsultHint.setVisibility(View.VISIBLE);
					mPullToRefreshListView.setVisibility(View.GONE);
				}
				// Ends the pull animation on every success path, whatever the result code.
				if (refreshView != null)
					refreshView.onRefreshComplete();
			}

			@Override
			public void onStart() {
				// Pull refreshes show their own indicator, so the dialog appears only for the
				// first load and for footer loads.
				if (refreshView == null)
					mLoadingDialog.show();
			}

			@Override
			public void onFailed(int resultCode, String errorMsg) {
				// On failure the rows already shown stay in place; only the footer is hidden and
				// the error text is shown.
				mLoadingDialog.dismiss();
				footer.setVisibility(View.GONE);
				ToastUtil.show(mContext, errorMsg);
				if (refreshView != null)
					refreshView.onRefreshComplete();
			}

		});
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Setting page back to 1 makes the request replace the list, and the next footer tap asks
		// for page 2.
		if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			page = 1;
			initRefershViewDatas(page, num, 1, refreshView);
		}
	}

	/**
	 * 
	 * 方法名：fenzhenzixun
	 * <br/>功能描述：分诊咨询
	 * <br/>参数说明：@param v
	 * <br/>返回值：void
	 */
	@OnClick(R.id.patient_fztijiao)
	private void fenzhenzixun(View v) {
		Intent tijiao;
		// A user who is not logged in goes to LoginActivity, and the doctor is not passed there.
		if (HospitalApplication.hasLogin()) {
			tijiao = new Intent(mContext, DoctorConsultActivity.class);
			tijiao.putExtra("doctor", doctor);
		} else {
			tijiao = new Intent(mContext, LoginActivity.class);
		}
		startActivity(tijiao);
	}

	/**
	 * 
	 * 方法名：patientCheckIn
	 * <br/>功能描述：患者报到，未登录时跳转登录
	 * <br/>参数说明：@param v
	 * <br/>返回值：void
	 */
	@OnClick(R.id.check_in)
	private void patientCheckIn(View v) {
		Intent checkin;
		// Same login check as the other buttons; the check-in screen gets the doctor extra.
		if (HospitalApplication.hasLogin()) {
			checkin = new Intent(mContext, PatientCheckinActivity.class);
			checkin.putExtra("doctor", doctor);
		} else {
			checkin = new Intent(mContext, LoginActivity.class);
		}
		startActivity(checkin);
	}

	/**
	 * 
	 * 方法名：patientRegistered
	 * <br/>功能描述：患者挂号
	 * <br/>参数说明：@param v
	 * <br/>返回值：void
	 */
	@OnClick(R.id.patient_registered)
	private void patientRegistered(View v) {
		Intent registered;
		// Registration opens the doctor's time slots screen with the same doctor extra.
		if (HospitalApplication.hasLogin()) {
			registered = new Intent(mContext, DoctorTimesActivity.class);
			registered.putExtra("doctor", doctor);
		} else {
			registered = new Intent(mContext, LoginActivity.class);
		}
		startActivity(registered);
	}

	@Override
	public void onBackPressed() {
		// The title bar's back button and the system back key both just close this screen.
		finish();
	}
}
