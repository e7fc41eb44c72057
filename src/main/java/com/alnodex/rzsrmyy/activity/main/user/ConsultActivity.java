/*
 * Lets a logged-in user submit a consultation: describe the illness, state the help wanted, attach
 * uploaded pictures, and either pick an existing patient or enter a new one, then post it all in
 * one request. Login state decides which of two layouts shows, and a local broadcast receiver
 * switches them and sets up the consult views after a login. Pictures come back from
 * AddPictureActivity and are uploaded one at a time. Their server URLs and local paths are kept in
 * two parallel lists that the grid and the preview share. SelectPatientsView reports the chosen
 * patient, the selection type and the new-patient input views through callbacks, and the submit
 * button reads all of these.
 */
package com.alnodex.rzsrmyy.activity.main.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alnodex.rzsrmyy.HospitalApplication;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.activity.app.LoginActivity;
import com.alnodex.rzsrmyy.activity.app.RegisterActivity;
import com.alnodex.rzsrmyy.activity.base.BaseActivity;
import com.alnodex.rzsrmyy.activity.common.AddPictureActivity;
import com.alnodex.rzsrmyy.activity.common.ImagePagerActivity;
import com.alnodex.rzsrmyy.activity.common.WaitReplyActivity;
import com.alnodex.rzsrmyy.activity.main.hospital.ServiceTermsActivity;
import com.alnodex.rzsrmyy.adapter.GridPictureAdapter;
import com.alnodex.rzsrmyy.constans.Config;
import com.alnodex.rzsrmyy.constans.Constant;
import com.alnodex.rzsrmyy.entity.PatientBean;
import com.alnodex.rzsrmyy.entity.Response;
import com.alnodex.rzsrmyy.interfacz.OnResponseListener;
import com.alnodex.rzsrmyy.utils.ChangeIconStyle;
import com.alnodex.rzsrmyy.utils.IdCardUtil;
import com.alnodex.rzsrmyy.utils.JsonUtil;
import com.alnodex.rzsrmyy.utils.ListUtils;
import com.alnodex.rzsrmyy.utils.PictureUtil;
import com.alnodex.rzsrmyy.utils.TextUtil;
import com.alnodex.rzsrmyy.utils.ToastUtil;
import com.alnodex.rzsrmyy.weiget.LoadingDialog;
import com.alnodex.rzsrmyy.weiget.MyTitleBar;
import com.alnodex.rzsrmyy.weiget.NoScrollGridView;
import com.alnodex.rzsrmyy.weiget.SelectPatientsView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 咨询界面
 */

public class ConsultActivity extends BaseActivity implements
SelectPatientsView.PatientSelectListener {
	@ViewInject(R.id.alnodex_titleBar)
	private MyTitleBar titleBar;

	@ViewInject(R.id.userLoginLayout)
	private View userLoginLayout;
	@ViewInject(R.id.userConsultLayout)
	private View userConsultLayout;

	@ViewInject(R.id.register)
	private Button register;
	@ViewInject(R.id.login)
	private Button login;
	/**
	 * 未登录的情况
	 */
	@ViewInject(R.id.unlogin_hint)
	private TextView unlogin_hint;
	/**
	 * 已登录的情况
	 */
	@ViewInject(R.id.userConsultApv)
	private SelectPatientsView userConsultApv;
	/**
	 * 添加的患者
	 */
	// 姓名
	private EditText apv_patient_name;
	// 手机
	private EditText apv_patient_phone;
	// 性别
	private RadioButton apv_patient_male;
	private RadioButton apv_patient_female;
	// 年龄
	private EditText apv_patient_age;
	private Spinner apv_patient_ageUnit;
	// 身份证号
	private EditText apv_patient_ID;
	/**
	 * 从SelectPatientsView中选中的已有患者
	 */
	private PatientBean patientBean;

	@ViewInject(R.id.consult_desc_edt)
	private EditText consult_desc_edt;
	@ViewInject(R.id.consult_help_edt)
	private EditText consult_help_edt;
	
	@ViewInject(R.id.serviceTerms_cb)
	private CheckBox serviceTerms_cb;
	@ViewInject(R.id.serviceTerms_tv)
	private TextView serviceTerms_tv;

	@ViewInject(R.id.consult_btn)
	private Button consult_btn;

	private Context mContext;

	/**
	 * 患者选择方式：0 未选择，1 已有患者，其他为新添加患者
	 */
	private int selectType = 0;
	/**
	 * 上传成功后返回的图片url
	 */
	private ArrayList<String> imgUrls = new ArrayList<String>();
	/**
	 * Uploaded image URLs as one string, rebuilt from imgUrls each time the submit button is
	 * tapped.
	 */
	private String loadimgs = "";
	private String consult_des;
	private String consult_help;
	/**
	 * Per-user cache key, the saved user id followed by "patientList", set again each time the
	 * consult views are set up.
	 */
	private String cacheKey;

	/*************************** 患者所需信息 ****************************/
	private int is_old;// 是否是老病历
	/**
	 * The patient fields below are filled by consult_btn, from patientBean or from the new-patient
	 * inputs, just before consultDoctor reads them.
	 */
	private int patinetSex;
	private String patinetName;
	private String patinetPhone;
	/**
	 * Shared by both patient paths: the spinner changes it, and submitting an existing patient
	 * overwrites it with that patient's unit. It is not reset between submits.
	 */
	private String age_unit = "岁";
	private String patinetAge;
	private String patinetId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consult);
		ViewUtils.inject(this);
		mContext = this;
		initView();
	}

	private void initView() {
		titleBar.setTitle("咨询");
		titleBar.setLeftBtnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// The patient list, image grid and terms checkbox are set up once the user is logged in:
		// here, or when the "has_login" broadcast arrives.
		if (HospitalApplication.hasLogin()) {
			userLoginLayout.setVisibility(View.GONE);
			userConsultLayout.setVisibility(View.VISIBLE);
			initAddPatientsView();
		} else {
			ChangeIconStyle.changeButtonStyle(register);
			ChangeIconStyle.ChangeTextColor(mContext, login);
			userLoginLayout.setVisibility(View.VISIBLE);
			userConsultLayout.setVisibility(View.GONE);
		}
		initBroadcast();
	}

	/**
	 * 监听登录状态
	 */
	private void initBroadcast() {
		// Each action is handled on its own. "has_login" shows the consult layout and builds its
		// views again, and "not_login" restores the login prompt while this screen is open.
		LocalBroadcastManager broadcastManager = LocalBroadcastManager
				.getInstance(mContext);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("has_login");
		intentFilter.addAction("not_login");
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("has_login")) {
					userLoginLayout.setVisibility(View.GONE);
					userConsultLayout.setVisibility(View.VISIBLE);
					// Each such broadcast reruns the full setup, including a new patient-list
					// request.
					initAddPatientsView();
				}
				if (intent.getAction().equals("not_login")) {
					ChangeIconStyle.changeButtonStyle(register);
					ChangeIconStyle.ChangeTextColor(mContext, login);
					userLoginLayout.setVisibility(View.VISIBLE);
					userConsultLayout.setVisibility(View.GONE);
				}
			}
		};
		broadcastManager.registerReceiver(mReceiver, intentFilter);
	}

	/**
	 * Kept so onDestroy can unregister the same receiver instance that was registered.
	 */
	private BroadcastReceiver mReceiver;

	@Override
	protected void onDestroy() {
		// A closed consult screen no longer follows the login state.
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/**
	 * 注册
	 */
	@OnClick(R.id.register)
	private void register(View v) {
		Intent intent = new Intent(mContext, RegisterActivity.class);
		startActivity(intent);
	}

	/**
	 * 登录
	 */
	@OnClick(R.id.login)
	private void login(View v) {
		Intent intent = new Intent(mContext, LoginActivity.class);
		// Started with request LOGIN, which this class's onActivityResult has no branch for; the
		// layout switch after login comes from the broadcast.
		startActivityForResult(intent, Constant.LOGIN);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Local paths of uploaded pictures, index-aligned with imgUrls: both grow together when an
	 * upload succeeds and shrink together on delete.
	 */
	private ArrayList<String> imagePaths = new ArrayList<String>();
	private GridPictureAdapter adapter;
	/** 已上传图片 */
	@ViewInject(R.id.consult_imgs)
	private NoScrollGridView user_imgs;

	/**
	 * Binds this activity as the patient listener, requests the user's patients, and builds the
	 * picture grid, the button colour and the terms views. It runs on a login broadcast and after
	 * a consult with selectType 2, so it can run more than once. Each run makes a new adapter over
	 * the same imagePaths, so pictures already uploaded stay in the grid.
	 */
	private void initAddPatientsView() {
		cacheKey = HospitalApplication.getSavedUserId() + "patientList";
		userConsultApv.setPatientSelectListener(this);

		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userid", HospitalApplication.getSavedUserId());
		mDataInterface.getPatientList(paramsMap, new OnResponseListener() {

			@Override
			public void onSuccess(Object t) {
				mLoadingDialog.dismiss();
				// Only result code 1 counts as success, and any other code is dropped without a
				// message. An empty list leaves both the view and the cache unchanged.
				if (JsonUtil.getResultCode(t.toString()) == 1) {
					Response response = JSON.parseObject(t.toString(),
							Response.class);
					List<PatientBean> list = JSON.parseArray(response.getInfo()
							.toString(), PatientBean.class);
					if (list != null && list.size() > 0) {
						userConsultApv.initPatientsData(list);
						HospitalApplication.addPatientListToCache(cacheKey,
								list);
					}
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

		adapter = new GridPictureAdapter(mContext, imagePaths, 0);
		user_imgs.setAdapter(adapter);
		user_imgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext, ImagePagerActivity.class);
				intent.putExtra("image_paths", imagePaths);
				intent.putExtra("image_index", position);
				// Request PHOTO_VIEW opens the preview. A result of PHOTO_DELETE from it means the
				// image at "img_position" should be deleted.
				startActivityForResult(intent, Constant.PHOTO_VIEW);
			}
		});
		
		/** 判断版本信息 */
		switch (Config.CONFIG_INFO) {
		case 1:
			consult_btn.setBackgroundResource(R.color.light_yellow);
			break;
		case 2:
			consult_btn.setBackgroundResource(R.color.light_blue);
			break;
		case 3:
			consult_btn.setBackgroundResource(R.color.light_green);
			break;
		}
		serviceTerms_cb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Unchecking makes the submit button unclickable and grey, and checking
						// restores both. The terms must therefore be ticked before consult_btn can
						// run.
						consult_btn.setClickable(isChecked);
						if (!isChecked) {
							consult_btn.setBackgroundColor(getResources()
									.getColor(R.color.line_gray));
						} else {
							ChangeIconStyle.changeButtonStyle1(consult_btn);
						}
					}
				});
		serviceTerms_tv.setText(Html.fromHtml(getString(R.string.service_terms)));
		serviceTerms_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,ServiceTermsActivity.class);
				startActivity(intent);
			}
		});
	}

	/** 添加图片 */
	@OnClick(R.id.add_user_img)
	private void addUserImg(View v) {
		Intent intent = new Intent(mContext, AddPictureActivity.class);
		startActivityForResult(intent, Constant.ADD_IMAGE);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request ADD_IMAGE comes from AddPictureActivity. RESULT_OK carries a file path in
		// "pic_path". Result PHOTO_PICK carries a content Uri, which is resolved to a file path
		// first.
		if (requestCode == Constant.ADD_IMAGE && data != null) {
			String imagePath = null;
			if (resultCode == RESULT_OK) {
				imagePath = data.getStringExtra("pic_path");
			} else if (resultCode == Constant.PHOTO_PICK) {
				Uri uri = data.getData();
				imagePath = PictureUtil.getRealPathFromURI(mContext, uri);
			}
			// A picture that can't be read as a file is not uploaded.
			if (imagePath != null) {
				File file = new File(imagePath);
				imageUpload(file, imagePath);
			}
		}
		// Request CONSULT returns from WaitReplyActivity. When a new patient was entered, the
		// patient list is reloaded so that patient can now be picked.
		if (requestCode == Constant.CONSULT && selectType == 2) {
			initAddPatientsView();
		}

		/** 删除预览中选择的图片 */
		if (requestCode == Constant.PHOTO_VIEW && resultCode == Constant.PHOTO_DELETE && data != null) {
			int position = data.getIntExtra("img_position", -1);
			// Removing the same index from both lists keeps each URL paired with its local path.
			imgUrls.remove(position);
			imagePaths.remove(position);
			adapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Uploads one picture. Only on success are the returned URL and the given local path appended
	 * to the two lists together, so a failed upload adds to neither and the grid shows only
	 * pictures the server accepted.
	 */
	private void imageUpload(File imageFile, final String imagePath) {
		mDataInterface.consultImageUploads(imageFile, new OnResponseListener() {

			@Override
			public void onSuccess(Object t) {
				mLoadingDialog.dismiss();
				if (JsonUtil.getResultCode(t.toString()) == 1) {
					ToastUtil.show(mContext, "图片上传成功！");
					Response response = JSON.parseObject(t.toString(),
							Response.class);
					String imgUrl = response.getInfo().toString();
					Log.e("imgUrl", imgUrl);
					imgUrls.add(imgUrl);
					imagePaths.add(imagePath);
					adapter.notifyDataSetChanged();
				} else {
					ToastUtil.show(mContext, "图片上传失败！图片不得大于10M");
				}
			}

			@Override
			public void onStart() {
				// A new dialog with upload text replaces the shared mLoadingDialog, so later
				// callbacks that only call show or dismiss use this instance and its message.
				LoadingDialog.Builder builder = new LoadingDialog.Builder(
						mContext);
				builder.setLoadMessage("图片上传中，请稍候...");
				mLoadingDialog = builder.create();
				mLoadingDialog.show();
			}

			@Override
			public void onFailed(int resultCode, String errorMsg) {
				mLoadingDialog.dismiss();
				ToastUtil.show(mContext, "图片上传失败！");
			}
		});

	}

	/****************************** 用户选择及添加联系人部分 ******************************************/

	@Override
	public void onSelected(PatientBean bean) {
		// Stored for consult_btn, which reads it only when selectType is 1.
		patientBean = bean;
	}

	@Override
	public void initNewPatientView(SelectPatientsView.NewPatientView holder) {
		// Keeps references to the new-patient inputs held by SelectPatientsView; consult_btn reads
		// them when the selection type is neither 0 nor 1.
		apv_patient_name = holder.apv_patient_name;
		apv_patient_phone = holder.apv_patient_phone;
		apv_patient_male = holder.apv_patient_male;
		apv_patient_female = holder.apv_patient_female;
		apv_patient_age = holder.apv_patient_age;
		apv_patient_ageUnit = holder.apv_patient_ageUnit;
		apv_patient_ID = holder.apv_patient_ID;

		initSpinner(apv_patient_ageUnit);
	}

	private void initSpinner(Spinner spinner) {
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The spinner position indexes R.array.unit_list, so the spinner entries must be
				// in the same order as that array.
				String units[] = getResources()
						.getStringArray(R.array.unit_list);
				age_unit = units[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	@Override
	public void selectType(int type) {
		// A value of 0 blocks submit, 1 uses patientBean, and any other value takes the
		// new-patient inputs; onActivityResult reloads the list only for 2.
		this.selectType = type;
	}

	/**
	 * 咨询
	 */
	@OnClick(R.id.consult_btn)
	private void consult_btn(View v) {
		// Validates in order: description, then help wanted, then the patient. Each failure shows
		// one toast and returns before any request is sent.
		consult_des = consult_desc_edt.getEditableText().toString().trim();
		if (TextUtils.isEmpty(consult_des)) {
			ToastUtil.show(mContext, "请输入您的病情描述");
			return;
		}
		consult_help = consult_help_edt.getEditableText().toString().trim();
		if(TextUtils.isEmpty(consult_help)){
			ToastUtil.show(mContext, "请输入您想要得到的帮助");
			return;
		}
		// Built before the patient checks, so it reflects the pictures present at the moment of
		// tapping.
		loadimgs = ListUtils.listToString(imgUrls, "|");
		if (selectType == 0) {
			ToastUtil.show(mContext, "请选择或添加一个患者");
		} else {
			if (selectType == 1) {// 选择已有患者
				is_old = 1;
				patinetSex = patientBean.getSex();
				patinetPhone = patientBean.getPhone();
				patinetName = patientBean.getName();
				patinetId = patientBean.getCode_id();
				// The stored age is split in two: element 0 becomes the age and element 1 the
				// unit, with divideAge called once for each.
				patinetAge = TextUtil.divideAge(patientBean.getAge())[0];
				age_unit = TextUtil.divideAge(patientBean.getAge())[1];
			} else {// 点击添加患者
				is_old = 0;
				patinetName = apv_patient_name.getEditableText().toString().trim();
				patinetPhone = apv_patient_phone.getEditableText().toString().trim();
				patinetAge = apv_patient_age.getEditableText().toString().trim();
				patinetId = apv_patient_ID.getEditableText().toString().trim();
				// Built before the checks so the chain can use it, but the ID is only validated
				// after name, phone, sex and age pass.
				IdCardUtil idCardUtil = new IdCardUtil(patinetId);
				if (TextUtils.isEmpty(patinetName)) {
					ToastUtil.show(mContext, "请输入患者姓名");
					return;
				} else if (TextUtils.isEmpty(patinetPhone)|| patinetPhone.length() != 11) {
					ToastUtil.show(mContext, "请输入正确的患者手机号码！");
					return;
				} else if (!apv_patient_male.isChecked()	&& !apv_patient_female.isChecked()) {
					ToastUtil.show(mContext, "请选择性别！");
					return;
				} else if (TextUtils.isEmpty(patinetAge)) {
					ToastUtil.show(mContext, "请输入年龄！");
					return;
				} else if (TextUtils.isEmpty(patinetId)) {
					ToastUtil.show(mContext, "请输入身份证号码！");
					return;
				} else if (idCardUtil.isCorrect() != 0) {
					ToastUtil.show(mContext, idCardUtil.getErrMsg());
					return;
				} else if (apv_patient_male.isChecked()) {
					patinetSex = 1;
				} else if (apv_patient_female.isChecked()) {
					patinetSex = 0;
				}
			}
			consultDoctor();
		}
	}

	/**
	 * 提交咨询
	 */
	private void consultDoctor() {
		// Sends the fields consult_btn just filled, so it must run after that method. It only
		// reads the patient fields and does not check them again.
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("is_old", String.valueOf(is_old));
		paramsMap.put("userid", HospitalApplication.getSavedUserId());
		paramsMap.put("loadimg", loadimgs);
		paramsMap.put("source_id", String.valueOf(6));
		paramsMap.put("sex", String.valueOf(patinetSex));
		paramsMap.put("age_1", patinetAge);
		paramsMap.put("age_2", age_unit);
		paramsMap.put("phone", patinetPhone);
		paramsMap.put("problemDescription", consult_des);
		paramsMap.put("bangzhu", consult_help);
		paramsMap.put("user_name", patinetName);
		paramsMap.put("doctor_id", "");
		paramsMap.put("code_id", patinetId);
		mDataInterface.consultDoctor(paramsMap, new OnResponseListener() {

			@Override
			public void onSuccess(Object t) {
				// On success WaitReplyActivity opens marked FROM_CONSULT; the form on this screen
				// is not cleared.
				mLoadingDialog.dismiss();
				if (JsonUtil.getResultCode(t.toString()) == 1) {
					Intent intent = new Intent(mContext,
							WaitReplyActivity.class);
					intent.putExtra("from", Constant.FROM_CONSULT);
					// Request CONSULT is handled in onActivityResult, which may reload the patient
					// list.
					startActivityForResult(intent, Constant.CONSULT);
				} else {
					ToastUtil.show(mContext, "咨询失败");
				}
			}

			@Override
			public void onStart() {
				LoadingDialog.Builder builder = new LoadingDialog.Builder(
						mContext);
				builder.setLoadMessage("咨询提交中，请稍候...");
				mLoadingDialog = builder.create();
				mLoadingDialog.show();
			}

			@Override
			public void onFailed(int resultCode, String errorMsg) {
				mLoadingDialog.dismiss();
				ToastUtil.show(mContext, errorMsg);
			}
		});
	}

}
