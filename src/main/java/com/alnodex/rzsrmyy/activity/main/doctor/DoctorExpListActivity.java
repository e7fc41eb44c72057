/*
 * Shows patients' experience posts about one doctor in a pull-to-refresh list, lets the user vote
 * on a post, and opens a screen to add one. The Doctor from the launching Intent supplies
 * doctor_id, and each list request also carries Config.HOSPITAL_ID. setDoctorExperences loads one
 * page into the shared list the adapter shows: page 1 replaces it, later pages append.
 * Pull-to-refresh resets the page field to 1, and the footer moves it forward while page times num
 * is below all_num. The adapter reports votes back through VoteCallBack, and onVote posts each one
 * against that row's id.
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
import com.alnodex.rzsrmyy.adapter.DoctorExpListAdapter;
import com.alnodex.rzsrmyy.constans.Config;
import com.alnodex.rzsrmyy.entity.Doctor;
import com.alnodex.rzsrmyy.entity.DoctorExperences;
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
 * 就医经验列表
 */
@SuppressLint("InflateParams")
public class DoctorExpListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView>, DoctorExpListAdapter.VoteCallBack {
	private static final String TAG = "DoctorExpListActivity";

	@ViewInject(R.id.doctor_exp_list)
	private PullToRefreshListView mPullToRefreshListView;
	@ViewInject(R.id.doctorExpListBar)
	private MyTitleBar titleBar;
	// 加载更多视图
	private View footer;
	// 上下文
	private Context mContext;

	/**
	 * Built in initViews on the list field, with this activity set as its vote callback.
	 */
	private DoctorExpListAdapter adapter;
	private String doctor_id;
	private Doctor doctor;
	// 数据源
	private List<DoctorExperences> list = new ArrayList<DoctorExperences>();
	private int page = 1;
	private int num = 10;
	private int all_num = 0;
	@ViewInject(R.id.share_doctor_exp)
	private Button share_doctor_exp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_exp_list);
		ViewUtils.inject(this);
		mContext = this;
		// The Intent must carry a Doctor under "doctor"; reading its id here, before initViews,
		// throws if it is missing.
		doctor = (Doctor) getIntent().getSerializableExtra("doctor");
		doctor_id = doctor.getDoctor_id();
		ChangeIconStyle.changeTitleStyle(share_doctor_exp);
		initViews();
	}

	private void initViews() {
		titleBar.setTitle("就医经验");
		titleBar.setLeftBtnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		ListView mListView = mPullToRefreshListView.getRefreshableView();
		footer = LayoutInflater.from(mContext).inflate(
				R.layout.list_footer_view, null);
		footer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Page 2 with num 10 and all_num 15 gives 20 < 15, which is false, so the toast
				// shows and nothing loads. While rows remain, ++page moves the field forward
				// before the request.
				if (page * num < all_num) {
					setDoctorExperences(++page, num, null);
				} else {
					ToastUtil.show(mContext, "已全部加载完毕");
				}
			}
		});
		// The footer is added before setAdapter, which ListView requires on older Android
		// versions.
		mListView.addFooterView(footer);

		adapter = new DoctorExpListAdapter(mContext, list);
		// Vote taps in a row come back to onVote with that row's position.
		adapter.setVoteCallBack(this);
		mListView.setAdapter(adapter);
		// 仅支持下拉刷新
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setLastUpdatedLabel("下拉刷新");
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(
				"");
		mPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在刷新");
		mPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setReleaseLabel("放开以刷新");
		mPullToRefreshListView.setOnRefreshListener(this);
		// First load passes no refresh view, so the loading dialog covers it.
		setDoctorExperences(page, num, null);
	}

	/**
	 * 方法名：setDoctorExperences <br/>
	 * 功能描述：获取就医经验数据 <br/>
	 * 参数说明：@param page <br/>
	 * 参数说明：@param num <br/>
	 * 参数说明：@param refreshView <br/>
	 * 返回值：void
	 */
	public void setDoctorExperences(int page, int num,
			final PullToRefreshBase<ListView> refreshView) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("doctor_id", doctor_id);
		paramsMap.put("page", String.valueOf(page));
		paramsMap.put("num", String.valueOf(num));
		// Unlike the consult list request, this one also names the hospital through
		// Config.HOSPITAL_ID.
		paramsMap.put("hid", Config.HOSPITAL_ID);
		Log.e("Experences", paramsMap.toString());
		mDataInterface.doctorExpList(paramsMap, new OnResponseListener() {

			@Override
			public void onSuccess(Object t) {
				mLoadingDialog.dismiss();
				// Only result code 1 is treated as success.
				int result = JsonUtil.getResultCode(t.toString());
				if (result == 1) {
					Response response = JSON.parseObject(t.toString(),
							Response.class);
					// The server's total count; the footer handler compares it with page * num.
					all_num = response.getAll_num();
					Log.e(TAG, "总数量： ————" + all_num);
					List<DoctorExperences> data = JSON.parseArray(
							response.getInfo().toString(),
							DoctorExperences.class);
					if (data != null && data.size() > 0) {
						footer.setVisibility(View.VISIBLE);
						// This page is the method parameter, so page 1 replaces the rows and later
						// pages append.
						if (page == 1) {
							// 第一页，清空list集合
							list.clear();
						}
						list.addAll(data);
						adapter.notifyDataSetChanged();
						if (refreshView != null)
							ToastUtil.show(mContext, "刷新完成");
					} else {
						// On an empty page the footer is hidden, but rows already shown stay,
						// since this screen has no empty-state view.
						footer.setVisibility(View.GONE);
						ToastUtil.show(mContext, "暂无就医经验数据");
					}
				} else {
					// A result code other than 1 leaves the current rows and reports an error
					// toast.
					footer.setVisibility(View.GONE);
					ToastUtil.show(mContext, "数据获取出错");
				}
				// Ends the pull animation on every success path.
				if (refreshView != null)
					refreshView.onRefreshComplete();
			}

			@Override
			public void onStart() {
				// Pull refreshes have their own indicator, so the dialog appears only for the
				// first load and footer loads.
				if (refreshView == null)
					mLoadingDialog.show();
			}

			@Override
			public void onFailed(int resultCode, String errorMsg) {
				// Failure keeps the shown rows, hides the footer and shows the error text.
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
		if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			// Resetting page to 1 makes this request replace the list, and the next footer tap
			// asks for page 2.
			page = 1;
			setDoctorExperences(page, num, refreshView);
		}
	}

	/**
	 * 方法名：onVote <br/>
	 * 功能描述：对就医经验投票 <br/>
	 * 参数说明：@param position <br/>
	 * 参数说明：@param voteType <br/>
	 * 返回值：void
	 */
	@Override
	public void onVote(int position, int voteType) {
		// The position indexes the same list the adapter shows. The post's id is sent as cid,
		// voteType as its decimal string, and the saved user id as uid.
		DoctorExperences bean = list.get(position);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("uid", HospitalApplication.getSavedUserId());
		paramsMap.put("cid", bean.getId());
		paramsMap.put("vote", String.valueOf(voteType));
		// Each vote shows the loading dialog and only toasts the outcome; the list is neither
		// changed nor reloaded afterwards.
		mDataInterface.doctorExpVote(paramsMap, new OnResponseListener() {

			@Override
			public void onSuccess(Object t) {
				mLoadingDialog.dismiss();
				if (JsonUtil.getResultCode(t.toString()) == 1) {
					ToastUtil.show(mContext, "投票成功");
				} else {
					ToastUtil.show(mContext, "投票失败");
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
	 * 方法名：shareDoctorExp <br/>
	 * 功能描述：分享就医经验 <br/>
	 * 参数说明：@param v <br/>
	 * 返回值：void
	 */
	@OnClick(R.id.share_doctor_exp)
	private void shareDoctorExp(View v) {
		Intent shareExp;
		// A user who is not logged in goes to LoginActivity; otherwise the add screen gets the
		// doctor extra.
		if (HospitalApplication.hasLogin()) {
			shareExp = new Intent(mContext, AddDoctorExpActivity.class);
			shareExp.putExtra("doctor", doctor);
		} else {
			shareExp = new Intent(mContext, LoginActivity.class);
		}
		startActivity(shareExp);
	}

	@Override
	public void onBackPressed() {
		// Back from the title bar or the system key just closes this screen.
		finish();
	}
}
