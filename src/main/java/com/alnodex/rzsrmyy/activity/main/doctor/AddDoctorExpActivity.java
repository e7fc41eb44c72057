/*
 * Lets the user post an experience of treatment by the doctor passed in the intent extra "doctor".
 * The user's patient list comes from an application cache keyed by user id plus "patientList", or
 * from a network request that fills that cache on success. SelectPatientsView calls back into this
 * activity: selectType records whether an existing patient (1) or a new one is chosen, onSelected
 * stores the chosen bean, and initNewPatientView hands over the new-patient input fields. The send
 * button validates the disease, the description and the patient data in a fixed order, then
 * addDoctorExp posts every field in one map and shows a confirmation dialog that closes the
 * screen.
 */
package com.alnodex.rzsrmyy.activity.main.doctor;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.alnodex.rzsrmyy.HospitalApplication;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.activity.base.BaseActivity;
import com.alnodex.rzsrmyy.constans.Config;
import com.alnodex.rzsrmyy.entity.Doctor;
import com.alnodex.rzsrmyy.entity.PatientBean;
import com.alnodex.rzsrmyy.entity.Response;
import com.alnodex.rzsrmyy.interfacz.OnResponseListener;
import com.alnodex.rzsrmyy.utils.IdCardUtil;
import com.alnodex.rzsrmyy.utils.JsonUtil;
import com.alnodex.rzsrmyy.utils.TextUtil;
import com.alnodex.rzsrmyy.utils.ToastUtil;
import com.alnodex.rzsrmyy.weiget.CustomDialog;
import com.alnodex.rzsrmyy.weiget.MyTitleBar;
import com.alnodex.rzsrmyy.weiget.SelectPatientsView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 就医经验发布界面
 */
public class AddDoctorExpActivity extends BaseActivity implements SelectPatientsView.PatientSelectListener {
    @ViewInject(R.id.addDoctorExpBar)
    private MyTitleBar titleBar;
    @ViewInject(R.id.doctorAddExpApv)
    private SelectPatientsView doctorAddExpApv;
    @ViewInject(R.id.addExp_diseaseEdt)
    private EditText diseaseEdt;
    @ViewInject(R.id.addExp_descEdt)
    private EditText descEdt;
    @ViewInject(R.id.addExp_doctorName)
    private TextView doctorName;
    @ViewInject(R.id.addExp_effectSp)
    private Spinner effectSp;
    @ViewInject(R.id.addExp_methodSp)
    private Spinner methodSp;
    @ViewInject(R.id.addExp_typeSp)
    private Spinner typeSp;
    /**
     * Kept so the anonymous listeners can show toasts and build the dialog with this activity as
     * context.
     */
    private Context mContext;

    private String disease;
    private String expDes;
    private Doctor doctor;
    /**
     * Per-user cache key, so different logged-in users never share a cached list; user id "42"
     * gives "42patientList".
     */
    private String cacheKey;
    private List<PatientBean> data;
    /**
     * effect, method and type hold a spinner position plus one, set by the listeners in initViews
     * and sent as "effect", "pattern" and "manner".
     */
    private int effect;
    private int method;
    private int type;
    /**
     * 0 means no patient chosen yet and blocks sending, 1 means an existing patient from the list,
     * and any other value means the new-patient form.
     */
    private int selectType = 0;

    /**
     * Sent as "age_2"; changed by the unit spinner for a new patient, or replaced by the unit
     * split from an existing patient's age.
     */
    private String age_unit = "岁";
    private PatientBean patientBean;//选择的患者
    /**
     * Set by sendAddExp just before addDoctorExp reads these patient fields, so they always
     * describe the current submission.
     */
    private int is_old;
    private String patientPhone;
    private String patientName;
    private int patientSex;
    private String patientAge;
    private String patientId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_doctor_exp);
        ViewUtils.inject(this);
        mContext = this;
        // Built before initViews because initViews reads the cache with this key.
        cacheKey = HospitalApplication.getSavedUserId() + "patientList";
        initViews();
    }

    private void initViews() {
        // The doctor extra is required; it is dereferenced right away for the name and later for
        // doctor_id.
        doctor = (Doctor) getIntent().getSerializableExtra("doctor");
        titleBar.setTitle("就医经验");
        titleBar.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        doctorName.setText(doctor.getDoctor_name());

        // A cached list is shown without refreshing; only a cache miss goes to the network.
        data = HospitalApplication.getPatientListFromCache(cacheKey);
        if (data == null) {
            initAddPatientsView();
        } else {
            doctorAddExpApv.initPatientsData(data);
        }
        doctorAddExpApv.setPatientSelectListener(this);
        doctorAddExpApv.hideTitle();
        effectSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 maps to code 1; the third item gives 3.
                effect = position + 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        methodSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                method = position + 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        typeSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                type = position + 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Fetches the patients of the saved user, shows them in the selector and caches them for later
     * screens.
     */
    private void initAddPatientsView() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userid", HospitalApplication.getSavedUserId());
        mDataInterface.getPatientList(paramsMap, new OnResponseListener() {
            @Override
            public void onSuccess(Object t) {
                mLoadingDialog.dismiss();
                // Only result code 1 is handled; any other code dismisses the loading dialog with
                // no message.
                int code = JsonUtil.getResultCode(t.toString());
                if (code == 1) {
                    Response response = JSON.parseObject(t.toString(), Response.class);
                    List<PatientBean> dataList = JSON.parseArray(response.getInfo().toString(), PatientBean.class);
                    // A null or empty list is neither shown nor cached, so the next visit fetches
                    // again.
                    if ((dataList != null) && (dataList.size() > 0)) {
                        doctorAddExpApv.initPatientsData(dataList);//初始化患者列表
                        HospitalApplication.addPatientListToCache(cacheKey, dataList);//缓存一份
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

    /**
     * Remembered for the selectType 1 path in sendAddExp.
     */
    @Override
    public void onSelected(PatientBean bean) {
        patientBean = bean;
    }

    /**
     * Filled from the selector's holder in initNewPatientView and read only on the new-patient
     * path of sendAddExp.
     */
    private EditText apv_patient_name;
    private EditText apv_patient_phone;
    private RadioButton apv_patient_male;
    private RadioButton apv_patient_female;
    private EditText apv_patient_age;
    private Spinner apv_patient_ageUnit;
    private EditText apv_patient_ID;

    @Override
    public void initNewPatientView(final SelectPatientsView.NewPatientView holder) {
        apv_patient_name = holder.apv_patient_name;
        apv_patient_phone = holder.apv_patient_phone;
        apv_patient_male = holder.apv_patient_male;
        apv_patient_female = holder.apv_patient_female;
        apv_patient_age = holder.apv_patient_age;
        apv_patient_ageUnit = holder.apv_patient_ageUnit;
        apv_patient_ID = holder.apv_patient_ID;
        initSpinner(apv_patient_ageUnit);
    }

    /**
     * Maps the chosen position to the entry of R.array.unit_list at the same index, so the array
     * must list units in the spinner's order.
     */
    private void initSpinner(Spinner spinner) {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String[] units = getResources().getStringArray(R.array.unit_list);
                age_unit = units[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Called by the selector whenever the user switches between an existing patient and entering a
     * new one.
     */
    @Override
    public void selectType(int type) {
        selectType = type;
    }


    /**
     * Checks run in order and the first failure shows a toast and stops, so a missing patient is
     * reported before an empty disease or description.
     */
    @OnClick(R.id.addExpSendTV)
    private void sendAddExp(View v) {
        if (selectType == 0) {
            ToastUtil.show(mContext, "请选择或添加一个患者");
        } else {
            disease = diseaseEdt.getEditableText().toString().trim();
            if (TextUtils.isEmpty(disease)) {
                ToastUtil.show(mContext, "请输入所患疾病");
            } else {
                expDes = descEdt.getEditableText().toString().trim();
                if (TextUtils.isEmpty(expDes)) {
                    ToastUtil.show(mContext, "请输入您的看病经验");
                } else {
                    if (selectType == 1) {
                        is_old = 1;
                        // Relies on onSelected having stored a bean whenever the selector reports
                        // type 1.
                        patientSex = patientBean.getSex();
                        patientPhone = patientBean.getPhone();
                        patientName =  patientBean.getName();
                        patientId = patientBean.getCode_id();
                        // divideAge splits the stored age into two parts: index 0 is sent as
                        // "age_1" and index 1 as "age_2".
                        patientAge =  TextUtil.divideAge(patientBean.getAge())[0];
                        age_unit = TextUtil.divideAge(patientBean.getAge())[1];
                    } else {
                        is_old = 0;
                        patientName = apv_patient_name.getEditableText().toString().trim();
                        patientPhone = apv_patient_phone.getEditableText().toString().trim();
                        patientAge = apv_patient_age.getEditableText().toString().trim();
                        patientId = apv_patient_ID.getEditableText().toString().trim();
                        // Created before the emptiness checks, but its verdict is consulted only
                        // after the ID is known to be non-empty.
                        IdCardUtil idCardUtil = new IdCardUtil(patientId);
                        if (TextUtils.isEmpty(patientName)) {
                            ToastUtil.show(mContext, "请输入患者姓名");
                            return;
                        } else if ((TextUtils.isEmpty(patientPhone)) || (patientPhone.length() != 11)) {
                            ToastUtil.show(mContext, "请输入正确的患者手机号码！");
                            return;
                        } else if (!((apv_patient_male.isChecked()) || (apv_patient_female.isChecked()))) {
                            ToastUtil.show(mContext, "请选择性别！");
                            return;
                        } else if (TextUtils.isEmpty(patientAge)) {
                            ToastUtil.show(mContext, "请输入年龄！");
                            return;
                        } else if (TextUtils.isEmpty(patientId)) {
                            ToastUtil.show(mContext, "请输入身份证号码！");
                            return;
                        } else if (idCardUtil.isCorrect() != 0) {//0为正确，其他为错
                            ToastUtil.show(mContext, idCardUtil.getErrMsg());
                            return;
                        } else {
                            // Male maps to 1 and female to 0, matching the sex codes noted in
                            // addDoctorExp.
                            if (apv_patient_male.isChecked()) {
                                patientSex = 1;
                            } else if (apv_patient_female.isChecked()) {
                                patientSex = 0;
                            }
                        }
                    }
                    // Reached only after either path has filled every patient field that
                    // addDoctorExp sends.
                    addDoctorExp();
                }
            }
        }
    }

    /**
     * Posts the experience using the values sendAddExp just stored in fields, so it must be called
     * only from there.
     */
    private void addDoctorExp() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("hid", Config.HOSPITAL_ID);
        paramsMap.put("doctor_id", doctor.getDoctor_id());
        paramsMap.put("userid", HospitalApplication.getSavedUserId());
        paramsMap.put("is_old", String.valueOf(is_old)); //0手动添加，1下拉列表选择
        paramsMap.put("phone", patientPhone);//手机号码
        paramsMap.put("user_name", patientName);//姓名
        paramsMap.put("sex", String.valueOf(patientSex));  //性别 1为男 0为女
        paramsMap.put("age_1", patientAge);
        paramsMap.put("age_2", age_unit);
        paramsMap.put("code_id", patientId);
        paramsMap.put("name", disease);
        paramsMap.put("effect", String.valueOf(effect));
        paramsMap.put("pattern", String.valueOf(method));
        paramsMap.put("manner", String.valueOf(type));
        paramsMap.put("content", expDes);
        // onStart shows the loading dialog; both the success and failure callbacks dismiss it.
        mDataInterface.addDoctorExperence(paramsMap, new OnResponseListener() {
            @Override
            public void onSuccess(Object t) {
                mLoadingDialog.dismiss();
                int code = JsonUtil.getResultCode(t.toString());
                // On success the user must confirm the review notice, and that button both closes
                // the dialog and finishes the activity.
                if (code == 1) {
                    final CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                    builder.setTitle("温馨提示");
                    builder.setMessage("您提交的就医经验我们将在3个工作日内审核，感谢您的支持！");
                    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    builder.create().show();
                } else {
                    // Any code other than 1 leaves the form filled in, so the user can press send
                    // again.
                    ToastUtil.show(mContext, "分享失败，如需分享，请再次分享");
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
     * Finishes directly; the title bar's left button also routes here.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
