/*
 * Lets a user send a consultation request to the doctor passed in the launching intent under
 * "doctor". onCreate shows the doctor's details, then fills the patient picker from the per-user
 * cache, or from the server when nothing is cached. Each attached image is uploaded at once, and
 * only on success are its server URL and local path appended to imgUrls and imagePaths, so a
 * delete from the pager can remove both by position. The submit button validates the form, copies
 * the patient's values into fields and posts them with the joined image URLs. Success opens the
 * wait screen, and its return reloads patients when a new patient was entered.
 */
package com.alnodex.rzsrmyy.activity.main.doctor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnodex.rzsrmyy.HospitalApplication;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.activity.base.BaseActivity;
import com.alnodex.rzsrmyy.activity.common.AddPictureActivity;
import com.alnodex.rzsrmyy.activity.common.ImagePagerActivity;
import com.alnodex.rzsrmyy.activity.common.WaitReplyActivity;
import com.alnodex.rzsrmyy.activity.main.hospital.ServiceTermsActivity;
import com.alnodex.rzsrmyy.adapter.GridPictureAdapter;
import com.alnodex.rzsrmyy.constans.API;
import com.alnodex.rzsrmyy.constans.Config;
import com.alnodex.rzsrmyy.constans.Constant;
import com.alnodex.rzsrmyy.entity.Doctor;
import com.alnodex.rzsrmyy.entity.PatientBean;
import com.alnodex.rzsrmyy.entity.Response;
import com.alnodex.rzsrmyy.interfacz.OnResponseListener;
import com.alnodex.rzsrmyy.utils.ChangeIconStyle;
import com.alnodex.rzsrmyy.utils.DateUtil;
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

/**
 * Acts as the picker's PatientSelectListener: the picker calls onSelected, initNewPatientView and
 * selectType, which fill patientBean, the new-patient form references and selectType that
 * consultBtn later reads.
 */
@SuppressLint("InflateParams")
public class DoctorConsultActivity extends BaseActivity implements SelectPatientsView.PatientSelectListener {
    private static final String TAG = "DoctorConsultActivity";
    @ViewInject(R.id.common_title_bar)
    private MyTitleBar titleBar;

    // 向谁进行咨询
    private Doctor bean;

    @ViewInject(R.id.doctorConsultHead)
    private CircleImageView doctorConsultHead;

    @ViewInject(R.id.doctor_name)
    private TextView doctor_name;
    @ViewInject(R.id.doctor_position)
    private TextView doctor_position;
    @ViewInject(R.id.doctor_bangzhu)
    private TextView doctor_bangzhu;
    @ViewInject(R.id.doctor_lastLoginTime)
    private TextView doctor_lastLoginTime;
    @ViewInject(R.id.doctor_goodat)
    private TextView doctor_goodat;

    @ViewInject(R.id.serviceTerms_tv)
    private TextView serviceTermsTv;
    @ViewInject(R.id.serviceTerms_cb)
    private CheckBox serviceTermsCb;
    // 添加选择患者模块
    @ViewInject(R.id.doctorConsultApv)
    private SelectPatientsView doctorConsultApv;
    // 病情描述
    @ViewInject(R.id.doctorConsultDescEdt)
    private EditText doctorConsultDescEdt;
    // 帮助内容
    @ViewInject(R.id.doctorConsultHelpEdt)
    private EditText doctorConsultHelpEdt;

    // 缩略图展示GridView
    @ViewInject(R.id.doctorConsultImgs)
    private NoScrollGridView consultImgs;

    @ViewInject(R.id.doctor_consult_btn)
    private Button consult;

    private Context mContext;
    private GridPictureAdapter adapter;

    /**
     * Base prefix from API.getMainName(); the doctor's relative head path is appended to it to
     * form the image URL.
     */
    private String MAIN_NAME;

    // 保存添加图片的本地存放路径
    private ArrayList<String> imagePaths = new ArrayList<String>();
    // 患者选择方式：0未选择，1已有患者，2新增患者
    private int selectType = 0;

    /**
     * Patient list read from the cache in initViews; null there means nothing is cached and
     * triggers a server fetch.
     */
    private List<PatientBean> data;

    /**
     * Server URLs of uploaded images, kept index-aligned with imagePaths: both are appended
     * together on upload success and removed together on delete.
     */
    private List<String> imgUrls = new ArrayList<String>();

    /**
     * New-patient form fields handed over by initNewPatientView; they stay null until the picker
     * calls it, and consultBtn reads them only when selectType is 2.
     */
    private EditText apv_patient_name;
    private EditText apv_patient_phone;
    private RadioButton apv_patient_male;
    private RadioButton apv_patient_female;
    private EditText apv_patient_age;
    private Spinner apv_patient_ageUnit;
    private EditText apv_patient_ID;

    /**
     * Patient last chosen through onSelected; consultBtn reads its sex, phone, name, code_id and
     * age when selectType is 1.
     */
    private PatientBean patientBean;

    /**
     * Built in onCreate as the saved user id followed by "patientList", so a user id of 42 gives
     * the key "42patientList".
     */
    private String cacheKey;

    /**
     * Trimmed text of the description and help boxes, set in consultBtn once each is found
     * non-empty and sent by consultDoctor.
     */
    private String consult_des;
    private String consult_help;

    /**
     * URLs of uploaded images joined into one string by consultBtn and sent as loadimg.
     */
    private String loadimgs = "";
    /**
     * 1 when an existing patient was picked, 0 when a new one was typed in; sent as is_old.
     */
    private int is_old;
    /**
     * 1 for male, 0 for female, taken either from the picked patient or from the radio buttons.
     */
    private int patientSex;
    private String patientPhone;
    private String patientName;
    private String patientId;
    private String patientAge;
    /**
     * Sent as age_2. It starts as 岁, the spinner choice replaces it, and for an existing patient
     * the unit split from the stored age replaces it.
     */
    private String age_unit = "岁";

    private String doctorId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_consult);
        // Fills every @ViewInject field and binds the @OnClick methods, so it must follow
        // setContentView and come before any view field is used.
        ViewUtils.inject(this);

        mContext = this;

        MAIN_NAME = API.getMainName();

        // 患者列表缓存key
        cacheKey = HospitalApplication.getSavedUserId() + "patientList";

        // 获取数据
        bean = (Doctor) getIntent().getSerializableExtra("doctor");
        // The intent must carry a Doctor under "doctor"; this line and the title both read from
        // it.
        doctorId = bean.getDoctor_id();
        titleBar.setTitle("向" + bean.getDoctor_name() + "咨询");
        titleBar.setLeftBtnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // initViews uses bean, MAIN_NAME, cacheKey and the injected views, so it runs after all of
        // them are set.
        initViews();
    }

    private void initViews() {
        // Config.CONFIG_INFO selects the theme colour for the name: 1 yellow, 2 blue, 3 green; any
        // other value keeps the layout's colour.
        switch (Config.CONFIG_INFO) {
            case 1:
                doctor_name.setTextColor(getResources().getColor(R.color.name_yellow));
                break;
            case 2:
                doctor_name.setTextColor(getResources().getColor(R.color.light_blue));
                break;
            case 3:
                doctor_name.setTextColor(getResources().getColor(R.color.light_green));
                break;

            default:
                break;
        }
        String headUrl = MAIN_NAME + bean.getHead();
        // options is built by a field initializer, so it already exists when onCreate reaches this
        // call; a failed load shows the default doctor head.
        ImageLoader.getInstance().displayImage(headUrl, doctorConsultHead, options);
        doctor_name.setText(bean.getDoctor_name());
        doctor_position.setText(bean.getPosition());
        doctor_bangzhu.setText(bean.getBangzhu());
        doctor_lastLoginTime.setText(DateUtil.getDateToString(bean.getLastLoginTime()));
        // Html.fromHtml renders the label in bold ahead of the genius text.
        doctor_goodat.setText(Html.fromHtml("<b>擅长：</b>" + bean.getGenius()));

        // 从缓存获取患者并展示
        data = HospitalApplication.getPatientListFromCache(cacheKey);
        // Only a null cache result triggers the fetch; a cached list, even an empty one, goes
        // straight to the picker.
        if (data == null) {
            initAddPatientsView();
        } else {
            doctorConsultApv.initPatientsData(data);
        }
        doctorConsultApv.setPatientSelectListener(this);

        // Built on imagePaths; the upload callback and onActivityResult change that list and then
        // call notifyDataSetChanged to redraw the grid.
        adapter = new GridPictureAdapter(mContext, imagePaths, 0);
        consultImgs.setAdapter(adapter);
        consultImgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击展示大图，删除操作是在大图界面
                Intent intent = new Intent(mContext, ImagePagerActivity.class);
                // 传入图片路径和点击的图片索引
                intent.putExtra("image_paths", imagePaths);
                intent.putExtra("image_index", position);
                // Request PHOTO_VIEW is matched in onActivityResult to apply a deletion.
                startActivityForResult(intent, Constant.PHOTO_VIEW);
            }
        });

        // The submit button gets the same theme choice as the doctor's name, with the same
        // fallback for other values.
        switch (Config.CONFIG_INFO) {
            case 1:
                consult.setBackgroundResource(R.color.light_yellow);
                break;
            case 2:
                consult.setBackgroundResource(R.color.light_blue);
                break;
            case 3:
                consult.setBackgroundResource(R.color.light_green);
                break;

            default:
                break;
        }
        // 服务协议条款监听
        serviceTermsCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Submit is clickable only while the terms box is checked; the listener runs only
                // on changes, so the layout's initial state decides the button before the first
                // tap.
                consult.setClickable(isChecked);
                if (!isChecked) {
                    consult.setBackgroundColor(getResources().getColor(R.color.line_gray));
                } else {
                    // 改变按钮颜色
                    ChangeIconStyle.changeButtonStyle1(consult);
                }
            }
        });
        // The service_terms string is rendered as HTML, and tapping it opens ServiceTermsActivity.
        serviceTermsTv.setText(Html.fromHtml(getString(R.string.service_terms)));
        serviceTermsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ServiceTermsActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 从服务器获取患者列表
     */
    private void initAddPatientsView() {
        // Asks the server for the saved user's patients; onStart shows the inherited loading
        // dialog and both other callbacks dismiss it.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("userid", HospitalApplication.getSavedUserId());
        mDataInterface.getPatientList(paramsMap, new OnResponseListener() {
            @Override
            public void onSuccess(Object t) {
                mLoadingDialog.dismiss();
                // A result code of 1 marks success; any other code is dropped without a message,
                // leaving the picker unchanged.
                if (JsonUtil.getResultCode(t.toString()) == 1) {
                    // 转换为标准的json数据格式
                    Response response = JSON.parseObject(t.toString(), Response.class);
                    // The info part of the response is turned back into text and parsed as an
                    // array of PatientBean.
                    List<PatientBean> list = JSON.parseArray(response.getInfo().toString(), PatientBean.class);
                    // Only a non-empty list updates the picker and the cache, so an empty answer
                    // neither clears a shown list nor stores an empty one.
                    if (list != null && list.size() > 0) {
                        doctorConsultApv.initPatientsData(list);
                        HospitalApplication.addPatientListToCache(cacheKey, list);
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
     * 添加病情描述图片
     *
     * @param v
     */
    @OnClick(R.id.addUserImg_layout)
    private void addUserImg(View v) {
        // 去拍照或者到本地选择图片
        Intent intent = new Intent(mContext, AddPictureActivity.class);
        // Request ADD_IMAGE is matched in onActivityResult to receive a photo or gallery result.
        startActivityForResult(intent, Constant.ADD_IMAGE);
        // Fades between screens instead of the default slide while the picture chooser opens.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 去添加图片之后返回
        if (requestCode == Constant.ADD_IMAGE && data != null) {
            String imagePath = null;

            // RESULT_OK means AddPictureActivity returned a camera photo path in "pic_path".
            // Result code PHOTO_PICK means a gallery pick whose content Uri must be resolved to a
            // file path.
            if (resultCode == RESULT_OK) {
                // 拍照返回
                imagePath = data.getStringExtra("pic_path");
            } else if (resultCode == Constant.PHOTO_PICK) {
                // 本地选择返回
                Uri uri = data.getData();
                // A gallery pick returns a content Uri, which PictureUtil turns into a file path
                // for upload.
                imagePath = PictureUtil.getRealPathFromURI(mContext, uri);
            }
            // A picture that can't be read as a file is not uploaded.
            if (imagePath != null) {
                Log.i(TAG, imagePath);

                // 上传图片
                File file = new File(imagePath);
                // Upload starts right away; the picture appears in the grid only after the server
                // returns its URL.
                imageUpload(file, imagePath);
            }
        }
        // 添加完患者后刷新
        if (requestCode == Constant.CONSULT) {
            // The result code is not checked: any return from the wait screen refetches patients
            // when a new patient was entered, and selectType 1 leaves the list as it is.
            if (selectType == 2) {
                initAddPatientsView();
            }
        }
        // 看大图界面回调，删除图片
        if (requestCode == Constant.PHOTO_VIEW && resultCode == Constant.PHOTO_DELETE && data != null) {
            // img_position indexes both lists because they are aligned; deleting position 1 of
            // three images removes the second URL and the second path.
            int position = data.getIntExtra("img_position", -1);
            imgUrls.remove(position);
            imagePaths.remove(position);
            adapter.notifyDataSetChanged();
        }
        // The base class sees the result last, after all three request codes have been handled
        // here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Head images are cached in memory and on disk, with the default doctor head shown on failure.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
            .showImageOnFail(R.drawable.doctor_head).build();

    /**
     * 上传图片
     *
     * @param imageFile
     * @param imagePath
     */
    private void imageUpload(File imageFile, final String imagePath) {
        // Uploads one image; on success the server URL and local path are stored, and on any other
        // outcome nothing is added.
        mDataInterface.consultImageUploads(imageFile, new OnResponseListener() {
            @Override
            public void onSuccess(Object t) {
                mLoadingDialog.dismiss();
                if (JsonUtil.getResultCode(t.toString()) == 1) {
                    ToastUtil.show(mContext, "图片上传成功！");
                    // 图片上传成功,解析图片保存路径,并保存
                    Response response = JSON.parseObject(t.toString(), Response.class);
                    // The info part of the response holds the stored image URL as text.
                    String imgUrl = response.getInfo().toString();
                    Log.e("imgUrl", imgUrl);
                    // The only place images are added, and URL and path are always added together,
                    // which keeps the two lists index-aligned.
                    imgUrls.add(imgUrl);
                    imagePaths.add(imagePath);
                    adapter.notifyDataSetChanged();
                } else {
                    // Any result code other than 1 shows this fixed message.
                    ToastUtil.show(mContext, "图片上传失败！图片不得大于10M");
                }
            }

            @Override
            public void onStart() {
                // Creates a dialog with its own message and stores it in mLoadingDialog, so the
                // dismiss calls in onSuccess and onFailed close this dialog.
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

    @Override
    public void onSelected(PatientBean bean) {
        // Remembers the chosen patient; consultBtn uses it only when selectType is 1.
        patientBean = bean;
    }

    @Override
    public void initNewPatientView(SelectPatientsView.NewPatientView holder) {
        // Keeps references to the picker's new-patient form so consultBtn can read and check them
        // when selectType is 2.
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
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes R.array.unit_list, which must list units in the spinner's
                // order; the chosen entry becomes age_unit.
                String[] units = getResources().getStringArray(R.array.unit_list);
                age_unit = units[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void selectType(int type) {
        // Set by the picker; consultBtn refuses 0, reads patientBean for 1 and the form for 2.
        selectType = type;
    }

    @OnClick(R.id.doctor_consult_btn)
    private void consultBtn(View v) {
        // 判断病情描述
        consult_des = doctorConsultDescEdt.getEditableText().toString().trim();
        if (TextUtils.isEmpty(consult_des)) {
            ToastUtil.show(mContext, "请输入您的病情描述");
            return;
        }
        // 判断希望得到的帮助
        consult_help = doctorConsultHelpEdt.getEditableText().toString().trim();
        if (TextUtils.isEmpty(consult_help)) {
            ToastUtil.show(mContext, "请输入您想要得到的帮助");
            return;
        }
        // 判断患者信息
        if (selectType == 0) {
            ToastUtil.show(mContext, "请选择或添加一个患者");
            return;
        }

        // Joins the uploaded URLs with | as the separator.
        loadimgs = ListUtils.listToString(imgUrls, "|");

        if (selectType == 1) {
            is_old = 1;
            patientSex = patientBean.getSex();
            patientPhone = patientBean.getPhone();
            patientName = patientBean.getName();
            patientId = patientBean.getCode_id();
            // divideAge splits the stored age into two parts: the first is sent as age_1 and the
            // second replaces age_unit for age_2.
            patientAge = TextUtil.divideAge(patientBean.getAge())[0];
            age_unit = TextUtil.divideAge(patientBean.getAge())[1];
        } else {
            is_old = 0;
            patientName = apv_patient_name.getEditableText().toString().trim();
            patientPhone = apv_patient_phone.getEditableText().toString().trim();
            patientAge = apv_patient_age.getEditableText().toString().trim();
            patientId = apv_patient_ID.getEditableText().toString().trim();
            // Built before the empty checks, but its result is read only once the ID text is known
            // to be non-empty.
            IdCardUtil idCardUtil = new IdCardUtil(patientId);

            if (TextUtils.isEmpty(patientName)) {
                ToastUtil.show(mContext, "请输入患者姓名");
                return;
            }
            // The phone must be exactly 11 characters, so 10 or 12 are refused; its content is not
            // checked here.
            if (TextUtils.isEmpty(patientPhone) || patientPhone.length() != 11) {
                ToastUtil.show(mContext, "请输入正确的患者手机号码！");
                return;
            }
            if (!apv_patient_male.isChecked() && !apv_patient_female.isChecked()) {
                ToastUtil.show(mContext, "请选择性别！");
                return;
            }
            if (TextUtils.isEmpty(patientAge)) {
                ToastUtil.show(mContext, "请输入年龄！");
                return;
            }
            if (TextUtils.isEmpty(patientId)) {
                ToastUtil.show(mContext, "请输入身份证号码！");
                return;
            }
            // 验证身份证号码是否正确
            if (idCardUtil.isCorrect() != 0) {
                ToastUtil.show(mContext, idCardUtil.getErrMsg());
                return;
            }

            // The earlier check guarantees one button is checked, so patientSex is always set on
            // this path.
            if (apv_patient_male.isChecked()) {
                patientSex = 1;
            } else if (apv_patient_female.isChecked()) {
                patientSex = 0;
            }
        }

        // 咨询
        consultDoctor();
    }

    /**
     * 咨询
     */
    private void consultDoctor() {
        // Every value comes from fields filled by consultBtn, so it must only be called from there
        // after validation passes.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("is_old", String.valueOf(is_old));
        paramsMap.put("userid", HospitalApplication.getSavedUserId());
        paramsMap.put("loadimg", loadimgs);
        // source_id is always sent as 6.
        paramsMap.put("source_id", String.valueOf(6));
        paramsMap.put("sex", String.valueOf(patientSex));
        // The age is sent as two parts: the number in age_1 and the unit in age_2.
        paramsMap.put("age_1", patientAge);
        paramsMap.put("age_2", age_unit);
        paramsMap.put("phone", patientPhone);
        paramsMap.put("problemDescription", consult_des);
        paramsMap.put("bangzhu", consult_help);

        paramsMap.put("user_name", patientName);
        paramsMap.put("doctor_id", doctorId);
        paramsMap.put("code_id", patientId);
        // The fields sent, not the patient's data.
        Log.d(TAG, paramsMap.keySet().toString());
        mDataInterface.consultDoctor(paramsMap, new OnResponseListener() {

            @Override
            public void onSuccess(Object t) {
                mLoadingDialog.dismiss();
                // Only result code 1 counts as a sent consultation; any other code shows a generic
                // failure toast.
                if (JsonUtil.getResultCode(t.toString()) == 1) {
                    Intent intent = new Intent(mContext, WaitReplyActivity.class);
                    intent.putExtra("from", Constant.FROM_CONSULT);
                    // The result of WaitReplyActivity returns as request CONSULT, which refreshes
                    // the patient list.
                    startActivityForResult(intent, Constant.CONSULT);
                } else {
                    ToastUtil.show(mContext, "咨询失败");
                }
            }

            @Override
            public void onStart() {
                // Creates a new dialog for this request and stores it in mLoadingDialog for the
                // other callbacks to dismiss.
                LoadingDialog.Builder builder = new LoadingDialog.Builder(mContext);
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

    @Override
    public void onBackPressed() {
        // Finishes directly, without setting a result for the caller.
        finish();
    }
}
