/*
 * Collects a patient check-in for the doctor passed in the launching intent and posts it to the
 * server. onCreate fills the patient selector from a per-user cached list or, when nothing is
 * cached, from getPatientList; SelectPatientsView then reports the chosen patient, the new-patient
 * form fields and the select type through the listener callbacks. Pictures picked in
 * AddPictureActivity are uploaded one at a time, and each success appends the server URL to
 * imgUrls and the local path to imagePaths together, so a deletion from ImagePagerActivity removes
 * the same index from both. The submit button validates the form in a fixed order, then
 * commitPatientCheckin sends every field with the uploaded URLs joined into one string.
 */
package com.alnodex.rzsrmyy.activity.main.doctor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.alnodex.rzsrmyy.activity.base.BaseActivity;
import com.alnodex.rzsrmyy.activity.common.AddPictureActivity;
import com.alnodex.rzsrmyy.activity.common.ImagePagerActivity;
import com.alnodex.rzsrmyy.adapter.GridPictureAdapter;
import com.alnodex.rzsrmyy.constans.Config;
import com.alnodex.rzsrmyy.constans.Constant;
import com.alnodex.rzsrmyy.entity.Doctor;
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
 * 患者报到
 */
@SuppressLint("InflateParams")
public class PatientCheckinActivity extends BaseActivity
        implements SelectPatientsView.PatientSelectListener {

        private static final String TAG = "PatientCheckinActivity";
        private Context mContext;
        /**
         * Read from the "doctor" extra in onCreate; its id becomes the ysqid parameter and its
         * name is shown in the header.
         */
        private Doctor doctor;

        @ViewInject(R.id.common_title_bar)
        private MyTitleBar titleBar;
        @ViewInject(R.id.patient_check_doctor_name)
        private TextView patient_check_doctor_name;

        @ViewInject(R.id.patientCheckinApv)
        private SelectPatientsView patientCheckinApv;

        @ViewInject(R.id.disease_num_et)
        private EditText disease_num_et;
        @ViewInject(R.id.disease_name_et)
        private EditText disease_name_et;
        @ViewInject(R.id.disease_type_sp)
        private Spinner disease_type_sp;
        @ViewInject(R.id.disease_date_et)
        private EditText disease_date_et;
        @ViewInject(R.id.patient_purpose_et)
        private EditText patient_purpose_et;
        @ViewInject(R.id.userCheckinBtn)
        private Button userCheckinBtn;

        @ViewInject(R.id.checkin_imgs)
        private NoScrollGridView user_imgs;
        private GridPictureAdapter adapter;
        /**
         * Local paths of successfully uploaded pictures, shown by the grid adapter and passed to
         * the viewer; index i here belongs to the URL at index i of imgUrls.
         */
        private ArrayList<String> imagePaths = new ArrayList<String>();

        private EditText apv_patient_name;
        private EditText apv_patient_phone;
        private RadioButton apv_patient_male;
        private RadioButton apv_patient_female;
        private EditText apv_patient_age;
        private Spinner apv_patient_ageUnit;
        private EditText apv_patient_ID;

        /**
         * Form values are captured into fields by userCheckinBtn and read afterwards by
         * commitPatientCheckin, so the two methods must run in that order.
         */
        private String caseSum;
        private String diseaseName;
        private String clinic_date;
        private String patientPurpose;
        /**
         * Stays "首诊" until the type spinner reports a selection, then holds the patient_type array
         * entry at the selected position.
         */
        private String clinic_type = "首诊";
        /**
         * Saved user id plus "patientList", so each logged-in user has a separate cached list; a
         * user id of 42 gives "42patientList".
         */
        private String cacheKey;

        /**
         * Sent as is_old: 1 when an existing patient was chosen, 0 when the new-patient form was
         * used.
         */
        private int is_old;
        /**
         * For new patients 1 means male and 0 female; for existing patients it is copied from the
         * PatientBean.
         */
        private int patientSex;
        private String patientAge;
        private String patientPhone;
        private String patientName;
        private String patientId;
        /**
         * Last patient reported through onSelected; it is read only when selectType is 1.
         */
        private PatientBean patientBean;
        /**
         * A null value after the cache lookup is what triggers the network load in onCreate.
         */
        private List<PatientBean> data;
        private String doctorId;

        /** 0: no patient selected; 1: existing patient; otherwise: new patient entered */
        private int selectType = 0;
        /** 上传到服务器的图片地址 */
        private List<String> imgUrls = new ArrayList<>();
        /**
         * imgUrls joined with "|" at submit time and sent as loadimg.
         */
        private String loadImgs = "";
        /**
         * Set by the age-unit spinner for new patients, or overwritten with the unit split from an
         * existing patient's age string.
         */
        private String age_unit = "岁";

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_patient_checkin);
                /** XUtils注解库的依赖注入 */
                ViewUtils.inject(this);
                mContext = this;

                // The extra is dereferenced at once for the id and later for the name, so the
                // caller must supply a Doctor.
                doctor = (Doctor) getIntent().getSerializableExtra("doctor");
                doctorId = doctor.getDoctor_id();
                ChangeIconStyle.changeSpinnerStyle(disease_type_sp);
                ChangeIconStyle.changeButtonStyle(userCheckinBtn);

                /** 设置标题头 */
                titleBar.setTitle("患者报到");
                titleBar.setLeftBtnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {onBackPressed();
                        }
                });
                /** 设置医生改变主题统一颜色 */
                ChangeIconStyle.ChangeTextColor(mContext, patient_check_doctor_name);
                patient_check_doctor_name.setText(doctor.getDoctor_name());

                cacheKey = HospitalApplication.getSavedUserId() + "patientList";
                data = HospitalApplication.getPatientListFromCache(cacheKey);
                // With no cached list the selector is filled from the server, and that request
                // also writes the cache when it returns patients.
                if (data == null) {
                        /** 设置患者选择组件慢绑定数据,并实现回调 */
                        initAddPatientsView();
                } else {
                        patientCheckinApv.initPatientsData(data);
                }
                // These callbacks set patientBean, the form field references and selectType, which
                // together decide what the submit handler sends.
                patientCheckinApv.setPatientSelectListener(this);

                /** note:类型要根据接口的下标一一对应 */
                disease_type_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                String[] typeArray = getResources().getStringArray(R.array.patient_type);
                                // The spinner position indexes the patient_type array directly, so
                                // the spinner items and the array must be in the same order;
                                // position 1 selects the array's second entry.
                                clinic_type = typeArray[position];
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                });
                /** 上传图片列表 */
                adapter = new GridPictureAdapter(mContext, imagePaths,0);
                user_imgs.setAdapter(adapter);
                user_imgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The viewer gets every local path plus the tapped position so it
                                // can open on that picture.
                                Intent mIntent = new Intent(mContext,ImagePagerActivity.class);
                                mIntent.putExtra("image_paths", imagePaths);
                                mIntent.putExtra("image_index", position);
                                // Request code PHOTO_VIEW is matched in onActivityResult, where a
                                // result of PHOTO_DELETE carries the index of a picture to delete.
                                startActivityForResult(mIntent,Constant.PHOTO_VIEW);
                        }
                });
        }

        /**
         * Requests the user's patient list; on result code 1 it parses the info payload as
         * PatientBean objects, hands them to the selector and stores them under cacheKey. An empty
         * or null list leaves both the selector and the cache unchanged, and any other result code
         * is ignored without a message.
         */
        private void initAddPatientsView() {
                Map<String,String> paramsMap = new HashMap<>();
                paramsMap.put("userid",HospitalApplication.getSavedUserId());

                mDataInterface.getPatientList(paramsMap, new OnResponseListener() {
                        @Override
                        public void onSuccess(Object t) {
                                // onStart shows the dialog already held in mLoadingDialog, unlike
                                // the upload and commit paths, which build a new dialog before
                                // showing it.
                                mLoadingDialog.dismiss();
                                int resultCode = JsonUtil.getResultCode(t.toString());
                                if (resultCode == 1) {
                                        Response response = JSON.parseObject(t.toString(), Response.class);
                                        // This local list shadows the data field, so the field
                                        // keeps the value read from the cache.
                                        List<PatientBean> data = JSON.parseArray(response.getInfo().toString(), PatientBean.class);
                                        if (data != null && data.size() > 0) {
                                                patientCheckinApv.initPatientsData(data);
                                                HospitalApplication.addPatientListToCache(cacheKey, data);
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
                                ToastUtil.show(mContext,errorMsg);
                        }
                });
        }

        /** 添加图片 */
        @OnClick(R.id.addUserImg)
        private void addUserImg(View view) {
                // The ADD_IMAGE request code is what routes the picked picture to the upload
                // branch of onActivityResult.
                Intent intent = new Intent(mContext, AddPictureActivity.class);
                startActivityForResult(intent, Constant.ADD_IMAGE);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {

                // RESULT_OK carries a file path under "pic_path"; PHOTO_PICK carries a content Uri
                // that must be resolved to a file path. Any other result leaves imagePath null.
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
                                Log.i(TAG,imagePath);
                                // The file is uploaded first; the path joins the grid only in the
                                // upload's success callback.
                                File imageFile = new File(imagePath);
                                /** 上传照片 */
                                imageUpload(imageFile,imagePath);
                        }
                }

                /** 添加患者返回后初始化UI值 */
                if (requestCode == Constant.CONSULT && selectType == 2) {
                        // Refetches from the server rather than reading the cache, so a patient
                        // added on that screen appears in the selector and the cache entry is
                        // replaced.
                        initAddPatientsView();
                }

                /** 图片查看返回后 */
                if (requestCode == Constant.PHOTO_VIEW && resultCode == Constant.PHOTO_DELETE && data != null) {
                        // The viewer returns the index it was showing, which is also the index in
                        // imgUrls because both lists were filled together.
                        int delIndex = data.getIntExtra("img_position", -1);

                        // Both lists lose the same index so the remaining URLs and local paths
                        // stay paired; removing from only one would send or show the wrong
                        // pictures.
                        imgUrls.remove(delIndex);
                        imagePaths.remove(delIndex);
                        adapter.notifyDataSetChanged();

                }
                super.onActivityResult(requestCode, resultCode, data);
        }
        /** 上传图片 */
        private void imageUpload(File imageFile, final String imagePath) {
                // onStart builds a fresh loading dialog with the upload message and stores it in
                // mLoadingDialog, so the success and failure callbacks dismiss that same dialog.
                mDataInterface.consultImageUploads(imageFile, new OnResponseListener() {
                        @Override
                        public void onSuccess(Object t) {
                                mLoadingDialog.dismiss();
                                int resultCode = JsonUtil.getResultCode(t.toString());
                                if (resultCode == 1) {
                                        ToastUtil.show(mContext,"图片上传成功！");
                                        Response response = JSON.parseObject(t.toString(), Response.class);
                                        // On success the server returns the stored picture's URL
                                        // in info; this is the value later joined into loadimg.
                                        String imgPath = response.getInfo().toString();
                                        Log.e("imgPath",imgPath);
                                        // The URL and the local path are appended together and
                                        // only on result code 1, so a failed upload adds nothing
                                        // to either list.
                                        imgUrls.add(imgPath);
                                        imagePaths.add(imagePath);
                                        adapter.notifyDataSetChanged();
                                } else {
                                        // Every result code other than 1 shows the same size
                                        // message.
                                        ToastUtil.show(mContext,"图片上传失败！图片不得大于10M");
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
                                ToastUtil.show(mContext,errorMsg);
                        }
                });
        }
        @Override
        public void onSelected(PatientBean patientBean) {
            // Stores the patient picked in the selector; userCheckinBtn copies its sex, phone,
            // name, id and age when selectType is 1.
            this.patientBean = patientBean;
        }
        @Override
        public void initNewPatientView(SelectPatientsView.NewPatientView holder) {
                // Keeps references to the selector's new-patient inputs; they stay null until this
                // callback runs, and userCheckinBtn reads them whenever selectType is neither 0
                // nor 1.
                apv_patient_name = holder.apv_patient_name;
                apv_patient_phone = holder.apv_patient_phone;
                apv_patient_male = holder.apv_patient_male;
                apv_patient_female = holder.apv_patient_female;
                apv_patient_age = holder.apv_patient_age;
                apv_patient_ageUnit = holder.apv_patient_ageUnit;
                apv_patient_ID = holder.apv_patient_ID;
                // Only this spinner's listener updates age_unit from user input.
                initSpinner(apv_patient_ageUnit);
        }
        private void initSpinner(Spinner spinner) {
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                String[] unitArray = getResources().getStringArray(R.array.unit_list);
                                // The position indexes unit_list, so the spinner items must follow
                                // that array's order.
                                age_unit = unitArray[position];
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                });
        }
        @Override
        public void selectType(int type) {
                // 0 blocks submission, 1 uses patientBean, and any other value reads the
                // new-patient form; a value of 2 also makes a return from the CONSULT request
                // refetch the patient list.
                selectType = type;
        }

        /** 患者报到提交 */
        @OnClick(R.id.userCheckinBtn)
        private void userCheckinBtn(View view) {
                /** 病历号在4位以上*/
                caseSum = disease_num_et.getEditableText().toString().trim();
                // Checks run in order (case number, disease, date, purpose, patient) and the first
                // failure shows a toast and stops; a trimmed case number of "123" fails while
                // "1234" passes.
                if (caseSum.length() < 4) {
                        ToastUtil.show(mContext,"请输入您的病历号");
                } else {
                        diseaseName = disease_name_et.getEditableText().toString().trim();
                        if (TextUtils.isEmpty(diseaseName)) {
                                ToastUtil.show(mContext,"请输入医生诊断的疾病");
                        } else {
                                clinic_date = disease_date_et.getEditableText().toString().trim();
                                if (TextUtils.isEmpty(clinic_date)) {
                                        ToastUtil.show(mContext,"请输入您的最后一次就诊时间");
                                } else {
                                        patientPurpose = patient_purpose_et.getEditableText().toString().trim();
                                        if (TextUtils.isEmpty(patientPurpose)) {
                                                ToastUtil.show(mContext,"请输入您的报到目的");
                                        } else {
                                                /** 将集合换成指定分隔符的字符串 */
                                                loadImgs = ListUtils.listToString(imgUrls, "|");
                                                // The picture list is joined before this check, so
                                                // loadImgs is rebuilt on every submit attempt, even
                                                // one that is rejected here.
                                                if (selectType == 0) {
                                                    ToastUtil.show(mContext,"请选择或添加一个患者");
                                                } else {
                                                        // An existing patient needs no form checks; every
                                                        // patient field comes from the selected bean.
                                                        if (selectType == 1) {
                                                                is_old = 1;
                                                                patientSex = patientBean.getSex();
                                                                patientPhone = patientBean.getPhone();
                                                                patientName = patientBean.getName();
                                                                patientId = patientBean.getCode_id();
                                                                // divideAge splits the stored age into parts; index
                                                                // 0 is sent as age_1 and index 1 as age_2.
                                                                patientAge = TextUtil.divideAge(patientBean.getAge())[0];
                                                                age_unit = TextUtil.divideAge(patientBean.getAge())[1];
                                                        } else {
                                                                // A new patient is validated field by field, and
                                                                // each failure returns before anything is sent.
                                                                is_old = 0;
                                                                /** get patient msg */
                                                                patientName = apv_patient_name.getEditableText().toString().trim();
                                                                patientPhone = apv_patient_phone.getEditableText().toString().trim();
                                                                patientAge = apv_patient_age.getEditableText().toString().trim();
                                                                patientId = apv_patient_ID.getEditableText().toString().trim();

                                                                /** 判断身份证号码是否正确*/
                                                                IdCardUtil idCardUtil = new IdCardUtil(patientId);

                                                                if (TextUtils.isEmpty(patientName)) {
                                                                        ToastUtil.show(mContext,"请输入患者姓名");
                                                                        return;
                                                                } else if (TextUtils.isEmpty(patientPhone) || patientPhone.length() != 11) {
                                                                        ToastUtil.show(mContext,"请输入正确的患者手机号码！");
                                                                        return;
                                                                } else if (!apv_patient_male.isChecked() && !apv_patient_female.isChecked()) {
                                                                        ToastUtil.show(mContext,"请选择性别！");
                                                                        return;
                                                                } else if (TextUtils.isEmpty(patientAge)) {
                                                                        ToastUtil.show(mContext,"请输入年龄！");
                                                                        return;
                                                                } else if (TextUtils.isEmpty(patientId)) {
                                                                        ToastUtil.show(mContext,"请输入身份证号码！");
                                                                        return;
                                                                } else if (idCardUtil.isCorrect() != 0) {
                                                                        ToastUtil.show(mContext,idCardUtil.getErrMsg());
                                                                        return;
                                                                }
                                                                // The earlier check guarantees one button is
                                                                // checked, so patientSex is always set here: 1 for
                                                                // male, 0 for female.
                                                                if (apv_patient_male.isChecked()) {
                                                                        patientSex = 1;
                                                                } else if (apv_patient_female.isChecked()) {
                                                                        patientSex = 0;
                                                                }
                                                        }
                                                        // Reached only after every check for the chosen
                                                        // patient type has passed.
                                                        commitPatientCheckin();
                                                }
                                        }
                                }
                        }
                }
        }
        /**
         * 提交患者报到信息
         */
        private void commitPatientCheckin() {

                // Builds the request only from fields filled by userCheckinBtn; the age and unit
                // go as age_1 and age_2, and the doctor and hospital ids as ysqid and yyid.
                Map<String,String> paramsMap = new HashMap<>();
                paramsMap.put("is_old",String.valueOf(is_old));
                paramsMap.put("userid", HospitalApplication.getSavedUserId());
                paramsMap.put("loadimg",loadImgs);
                paramsMap.put("sex",String.valueOf(patientSex));
                paramsMap.put("age_1",patientAge);
                paramsMap.put("age_2",age_unit);
                paramsMap.put("phone",patientPhone);
                paramsMap.put("name",patientName);
                paramsMap.put("code_id",patientId);
                paramsMap.put("ysqid",doctorId);
                paramsMap.put("yyid", Config.HOSPITAL_ID);
                paramsMap.put("case_sum",caseSum);
                paramsMap.put("disease",diseaseName);
                paramsMap.put("clinic_type",clinic_type);
                paramsMap.put("clinic_date",clinic_date);
                paramsMap.put("content",patientPurpose);

                // The fields sent, not the patient's data.
                Log.e(TAG,paramsMap.keySet().toString());

                // Result code 1 closes the screen; any other code keeps the form filled so the
                // user can submit again.
                mDataInterface.commitPatientInfo(paramsMap, new OnResponseListener() {
                        @Override
                        public void onSuccess(Object t) {

                                mLoadingDialog.dismiss();
                                int resultCode = JsonUtil.getResultCode(t.toString());
                                if (resultCode == 1) {
                                    ToastUtil.show(mContext,"报到提交成功");
                                    finish();
                                } else {
                                    ToastUtil.show(mContext,"提交失败");
                                }
                        }
                        @Override
                        public void onStart() {
                                // A new dialog with the submit message replaces mLoadingDialog so
                                // the callbacks below dismiss this one.
                                LoadingDialog.Builder builder = new LoadingDialog.Builder(mContext);
                                builder.setLoadMessage("患者报到信息提交中，请稍候...");
                                mLoadingDialog = builder.create();
                                mLoadingDialog.show();
                        }
                        @Override
                        public void onFailed(int resultCode, String errorMsg) {
                                mLoadingDialog.dismiss();
                                ToastUtil.show(mContext,errorMsg);
                        }
                });
        }


        @Override
        public void onBackPressed() {
                // Finishes directly instead of running the default back handling; the title bar's
                // left button also comes here.
                finish();
        }
}
