/*
 * Shows the doctor and clinic slot chosen on the previous screen, lets the user pick a saved
 * patient or enter a new one and attach uploaded pictures, then submits a referral appointment.
 * onCreate reads the Doctor and VisitTime extras, and initViews fills the header and loads
 * patients from the cache or the server. SelectPatientsView callbacks record the selection mode,
 * the chosen patient and the new-patient widgets. Pictures from AddPictureActivity are uploaded,
 * and their server paths are kept index-aligned with local paths. userSendAppoint validates the
 * form and calls appointDoctor, which posts it and opens WaitReplyActivity under request code 1.
 */
package com.alnodex.rzsrmyy.activity.main.doctor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnodex.rzsrmyy.HospitalApplication;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.activity.base.BaseActivity;
import com.alnodex.rzsrmyy.activity.common.AddPictureActivity;
import com.alnodex.rzsrmyy.activity.common.ImagePagerActivity;
import com.alnodex.rzsrmyy.activity.common.WaitReplyActivity;
import com.alnodex.rzsrmyy.adapter.GridPictureAdapter;
import com.alnodex.rzsrmyy.constans.API;
import com.alnodex.rzsrmyy.constans.Config;
import com.alnodex.rzsrmyy.constans.Constant;
import com.alnodex.rzsrmyy.entity.Doctor;
import com.alnodex.rzsrmyy.entity.PatientBean;
import com.alnodex.rzsrmyy.entity.Response;
import com.alnodex.rzsrmyy.entity.VisitTime;
import com.alnodex.rzsrmyy.interfacz.OnResponseListener;
import com.alnodex.rzsrmyy.utils.IdCardUtil;
import com.alnodex.rzsrmyy.utils.JsonUtil;
import com.alnodex.rzsrmyy.utils.ListUtils;
import com.alnodex.rzsrmyy.utils.PictureUtil;
import com.alnodex.rzsrmyy.utils.TextUtil;
import com.alnodex.rzsrmyy.utils.ToastUtil;
import com.alnodex.rzsrmyy.weiget.CircleImageView;
import com.alnodex.rzsrmyy.weiget.LoadingDialog;
import com.alnodex.rzsrmyy.weiget.MyTitleBar;
import com.alnodex.rzsrmyy.weiget.NoScrollGridView;
import com.alnodex.rzsrmyy.weiget.SelectPatientsView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 医生预约转诊
 */
@SuppressLint("InflateParams")
public class DoctorAppointActivity extends BaseActivity implements
		SelectPatientsView.PatientSelectListener {

	/**
	 * Log tag for the picture path and the submitted field names.
	 */
	private static final String TAG = "DoctorAppointActivity";

	/**
	 * The activity itself, set in onCreate and used by the anonymous callbacks for intents, toasts
	 * and dialogs.
	 */
	private Context mContext;
	@ViewInject(R.id.doctorAppointTitleBar)
	private MyTitleBar titleBar;
	@ViewInject(R.id.doctor_appoint_head)
	private CircleImageView head;
	@ViewInject(R.id.doctor_appoint_name)
	private TextView doctor_appoint_name;
	@ViewInject(R.id.doctor_appoint_position)
	private TextView doctor_appoint_position;
	@ViewInject(R.id.doctor_appoint_hospital)
	private TextView doctor_appoint_hospital;
	@ViewInject(R.id.doctor_appoint_office)
	private TextView doctor_appoint_office;
	@ViewInject(R.id.doctor_appoint_time)
	private TextView doctor_appoint_time;
	@ViewInject(R.id.doctor_appoint_type)
	private TextView doctor_appoint_type;
	@ViewInject(R.id.doctor_appoint_price)
	private TextView doctor_appoint_price;
	@ViewInject(R.id.doctorAppointApv)
	private SelectPatientsView doctorAppointApv;
	@ViewInject(R.id.appointPurpose_sp)
	private Spinner appointPurpose_sp;
	@ViewInject(R.id.disease_edt)
	private EditText disease_edt;
	@ViewInject(R.id.lasthospital_edt)
	private EditText lasthospital_edt;
	@ViewInject(R.id.describe_edt)
	private EditText describe_edt;
	
	@ViewInject(R.id.appoint_user_imgs)
	private NoScrollGridView appointImgs;

	// 新就诊人详情
	private EditText apv_patient_name, apv_patient_phone, apv_patient_age,
			apv_patient_ID;

	/**
	 * The new-patient widgets are null until initNewPatientView supplies them from the
	 * SelectPatientsView holder, and the new-patient branch of userSendAppoint reads them.
	 */
	private Spinner apv_patient_ageUnit;

	// 性别
	private RadioButton apv_patient_male, apv_patient_female;

	/**
	 * Local paths shown in the grid; each index matches the same index in imgUrls, because both
	 * lists gain an entry together on upload success and lose one together on delete.
	 */
	private ArrayList<String> imagePaths = new ArrayList<String>();

	/**
	 * Built over imagePaths, so changing that list must be followed by notifyDataSetChanged.
	 */
	private GridPictureAdapter adapter;
	/**
	 * Patient list read from the cache; null triggers a fetch from the server.
	 */
	private List<PatientBean> data;
	/**
	 * Set by onSelected and read only when selectType is 1.
	 */
	private PatientBean patientBean;
	private Doctor doctor;

	/**
	 * is_old is 1 for a saved patient and 0 for a new one; type and day_time come from the
	 * VisitTime extra, and day_time is used as a 1-based index into dayTimes.
	 */
	private int is_old, type, day_time;
	/**
	 * Form values collected by userSendAppoint and sent by appointDoctor; age_unit starts as "岁"
	 * and is replaced by the age-unit spinner or by the saved patient's age.
	 */
	private String cacheKey, doctorId, hospital_id, patinetName, patinetPhone,
			patinetAge, age_unit = "岁", patinetId, appoint_purpose,
			appoint_lastHospital, appoint_disease, appoint_describe, loadimgs = "";

	private VisitTime visitTime;

	/**
	 * selectType 0 blocks submission, 1 uses patientBean, and any other value uses the new-patient
	 * form; 2 also makes a return from request 1 reload the patient list.
	 */
	private int patinetSex, selectType = 0;
	/**
	 * Indexed by day_time - 1, so day_time 2 shows "下午".
	 */
	private String[] dayTimes = { "上午", "下午", "晚上" };
	/**
	 * Server paths returned by successful uploads, joined into loadimgs on submit.
	 */
	private List<String> imgUrls = new ArrayList<String>();

	/**
	 * Doctor photo options: cached in memory and on disk, with the doctor_head drawable shown when
	 * loading fails.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.showImageOnFail(R.drawable.doctor_head).build();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before ViewUtils.inject, and injection must finish before
		// initViews touches the views. cacheKey is the user id followed by "patientList", so user
		// "42" gets "42patientList". Both "doctor" and "visitTime" extras must be present.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_appoint);
		ViewUtils.inject(this);
		mContext = this;
		this.cacheKey = HospitalApplication.getSavedUserId() + "patientList";
		this.doctor = (Doctor) getIntent().getExtras().getSerializable("doctor");
		this.visitTime = (VisitTime) getIntent().getExtras().getSerializable(
				"visitTime");
		this.doctorId = doctor.getDoctor_id();
		this.day_time = visitTime.getDay_time();
		this.type = visitTime.getType();
		this.hospital_id = visitTime.getHospital_id();
		initViews();
	}

	private void initViews() {
		// The title bar's back button routes to onBackPressed, which finishes the activity.
		titleBar.setTitle("预约转诊");
		titleBar.setLeftBtnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The head value is appended to API.getMainName() to form the full image URL.
		String headUrl = API.getMainName() + this.doctor.getHead();
		ImageLoader.getInstance().displayImage(headUrl, head, options);
		this.doctor_appoint_name.setText(this.doctor.getDoctor_name());
		this.doctor_appoint_position.setText(this.doctor.getPosition());
		this.doctor_appoint_hospital.setText(Config.HOSPITAL_NAME);
		this.doctor_appoint_office.setText(this.doctor.getOffice_name());
		// Joins time_name1, "星期" plus day_name, and the period label, so day_time 3 ends the line
		// with "晚上".
		this.doctor_appoint_time.setText(visitTime.getTime_name1() + "  星期"
				+ visitTime.getDay_name() + "  " + dayTimes[day_time - 1]);
		this.doctor_appoint_type.setText(visitTime.getType_name() + "门诊");
		this.doctor_appoint_price.setText(visitTime.getType_price() + "元");

		// 获取就诊人列表
		this.data = HospitalApplication.getPatientListFromCache(cacheKey);
		// Only a null cache result goes to the server; a non-null list, even an empty one, is
		// shown as it is.
		if (data == null) {
			initAddPatientsView();
		} else {
			this.doctorAppointApv.initPatientsData(data);
		}
		this.doctorAppointApv.hideTitle();
		this.doctorAppointApv.setPatientSelectListener(this);
		// The purpose text is taken from R.array.appoint_purpose at the selected position, so that
		// array must list items in the same order as the spinner.
		this.appointPurpose_sp
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						String[] contents = getResources().getStringArray(
								R.array.appoint_purpose);
						appoint_purpose = contents[position];
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		// GridView添加照片显示
		adapter = new GridPictureAdapter(mContext, imagePaths, 0);
		appointImgs.setAdapter(adapter);
		// Tapping a thumbnail opens the full path list in ImagePagerActivity at the tapped
		// position.
		appointImgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext, ImagePagerActivity.class);
				intent.putExtra("image_paths", imagePaths);
				intent.putExtra("image_index", position);
				// The pager answers PHOTO_DELETE with "img_position" when an image is deleted.
				startActivityForResult(intent, Constant.PHOTO_VIEW);
			}
		});
	}

	/***
	 * 初始化就诊人列表
	 */
	private void initAddPatientsView() {
		// Fetches the user's patients. On result code 1, the info payload is parsed as a
		// PatientBean array, and only a non-empty list updates the view and the cache, so an empty
		// reply leaves both unchanged. The shared loading dialog is shown on start and dismissed
		// on success or failure.
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userid", HospitalApplication.getSavedUserId());
		mDataInterface.getPatientList(paramsMap, new OnResponseListener() {

			@Override
			public void onSuccess(Object t) {
				mLoadingDialog.dismiss();
				int resultCode = JsonUtil.getResultCode(t.toString());
				if (resultCode == 1) {
					Response response = JSON.parseObject(t.toString(),
							Response.class);
					List<PatientBean> list = JSON.parseArray(response.getInfo()
							.toString(), PatientBean.class);
					if (list != null && list.size() > 0) {
						doctorAppointApv.initPatientsData(list);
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
	}

	@Override
	public void onSelected(PatientBean bean) {
		// Stored for the saved-patient branch of userSendAppoint.
		this.patientBean = bean;
	}

	@Override
	public void initNewPatientView(SelectPatientsView.NewPatientView holder) {
		// Keeps the holder's widgets so userSendAppoint can read the typed values, then hooks the
		// age-unit spinner.
		this.apv_patient_name = holder.apv_patient_name;
		this.apv_patient_phone = holder.apv_patient_phone;
		this.apv_patient_male = holder.apv_patient_male;
		this.apv_patient_female = holder.apv_patient_female;
		this.apv_patient_age = holder.apv_patient_age;
		this.apv_patient_ageUnit = holder.apv_patient_ageUnit;
		this.apv_patient_ID = holder.apv_patient_ID;
		initSpinner(apv_patient_ageUnit);
	}

	private void initSpinner(Spinner spinner) {
		// age_unit is taken from R.array.unit_list at the selected position, so that array must
		// match the spinner's entries.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String[] units = getResources()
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
		// Recorded from SelectPatientsView; see the selectType field for how each value is used.
		this.selectType = type;
	}

	@OnClick(R.id.add_user_img)
	private void addUserImg(View v) {
		// Opens the picture source screen under ADD_IMAGE, with a fade transition.
		Intent intent = new Intent(mContext,AddPictureActivity.class);
		startActivityForResult(intent, Constant.ADD_IMAGE);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// PHOTO_PICK means the picture came from the gallery as a content Uri and must be resolved
		// to a file path; RESULT_OK carries a camera file path in "pic_path". Any other result
		// code leaves imagePath null.
		if (requestCode == Constant.ADD_IMAGE && data != null) {// 拍摄照片
			String imagePath = null;
			if(resultCode == Activity.RESULT_OK){
				imagePath = data.getStringExtra("pic_path");
			}else if(resultCode == Constant.PHOTO_PICK){//从相册选择
				Uri uri = data.getData();
				imagePath = PictureUtil.getRealPathFromURI(mContext, uri);
			}
			// A picture that can't be read as a file is not uploaded.
			if (imagePath != null) {
				Log.i(TAG, imagePath);
				File file = new File(imagePath);
				imageUpload(file,imagePath);
			}
		}
		// Request code 1 is the WaitReplyActivity started after a successful submission; when the
		// new-patient form was used, the patient list is fetched again from the server.
		if (requestCode == 1 && selectType == 2) {
			initAddPatientsView();
		}
		// The same index is removed from both lists so uploaded URLs stay aligned with the
		// thumbnails.
		if(requestCode == Constant.PHOTO_VIEW && resultCode == Constant.PHOTO_DELETE && data!=null){
			int position = data.getIntExtra("img_position", -1);
			imgUrls.remove(position);
			imagePaths.remove(position);
			adapter.notifyDataSetChanged();
		}
		// super runs last so the base class still sees every result.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/***
	 * 上传图片
	 */
	private void imageUpload(File imageFile,final String imagePath) {
		// Uploads one picture. Only on result code 1 are the server path and the local path
		// appended, so the grid shows uploaded pictures only. Any other code shows the size
		// message. onStart builds a fresh loading dialog and stores it in mLoadingDialog, so the
		// dismiss calls in onSuccess and onFailed close this dialog.
		mDataInterface.appointImageUploads(imageFile, new OnResponseListener() {
			
			@Override
			public void onSuccess(Object t) {
				mLoadingDialog.dismiss();
				int resultCode = JsonUtil.getResultCode(t.toString());
				if(resultCode == 1){
					ToastUtil.show(mContext, "图片上传成功！");
					Response response = JSON.parseObject(t.toString(), Response.class);
					// The info payload is the server-side path later sent in imagePath.
					String imgPath = response.getInfo().toString();
					Log.e("imgPath", imgPath);
					imgUrls.add(imgPath);
					imagePaths.add(imagePath);
					adapter.notifyDataSetChanged();
				}else{
					ToastUtil.show(mContext, "图片上传失败！图片不得大于10M");
				}
			}
			
			@Override
			public void onStart() {
				LoadingDialog.Builder builder = new LoadingDialog.Builder(mContext);
				builder.setLoadMessage("图片上传中，请稍候...");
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

	@OnClick(R.id.userSendAppoint_btn)
	private void userSendAppoint(View v) {

		// Checks run in order: disease, previous hospital, description, then patient selection.
		// The first empty field shows a toast and returns without submitting.
		this.appoint_disease = disease_edt.getEditableText().toString().trim();// 预约病症
		if (TextUtils.isEmpty(appoint_disease)) {
			ToastUtil.show(mContext, "请输入所患疾病");
			return;
		}
		this.appoint_lastHospital = lasthospital_edt.getEditableText()
				.toString().trim();// 就诊医院
		if (TextUtils.isEmpty(appoint_lastHospital)) {
			ToastUtil.show(mContext, "请输入就诊医院");
			return;
		}

		this.appoint_describe = describe_edt.getEditableText().toString().trim();// 病情描述,必填
		if (TextUtils.isEmpty(appoint_describe)) {
			ToastUtil.show(mContext, "请输入病史及相关检查结果");
			return;
		}
		// Built before the patient checks from imgUrls, with "|" as the separator; no pictures
		// gives an empty list.
		this.loadimgs = ListUtils.listToString(imgUrls, "|");
		if (selectType == 0) {
			ToastUtil.show(mContext, "请选择或添加一个患者");
			return;
		}
		if (selectType == 1) {
			this.is_old = 1;
			patinetSex = this.patientBean.getSex();
			patinetPhone = this.patientBean.getPhone();
			patinetName = this.patientBean.getName();
			patinetId = this.patientBean.getCode_id();
			// divideAge's element 0 becomes the age value and element 1 the unit.
			patinetAge = TextUtil.divideAge(this.patientBean.getAge())[0];
			age_unit = TextUtil.divideAge(this.patientBean.getAge())[1];
		} else {
			this.is_old = 0;
			patinetName = apv_patient_name.getEditableText().toString().trim();
			patinetPhone = apv_patient_phone.getEditableText().toString()
					.trim();
			patinetAge = apv_patient_age.getEditableText().toString().trim();
			patinetId = apv_patient_ID.getEditableText().toString().trim();
			// Built early but consulted only after a sex has been chosen.
			IdCardUtil idCardUtil = new IdCardUtil(patinetId);
			if (TextUtils.isEmpty(patinetName)) {
				ToastUtil.show(mContext, "请输入患者姓名");
				return;
			}
			// The phone must be exactly 11 characters, so a 10-digit entry is rejected; the
			// characters themselves are not checked.
			if (TextUtils.isEmpty(patinetPhone) || patinetPhone.length() != 11) {
				ToastUtil.show(mContext, "请输入正确的患者手机号码");
				return;
			}
			// Age, ID and ID validity are checked only after a sex is chosen; otherwise the sex
			// prompt is shown. isCorrect() must return 0, and any other value shows getErrMsg().
			if (apv_patient_male.isChecked() || apv_patient_female.isChecked()) {
				if (TextUtils.isEmpty(patinetAge)) {
					ToastUtil.show(mContext, "请输入年龄");
					return;
				}
				if (TextUtils.isEmpty(patinetId)) {
					ToastUtil.show(mContext, "请输入身份证号码");
					return;
				}
				if (idCardUtil.isCorrect() != 0) {
					ToastUtil.show(mContext, idCardUtil.getErrMsg());
					return;
				}
				if (apv_patient_male.isChecked()) {
					patinetSex = 1;
				} else if (apv_patient_female.isChecked()) {
					patinetSex = 0;
				}
			} else {
				ToastUtil.show(mContext, "请选择性别");
				return;
			}
		}
		appointDoctor();
	}

	/***
	 * 预约医生
	 */
	private void appointDoctor() {
		// time_name2 is the current time in whole seconds, so 12345678 ms becomes 12345.
		long time = System.currentTimeMillis() / 1000;
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userid", HospitalApplication.getSavedUserId());
		paramsMap.put("is_old", String.valueOf(is_old));
		paramsMap.put("day_time", String.valueOf(day_time));
		paramsMap.put("type", String.valueOf(type));
		paramsMap.put("time_name2", String.valueOf(time));
		paramsMap.put("doctor_id", doctorId);
		paramsMap.put("hospital_id", hospital_id);
		paramsMap.put("real_name", patinetName);
		// For a new patient, male sends 1 and female sends 0; a saved patient's sex is sent as
		// stored.
		paramsMap.put("sex", String.valueOf(patinetSex));
		paramsMap.put("age_1", patinetAge);
		paramsMap.put("age_2", age_unit);
		paramsMap.put("phone", patinetPhone);
		paramsMap.put("code_id", patinetId);
		paramsMap.put("content", appoint_purpose);
		paramsMap.put("disease", appoint_disease);
		paramsMap.put("lasthospital", appoint_lastHospital);
		paramsMap.put("describe", appoint_describe);
		paramsMap.put("imagePath", loadimgs);
		// The fields sent, not the patient's data.
		Log.e(TAG, paramsMap.keySet().toString());
		// On result code 1, shows the server message and opens WaitReplyActivity with FROM_APPOINT
		// under request code 1, which onActivityResult uses to reload patients; any other code
		// only shows the message.
		mDataInterface.commitAppoint(paramsMap, new OnResponseListener() {

			@Override
			public void onSuccess(Object t) {
				mLoadingDialog.dismiss();
				int resultCode = JsonUtil.getResultCode(t.toString());
				Response response = JSON.parseObject(t.toString(),
						Response.class);
				if (resultCode == 1) {
					ToastUtil.show(mContext, response.getInfo().toString());
					Intent intent = new Intent(mContext,
							WaitReplyActivity.class);
					intent.putExtra("from", Constant.FROM_APPOINT);
					startActivityForResult(intent, 1);
				} else {
					ToastUtil.show(mContext, response.getInfo().toString());
				}
			}

			@Override
			public void onStart() {
				LoadingDialog.Builder builder = new LoadingDialog.Builder(
						mContext);
				builder.setLoadMessage("预约提交中，请稍候...");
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

	@Override
	public void onBackPressed() {
		// Finishes directly; the title bar's back button also ends up here.
		finish();
	}
}
