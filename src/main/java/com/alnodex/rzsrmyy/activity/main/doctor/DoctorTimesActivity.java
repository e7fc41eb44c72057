/*
 * Shows a doctor's referral requirements and the visit slots that can be booked. Detail data is
 * looked up in the application cache under the same key format as the doctor home page and fetched
 * with doctorHome on a miss, then cached. Either way the handler gets it, shows "无" for any empty
 * disease, area or patient requirement, and gives DoctorTimesAdapter the slots whose type is not
 * 0.
 */
package com.alnodex.rzsrmyy.activity.main.doctor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnodex.rzsrmyy.HospitalApplication;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.activity.base.BaseActivity;
import com.alnodex.rzsrmyy.adapter.DoctorTimesAdapter;
import com.alnodex.rzsrmyy.constans.API;
import com.alnodex.rzsrmyy.constans.Config;
import com.alnodex.rzsrmyy.entity.Doctor;
import com.alnodex.rzsrmyy.entity.DoctorHomeInfo;
import com.alnodex.rzsrmyy.entity.Response;
import com.alnodex.rzsrmyy.entity.VisitTime;
import com.alnodex.rzsrmyy.interfacz.OnResponseListener;
import com.alnodex.rzsrmyy.utils.ChangeIconStyle;
import com.alnodex.rzsrmyy.utils.JsonUtil;
import com.alnodex.rzsrmyy.utils.ToastUtil;
import com.alnodex.rzsrmyy.weiget.CircleImageView;
import com.alnodex.rzsrmyy.weiget.MyTitleBar;
import com.alnodex.rzsrmyy.weiget.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 预约转诊：展示医生的要求和可预约的时间段
public class DoctorTimesActivity extends BaseActivity {


	@ViewInject(R.id.doctorHomeTitleBar)
	private MyTitleBar titleBar;
	@ViewInject(R.id.doctorTimeHead)
	private CircleImageView doctorTimeHead;
	@ViewInject(R.id.doctor_time_name)
	private TextView doctor_time_name;
	@ViewInject(R.id.doctor_time_position)
	private TextView doctor_time_position;
	@ViewInject(R.id.doctor_disease_request)
	private TextView doctor_disease_request;
	@ViewInject(R.id.doctor_area_request)
	private TextView doctor_area_request;
	@ViewInject(R.id.doctor_patient_request)
	private TextView doctor_patient_request;

	@ViewInject(R.id.doctorTimesList)
	private NoScrollListView doctorTimesList;
	@ViewInject(R.id.my_ll_bg)
	private LinearLayout my_ll_bg;
	@ViewInject(R.id.m_tv_dis)
	private TextView m_tv_dis;
	@ViewInject(R.id.m_tv_area)
	private TextView m_tv_area;
	@ViewInject(R.id.m_tv_patient)
	private TextView m_tv_patient;
	
	private Doctor doctor;
	private Context mContext;
	private DoctorHomeInfo mDoctorInfo;
	/**
	 * MAIN_NAME holds the API host name, to which the doctor's relative head path is joined.
	 */
	private String cacheKey,MAIN_NAME;
	private DoctorTimesAdapter adapter;
	DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
			.showImageOnFail(R.drawable.doctor_head).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appoint_doctor_info);
		ViewUtils.inject(this);
		mContext = this;
		MAIN_NAME = API.getMainName();
		doctor = (Doctor) getIntent().getSerializableExtra("doctor");
		// Same key format as DoctorHomeActivity, so opening either screen first fills the cache
		// for the other.
		cacheKey = doctor.getDoctor_id() + "doctorHomeInfo";
		initViews();
	}

	private void initViews() {

		titleBar.setTitle("预约转诊");
		titleBar.setLeftBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ChangeIconStyle.changebgColor(my_ll_bg,1);
		ChangeIconStyle.ChangeTextColor(mContext,m_tv_dis);
		ChangeIconStyle.ChangeTextColor(mContext,m_tv_area);
		ChangeIconStyle.ChangeTextColor(mContext,m_tv_patient);
		String headUrl = MAIN_NAME + doctor.getHead();
		ImageLoader.getInstance().displayImage(headUrl, doctorTimeHead, options);
		doctor_time_name.setText(doctor.getDoctor_name());
		doctor_time_position.setText(doctor.getPosition());
		// A cached entry is sent through the handler just like a fresh response, so the views fill
		// the same way either way.
		mDoctorInfo = HospitalApplication.getDoctorInfoFromCache(cacheKey);
		if (mDoctorInfo == null) {
			initDatas();
		} else {
			Message msg = handler.obtainMessage();
			msg.obj = mDoctorInfo;
			msg.sendToTarget();
		}
	}

	private void initDatas() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("ysqid", doctor.getDoctor_id());
		paramsMap.put("yyid", Config.HOSPITAL_ID);
		mDataInterface.doctorHome(paramsMap, new OnResponseListener() {

			@Override
			public void onSuccess(Object t) {
				mLoadingDialog.dismiss();
				// Only a result code of 1 is parsed and cached; other codes show a toast and leave
				// the requirement views and slot list unfilled.
				if (JsonUtil.getResultCode(t.toString()) == 1) {
					Response response = JSON.parseObject(t.toString(), Response.class);
					DoctorHomeInfo data = JSON.parseObject(response.getInfo().toString(), DoctorHomeInfo.class);
					HospitalApplication.addDoctorInfoToCache(cacheKey, data);
					Message msg = handler.obtainMessage();
					msg.obj = data;
					msg.sendToTarget();
				} else {
					ToastUtil.show(mContext, "获取数据出错");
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
	 * Runs for both cached and fetched data, so it fully rebuilds the adapter each time instead of
	 * updating an old one.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DoctorHomeInfo data = (DoctorHomeInfo) msg.obj;
			String disease_request = data.getDisease_require();
			String area_request = data.getArea_require();
			String patient_request = data.getPatient_require();
			// An empty or null requirement becomes "无" before HTML parsing, so each of the three
			// fields always shows some text.
			if (TextUtils.isEmpty(disease_request)) {
				disease_request = "无";
			}
			if (TextUtils.isEmpty(area_request)) {
				area_request = "无";
			}
			if (TextUtils.isEmpty(patient_request)) {
				patient_request = "无";
			}
			doctor_disease_request.setText(Html.fromHtml(disease_request));
			doctor_area_request.setText(Html.fromHtml(area_request));
			doctor_patient_request.setText(Html.fromHtml(patient_request));
			// The adapter is given only the bookable slots together with the doctor.
			adapter = new DoctorTimesAdapter(mContext, doctor, getAvailableTime(data.getVisit_time()));
			doctorTimesList.setAdapter(adapter);
		}
	};

	// 获取可以预约的时间段
	private List<VisitTime> getAvailableTime(List<VisitTime> data) {
		// Keeps every slot whose type is not 0, in the original order; types [0, 1, 2] give the
		// last two slots, and an empty input gives an empty list.
		List<VisitTime> list = new ArrayList<VisitTime>();
		for (VisitTime item : data) {
			if (item.getType() != 0) {
				list.add(item);
			}
		}
		return list;
	}

}
