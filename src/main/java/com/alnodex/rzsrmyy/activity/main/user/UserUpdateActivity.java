/*
 * Lets the user complete their own profile, edit an existing patient or add a new patient, all
 * through one form, with the launching intent's update_from extra (0, 1 or 2) picking the mode.
 * The mode index selects the title and the success hint, and in mode 1 the passed patient fills
 * the form first. On the save click the fields are read, checked in order, packed into a parameter
 * map and sent through the data interface call for that mode. The activity closes with RESULT_OK
 * once the server answers with result code 1. The loading dialog is shown when a request starts
 * and dismissed on success or failure.
 */
package com.alnodex.rzsrmyy.activity.main.user;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alnodex.rzsrmyy.HospitalApplication;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.activity.base.BaseActivity;
import com.alnodex.rzsrmyy.entity.PatientBean;
import com.alnodex.rzsrmyy.interfacz.OnResponseListener;
import com.alnodex.rzsrmyy.utils.ChangeIconStyle;
import com.alnodex.rzsrmyy.utils.IdCardUtil;
import com.alnodex.rzsrmyy.utils.JsonUtil;
import com.alnodex.rzsrmyy.utils.ToastUtil;
import com.alnodex.rzsrmyy.weiget.MyTitleBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：修改/完善用户信息
 */
public class UserUpdateActivity extends BaseActivity {

    /**
     * Injected fields stay null until ViewUtils.inject runs in onCreate, so no view may be touched
     * before that call.
     */
    @ViewInject(R.id.common_title_bar)
    private MyTitleBar userUpdateTitleBar;
    @ViewInject(R.id.userRealNameEdt)
    private EditText userRealNameEdt;
    @ViewInject(R.id.userPhoneEdt)
    private EditText userPhoneEdt;
    @ViewInject(R.id.userMaleRbn)
    private RadioButton userMaleRbn;
    @ViewInject(R.id.userFemaleRbn)
    private RadioButton userFemaleRbn;
    @ViewInject(R.id.sex_yellow)
    private View sex_yellow;
    @ViewInject(R.id.sex_blue)
    private View sex_blue;
    @ViewInject(R.id.userAgeEdt)
    private EditText userAgeEdt;
    @ViewInject(R.id.ageUnitSpinner)
    private Spinner ageUnitSpinner;
    @ViewInject(R.id.userIDNumberEdt)
    private EditText userIDNumberEdt;
    @ViewInject(R.id.save_user_data)
    private Button save_user_data;
    /**
     * The activity itself, used as the context for toasts, including inside the network callbacks.
     */
    private Context mContext;
    /**
     * name, sex, age_1, age_2, phone and code_id hold the values read in save and are sent as
     * request parameters with the same names.
     */
    private String name;
    private int sex;
    private String age_1;
    /**
     * Age unit sent as age_2. It starts as the first unit and is replaced whenever the spinner
     * reports a selection, so save never reads the spinner directly.
     */
    private String age_2 = "岁";
    private String phone;
    private String code_id;
    /**
     * Set only in mode 1, and editPatientData reads its id, so that mode depends on initViews
     * having stored it first.
     */
    private PatientBean patient;
    /**
     * Mode index from the launching intent: 0 completes the own profile, 1 edits a patient and 2
     * adds one. It also indexes titles and hints, so it must stay within 0 to 2.
     */
    private int from = 0;
    //头标题
    private String[] titles = new String[]{"完善资料", "就诊人资料", "添加就诊人"};
    //提示
    private String[] hints = new String[]{"完善资料成功！", "资料修改成功！", "就诊人添加成功！"};
    /**
     * Order matches the spinner entries, so spinner position i maps to age_units[i], both when a
     * selection is reported and when setViews searches for a stored unit.
     */
    private String[] age_units = new String[]{"岁", "月", "日"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_update);
        // Binds the annotated fields, which the styling calls and initViews below rely on.
        ViewUtils.inject(this);
        mContext = this;
        ChangeIconStyle.changeButtonStyle(save_user_data);
        ChangeIconStyle.changeRadioStyle(sex_yellow, sex_blue);
        ChangeIconStyle.changeSpinnerStyle(ageUnitSpinner);
        // Runs last because it sets the title and form content on views injected above.
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        Bundle bundle = getIntent().getExtras();
        // A missing extra falls back to 0, the own-profile mode.
        from = bundle.getInt("update_from", 0);
        userUpdateTitleBar.setTitle(titles[from]);
        userUpdateTitleBar.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ageUnitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 1, for instance, stores the second unit, which save then sends
                // unchanged.
                age_2 = age_units[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //编辑就诊人资料
        if (from == 1) {
            // Kept in the field, not only passed on, because editPatientData later needs its id.
            patient = (PatientBean) bundle.getSerializable("PatientBean");
            setViews(patient);
        }
    }

    /**
     * 填充控件内容
     */
    private void setViews(PatientBean patient) {
        if (patient == null) {
            return;
        }
        if (!TextUtils.isEmpty(patient.getName())) {
            userRealNameEdt.setText(patient.getName());
        }
        // Any sex value other than 1 checks the female button, so after loading a patient one of
        // the two buttons is always checked.
        if (patient.getSex() == 1) {
            userMaleRbn.setChecked(true);
        } else {
            userFemaleRbn.setChecked(true);
        }
        if (!TextUtils.isEmpty(patient.getPhone())) {
            userPhoneEdt.setText(patient.getPhone());
        }
        String age = patient.getAge();
        if (!TextUtils.isEmpty(age)) {
            // The stored age is a number followed by a one-character unit. For example, 25
            // followed by the first unit splits into 25 for the text box and the unit, which the
            // loop matches to spinner position 0. These locals shadow the fields, and the field
            // age_2 changes only through the spinner listener.
            String age_1 = age.substring(0, age.length() - 1);
            String age_2 = age.substring(age.length() - 1);
            userAgeEdt.setText(age_1);
            // If the trailing character matches no unit, the spinner keeps its current selection.
            for (int i = 0; i < age_units.length; i++) {
                if (age_2.equals(age_units[i])) {
                    ageUnitSpinner.setSelection(i);
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(patient.getCode_id())) {
            userIDNumberEdt.setText(patient.getCode_id());
        }
    }

    /**
     * 保存修改
     */
    @OnClick(R.id.save_user_data)
    private void save(View v) {
        // All inputs are trimmed, so a field holding only spaces counts as empty.
        name = userRealNameEdt.getEditableText().toString().trim();
        phone = userPhoneEdt.getEditableText().toString().trim();
        age_1 = userAgeEdt.getEditableText().toString().trim();
        code_id = userIDNumberEdt.getEditableText().toString().trim();
        // Built before the checks but consulted only after the empty check on the ID number
        // passes.
        IdCardUtil idCardUtil = new IdCardUtil(code_id);
        // The checks run in a fixed order and only the first failure is reported. Nothing is sent
        // until all of them pass.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(mContext, "请输入您的真实姓名！");
        } else if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            ToastUtil.show(mContext, "请输入正确手机号码！");
        } else if (!userMaleRbn.isChecked() && !userFemaleRbn.isChecked()) {
            ToastUtil.show(mContext, "请选择您的性别！");
        } else if (TextUtils.isEmpty(age_1)) {
            ToastUtil.show(mContext, "请输入您的年龄！");
        } else if (TextUtils.isEmpty(code_id)) {
            ToastUtil.show(mContext, "请输入您的身份证号码！");
        } else if (idCardUtil.isCorrect() != 0) {
            ToastUtil.show(mContext, idCardUtil.getErrMsg());
        } else {
            // Male maps to 1 and female to 0, the same coding that setViews reads back.
            if (userMaleRbn.isChecked()) {
                sex = 1;
            } else if (userFemaleRbn.isChecked()) {
                sex = 0;
            }
            // These keys are shared by all three modes, and each request method adds its own
            // identifying key before sending.
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("name", name);
            paramsMap.put("sex", String.valueOf(sex));
            paramsMap.put("age_1", age_1);
            paramsMap.put("age_2", age_2);
            paramsMap.put("phone", phone);
            paramsMap.put("code_id", code_id);
            if (from == 0) {    //完善个人资料
                updateUserData(paramsMap);
            } else if (from == 1) {       //编辑就诊人资料
                editPatientData(paramsMap);
            } else if (from == 2) {       //添加就诊人资料
                addPatientData(paramsMap);
            }
        }
    }

    /**
     * 录入/修改个人信息
     */
    private void updateUserData(Map<String, String> paramsMap) {
        // The own-profile request is keyed by the saved user id rather than by a patient id.
        paramsMap.put("userid", HospitalApplication.getSavedUserId());
        mDataInterface.updateUserInfo(paramsMap, new OnResponseListener() {
            @Override
            public void onSuccess(Object t) {
                // Dismissed before parsing, so the dialog closes whatever the result code is.
                mLoadingDialog.dismiss();
                int result_code = JsonUtil.getResultCode(t.toString());
                // Only result code 1 counts as success. Any other code keeps the form open for
                // another try.
                if (result_code == 1) {
                    ToastUtil.show(mContext, hints[from]);
                    // Unlike the other two modes, this one returns the launching intent as result
                    // data.
                    setResult(RESULT_OK, getIntent());
                    finish();
                } else {
                    ToastUtil.show(mContext, "资料完善失败");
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
     * 编辑就诊人
     */
    private void editPatientData(Map<String, String> paramsMap) {
        // Edit requests identify the record by the patient id, taken from the bean stored in
        // initViews.
        paramsMap.put("id", patient.getId());
        mDataInterface.editPatient(paramsMap, new OnResponseListener() {
            @Override
            public void onSuccess(Object t) {
                mLoadingDialog.dismiss();
                int result_code = JsonUtil.getResultCode(t.toString());
                if (result_code == 1) {       //信息更新成功
                    ToastUtil.show(mContext, hints[from]);
                    // Success here returns RESULT_OK without result data, so the caller gets only
                    // the code.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.show(mContext, "资料修改失败");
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
     */
    private void addPatientData(Map<String, String> paramsMap) {
        // A new patient is attached to the saved user id, and the server's result code decides
        // whether the form closes.
        paramsMap.put("userid", HospitalApplication.getSavedUserId());
        //添加就诊人资料
        mDataInterface.addPatient(paramsMap, new OnResponseListener() {
            @Override
            public void onSuccess(Object t) {
                mLoadingDialog.dismiss();
                int result_code = JsonUtil.getResultCode(t.toString());
                if (result_code == 1) {       //添加成功
                    ToastUtil.show(mContext, hints[from]);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.show(mContext, "就诊人添加失败");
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
    public void onBackPressed() {
        // Finishes without setting a result, so the caller receives RESULT_CANCELED, unlike the
        // RESULT_OK sent after a successful save.
        finish();
    }
}
