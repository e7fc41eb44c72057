/*
 * Shows one doctor's profile page: the basic fields come from the Doctor passed in the intent
 * extra "doctor", and the extra details (DoctorHomeInfo) come from the application-wide cache or,
 * on a cache miss, from the doctorHome request, which then stores them. Both paths hand the
 * details to the handler, which fills the remaining views, finishes the share text and binds the
 * visit-time form with this activity as its click callback. The buttons open the consultation,
 * experience and article lists directly. Consulting, check-in, registration and picking a visit
 * time open LoginActivity instead when no user is logged in.
 */
package com.alnodex.rzsrmyy.activity.main.doctor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnodex.rzsrmyy.HospitalApplication;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.activity.app.LoginActivity;
import com.alnodex.rzsrmyy.activity.base.BaseActivity;
import com.alnodex.rzsrmyy.activity.common.ArticleListActivity;
import com.alnodex.rzsrmyy.constans.API;
import com.alnodex.rzsrmyy.constans.Config;
import com.alnodex.rzsrmyy.entity.Doctor;
import com.alnodex.rzsrmyy.entity.DoctorHomeInfo;
import com.alnodex.rzsrmyy.entity.Response;
import com.alnodex.rzsrmyy.entity.VisitTime;
import com.alnodex.rzsrmyy.interfacz.OnResponseListener;
import com.alnodex.rzsrmyy.utils.ChangeIconStyle;
import com.alnodex.rzsrmyy.utils.JsonUtil;
import com.alnodex.rzsrmyy.utils.ShareUtil;
import com.alnodex.rzsrmyy.utils.ToastUtil;
import com.alnodex.rzsrmyy.weiget.CircleImageView;
import com.alnodex.rzsrmyy.weiget.MyFormView;
import com.alnodex.rzsrmyy.weiget.MyTitleBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 医生个人主页
 */
public class DoctorHomeActivity extends BaseActivity implements MyFormView.FormItemClickCallBack {

	@ViewInject(R.id.doctorHomeTitleBar)
	private MyTitleBar doctorHomeTitleBar;
	@ViewInject(R.id.doctorHome_head)
	private CircleImageView head_doctor;
	@ViewInject(R.id.doctorHome_name)
	private TextView name_doctor;
	@ViewInject(R.id.doctorHome_position)
	private TextView position_doctor;
	@ViewInject(R.id.doctorHome_Expenerce_num)
	private TextView experences_doctor;
	@ViewInject(R.id.doctorHome_Articl_num)
	private TextView articl_doctor;
	@ViewInject(R.id.doctorHome_bangzhu_num)
	private TextView bangzu_doctor;
	@ViewInject(R.id.menzhen_tips)
	private TextView menzhen_tips;
	@ViewInject(R.id.doctorHome_goodat)
	private TextView doctorHome_goodat;

	@ViewInject(R.id.doctorHome_introduce)
	private TextView doctorHome_introduce;

	@ViewInject(R.id.m_ll_bg)
	private LinearLayout m_ll_bg;
	@ViewInject(R.id.m_ll_bg2)
	private LinearLayout m_ll_bg2;
	
	@ViewInject(R.id.doctorVisitTimeForm)
	private MyFormView doctorVisitTimeForm;

	private Context mContext;
	private Doctor doctor;
	private DoctorHomeInfo mDoctorInfo; // 从后台获取的该医生信息
	private String doctorId;
	/**
	 * Built as doctor id + "doctorHomeInfo", the same format DoctorTimesActivity uses, so details
	 * fetched on either screen are reused by the other.
	 */
	private String cacheKey;
	/**
	 * Base text only; the handler later puts the doctor name in front and the domain after it, so
	 * sharing before the details arrive sends just this base text.
	 */
	private String shareText = "大夫的个人主页：";// 分享的内容
	/**
	 * Caches head images in memory and on disk, and shows the default doctor head when loading
	 * fails.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
			.showImageOnFail(R.drawable.doctor_head).build();
	private static final String TAG = "DoctorHomeActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_home);
		ViewUtils.inject(this);
		mContext = this;
		// The whole page depends on this extra; doctorId and cacheKey are derived from it right
		// away.
		doctor = (Doctor) getIntent().getSerializableExtra("doctor");
		doctorId = doctor.getDoctor_id();
		cacheKey = doctorId + "doctorHomeInfo";
		initViews();
	}

	private void initViews() {
		// getHead() is joined onto the API host name to form the full image URL, which is used
		// both for display and as the image passed to the share dialog.
		final String headUrl = API.getMainName() + doctor.getHead();
		doctorHomeTitleBar.setTitle(doctor.getDoctor_name());
		doctorHomeTitleBar.setLeftBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ChangeIconStyle.changebgColor(m_ll_bg,1);
		ChangeIconStyle.changebgColor(m_ll_bg2,2);
		
		doctorHomeTitleBar.setRightIvVisibility(View.VISIBLE);
		doctorHomeTitleBar.setRightIvClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads shareText at click time, so a click after the handler has run shares the
				// completed text.
				ShareUtil s = new ShareUtil(mContext, shareText, headUrl);
				s.share( s.getShareText(), s.getmImgPath());
			}
		});
		ImageLoader.getInstance().displayImage(headUrl, head_doctor, options);
		name_doctor.setText(doctor.getDoctor_name());
		position_doctor.setText(doctor.getOffice_name());
		bangzu_doctor.setText(doctor.getBangzhu());
		doctorHome_goodat.setText(Html.fromHtml(doctor.getGenius()));
		// Only a cache miss triggers the network request; a hit goes through the same handler
		// message so both paths fill the views identically.
		mDoctorInfo = HospitalApplication.getDoctorInfoFromCache(cacheKey);
		if (mDoctorInfo == null) {
			Log.e(TAG, "缓存中不存在数据");
			initDatas();
		} else {
			// Posting a message instead of calling the code directly means the views are filled
			// after initViews returns, on the handler's thread.
			Message msg = handler.obtainMessage();
			msg.obj = mDoctorInfo;
			msg.sendToTarget();
		}
	}

	/**
	 * The request sends the doctor id as "ysqid" and the configured hospital id as "yyid"; onStart
	 * shows the loading dialog and both outcomes dismiss it.
	 */
	private void initDatas() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("ysqid", doctorId);
		paramsMap.put("yyid", Config.HOSPITAL_ID);
		mDataInterface.doctorHome(paramsMap, new OnResponseListener() {

			@Override
			public void onSuccess(Object t) {
				mLoadingDialog.dismiss();
				// A result code of 1 counts as success; any other code only shows a toast and
				// caches nothing, so the next visit asks the server again.
				if (JsonUtil.getResultCode(t.toString()) == 1) {
					Response response = JSON.parseObject(t.toString(), Response.class);
					// The "info" part of the response is turned back into a JSON string and parsed
					// a second time into DoctorHomeInfo.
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
	 * Receives the DoctorHomeInfo from either the cache or the request and fills the counters,
	 * clinic tips, introduction and visit-time form.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DoctorHomeInfo data = (DoctorHomeInfo) msg.obj;
			String domain = data.getDomain();
			// An empty or null domain becomes "", so the share text never ends in "null".
			if (TextUtils.isEmpty(domain)) {
				domain = "";
			}
			// For a doctor named "A" and domain "d", the text becomes "A大夫的个人主页：d". Each handled
			// message puts the name in front of the current value again.
			shareText = doctor.getDoctor_name() + shareText + domain;
			experences_doctor.setText(data.getShare_sum());
			articl_doctor.setText(data.getYswz());
			menzhen_tips.setText(Html.fromHtml("<b>门诊提示：  </b>" + data.getOut_info()));
			doctorHome_introduce.setText(Html.fromHtml(data.getIntroduce()));
			doctorVisitTimeForm.initDatas(data.getVisit_time());
			// After this, a tap on a slot in the form reaches selectVisitTime below.
			doctorVisitTimeForm.setFormItemCallBack(DoctorHomeActivity.this);
		}
	};

	@OnClick(R.id.doctorHome_call_ask)
	private void toDoctorConsultList(View v) {
		Intent intent = new Intent(mContext, DoctorConsultListActivity.class);
		intent.putExtra("doctor", doctor);
		startActivity(intent);
	}

	@OnClick(R.id.doctorHome_experience)
	private void toDoctorExpList(View v) {
	
		Intent intent = new Intent(mContext, DoctorExpListActivity.class);
		intent.putExtra("doctor", doctor);
		startActivity(intent);
	}

	@OnClick(R.id.doctorHome_article)
	private void toDoctorArticleList(View v) {
		Intent intent = new Intent(mContext, ArticleListActivity.class);
		intent.putExtra("article_from", 2);
		intent.putExtra("doctor_id", doctorId);
		startActivity(intent);
	}

	/**
	 * Same login gate as the two buttons below: a logged-in user reaches the target screen with
	 * the doctor attached, anyone else gets LoginActivity with no extras.
	 */
	@OnClick(R.id.fenzhenzixun_btn)
	private void fenzhenzixun(View v) {
		Intent intent = null;
		if (HospitalApplication.hasLogin()) {
			intent = new Intent(mContext, DoctorConsultActivity.class);
			intent.putExtra("doctor", doctor);
		} else {
			intent = new Intent(mContext, LoginActivity.class);
		}
		startActivity(intent);
	}
	
	//入组调查问卷
	@OnClick(R.id.igroup_btn)
	private void patientCheckIn(View v) {
		Intent intent = null;
		if (HospitalApplication.hasLogin()) {
			intent = new Intent(mContext, PatientCheckinActivity.class);
			intent.putExtra("doctor", doctor);
		} else {
			intent = new Intent(mContext, LoginActivity.class);
		}
		startActivity(intent);
	}
	@OnClick(R.id.nserroll_btn)
	private void patientRegistered(View v) {
		Intent intent = null;
		if (HospitalApplication.hasLogin()) {
			intent = new Intent(mContext, DoctorTimesActivity.class);
			intent.putExtra("doctor", doctor);
		} else {
			intent = new Intent(mContext, LoginActivity.class);
		}
		startActivity(intent);
	}

	// 点击就诊时间
	@Override
	public void selectVisitTime(VisitTime visitTime) {

		// Slots whose type is 0 are ignored, which matches the slots DoctorTimesActivity leaves
		// out of its bookable list. Any other type opens the appointment screen with both the
		// doctor and the chosen slot.
		if (visitTime.getType() != 0) {
			Intent intent = null;
			if (HospitalApplication.hasLogin()) {
				intent = new Intent(mContext, DoctorAppointActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("doctor", doctor);
				bundle.putSerializable("visitTime", visitTime);
				intent.putExtras(bundle);
			} else {
				intent = new Intent(mContext, LoginActivity.class);
			}
			mContext.startActivity(intent);
		}
	}
}
