/*
 * Shows one appointment passed in through the launching Intent and lets the user cancel it.
 * onCreate reads the AppointItem extra, initViews fills the injected views from it, and initImgs
 * appends one inflated image row per case URL. The cancel button opens a confirm dialog whose
 * positive button calls cancel, which sends the appointment id and the saved user id. On result
 * code 1 it sets Constant.APPOINT_CANCEL and finishes, so the calling list can reload.
 */
package com.alnodex.rzsrmyy.activity.main.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnodex.rzsrmyy.HospitalApplication;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.activity.base.BaseActivity;
import com.alnodex.rzsrmyy.constans.API;
import com.alnodex.rzsrmyy.constans.Config;
import com.alnodex.rzsrmyy.constans.Constant;
import com.alnodex.rzsrmyy.entity.AppointItem;
import com.alnodex.rzsrmyy.interfacz.OnResponseListener;
import com.alnodex.rzsrmyy.utils.DateUtil;
import com.alnodex.rzsrmyy.utils.JsonUtil;
import com.alnodex.rzsrmyy.utils.ListUtils;
import com.alnodex.rzsrmyy.utils.ToastUtil;
import com.alnodex.rzsrmyy.weiget.CircleImageView;
import com.alnodex.rzsrmyy.weiget.CustomDialog;
import com.alnodex.rzsrmyy.weiget.MyTitleBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预约详情
 */
@SuppressLint("InflateParams")
public class AppointDetailActivity extends BaseActivity {

	@ViewInject(R.id.doctorAppointTitleBar)
	private MyTitleBar titleBar;
	@ViewInject(R.id.appointDetail_doctorHead)
	private CircleImageView doctorHead;
	@ViewInject(R.id.appointDetail_doctorName)
	private TextView doctorName;
	@ViewInject(R.id.appointDetail_doctorPosition)
	private TextView doctorPosition;
	@ViewInject(R.id.appointDetail_hospital)
	private TextView hospital;
	@ViewInject(R.id.appointDetail_office)
	private TextView office;
	@ViewInject(R.id.appointDetail_time)
	private TextView time;
	@ViewInject(R.id.appointDetail_type)
	private TextView type;
	@ViewInject(R.id.appointDetail_price)
	private TextView price;
	@ViewInject(R.id.appointDetail_patientName)
	private TextView patientName;
	@ViewInject(R.id.appointDetail_purpose)
	private TextView purpose;
	@ViewInject(R.id.appointDetail_disease)
	private TextView disease;
	@ViewInject(R.id.appointDetail_lastHospital)
	private TextView lastHospital;
	@ViewInject(R.id.appointDetail_describe)
	private TextView describe;
	@ViewInject(R.id.appointDetail_imgs_ll)
	private LinearLayout appointDetail_imgs_ll;

	private AppointItem bean;
	private Context mContext;
	private String appointId;
	/**
	 * Indexed directly by the appointment type, so the type must be 0 to 3; type 0 maps to the
	 * empty string and shows a blank label.
	 */
	private String[] types = { "", "普通号", "专家号", "特需号" };

	/**
	 * Cached in memory and on disk, with the default doctor head drawable shown when loading
	 * fails; only the doctor head uses these options, while case images load with the loader's
	 * defaults.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).
			showImageOnFail(R.drawable.doctor_head).
			
			build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_appoint_detail);
		// The layout must be set before ViewUtils.inject, which resolves every @ViewInject id
		// against it; injecting first would leave the view fields null.
		ViewUtils.inject(this);
		mContext = this;
		// The extra must be present, because getId is called at once and a missing appointItem
		// fails before any view is filled.
		bean = (AppointItem) getIntent().getSerializableExtra("appointItem");
		appointId = bean.getId();
		initViews();
	}

	private void initViews() {
		titleBar.setTitle("预约详情");
		titleBar.setLeftBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// The stored head is a relative path, appended to the API base name to form the full image
		// URL.
		String headUrl = API.getMainName() + bean.getHead();
		ImageLoader.getInstance().displayImage(headUrl, doctorHead, options);
		doctorName.setText(bean.getDoctor_name());
		doctorPosition.setText(bean.getPosition());
		hospital.setText(Config.HOSPITAL_NAME);
		office.setText(bean.getOffice_name());
		String date = DateUtil.getDateToString(bean.getAddtime());
		String week = DateUtil.getWeek(bean.getAddtime());
		// Both the date and the weekday are derived from addtime, then joined with the time slot
		// using two spaces between each part.
		time.setText(date + "  " + week + "  " + bean.getDuan());
		type.setText(types[bean.getType()]);
		// The price gets the yuan suffix, so a type price of 20 shows as "20元".
		price.setText(bean.getType_price() + "元");
		patientName.setText(bean.getReal_name());
		purpose.setText(bean.getContent());
		disease.setText(bean.getDisease());
		lastHospital.setText(bean.getLasthospital());
		describe.setText(bean.getDescribe());
		initImgs();
	}

	private void initImgs() {
		// No image rows are added when cases is null or empty.
		if (!TextUtils.isEmpty(bean.getCases())) {
			// The separator is a regular expression, so the pipe is escaped; for example
			// "a.jpg|b.jpg" yields two URLs and so two image rows.
			List<String> urls = ListUtils.stringToList(bean.getCases(), "\\|");
			if (urls != null && urls.size() > 0) {
				for (String url : urls) {
					// Inflated with no parent; each row is then added to the container in URL
					// order.
					View view = LayoutInflater.from(mContext).inflate(R.layout.consult_imgs_item, null);
					ImageView img = (ImageView) view.findViewById(R.id.user_consult_img);
					ImageLoader.getInstance().displayImage(url, img);
					appointDetail_imgs_ll.addView(view);
				}
			}
		}
	}

	@OnClick(R.id.appoint_detail_cancel_btn)
	private void cancelAppoint(View v) {
		// Only the positive button triggers cancel; the negative button has a null listener, so it
		// just closes the dialog.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage("确定要取消该预约吗？");

		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				cancel();//执行取消操作
			}
		});

		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}

	private void cancel() {
		// The server receives the appointment id read in onCreate and the user id saved by the
		// application.
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("id", appointId);
		paramsMap.put("userid", HospitalApplication.getSavedUserId());
		mDataInterface.cancelAppoint(paramsMap, new OnResponseListener() {
			@Override
			public void onSuccess(Object t) {
				// The loading dialog shown in onStart is dismissed in both onSuccess and onFailed.
				mLoadingDialog.dismiss();
				int code = JsonUtil.getResultCode(t.toString());
				// Only result code 1 counts as success; any other code shows a failure toast and
				// keeps this screen open.
				if (code == 1) {
					ToastUtil.show(mContext, "取消预约成功！");
					// Result code APPOINT_CANCEL tells the list screen to reload; it must match the
					// check in AppointListActivity.onActivityResult.
					setResult(Constant.APPOINT_CANCEL, getIntent());
					finish();
				} else
					ToastUtil.show(mContext, "取消预约失败");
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
		// Finishes without setting a result, so backing out without cancelling does not make the
		// list screen reload.
		finish();
	}
}
