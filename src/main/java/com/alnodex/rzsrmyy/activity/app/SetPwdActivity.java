/*
 * Sets a new password for a phone number, taking the phone and the verification code from the
 * launching Intent's phone and code extras. The user enters the password twice. Once both entries
 * match, the MD5 of the password is sent with the phone and code through the inherited data
 * interface, with the loading dialog shown from onStart until a reply arrives. A success result
 * closes the screen, and every other result only shows a message.
 */
package com.alnodex.rzsrmyy.activity.app;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.activity.base.BaseActivity;
import com.alnodex.rzsrmyy.interfacz.OnResponseListener;
import com.alnodex.rzsrmyy.utils.ChangeIconStyle;
import com.alnodex.rzsrmyy.utils.JsonUtil;
import com.alnodex.rzsrmyy.utils.MD5Util;
import com.alnodex.rzsrmyy.utils.ToastUtil;
import com.alnodex.rzsrmyy.weiget.MyTitleBar;

import java.util.HashMap;
import java.util.Map;

public class SetPwdActivity extends BaseActivity {
    @ViewInject(R.id.set_pass)
    private EditText set_pass;
    @ViewInject(R.id.set_pass_confirm)
    private EditText set_pass_confirm;
    @ViewInject(R.id.reset_pwd)
    private Button reset_pwd;
    @ViewInject(R.id.common_title_bar)
    private MyTitleBar titleBar;
    private String newPass;
    private String phone;
    private String newPassConfirm;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pwd);
        ViewUtils.inject(this);
        mContext = this;
        // The phone extra is read once here, while the code extra is read later, inside setPass.
        phone = getIntent().getStringExtra("phone");
        initViews();
    }

    private void initViews() {
        titleBar.setTitle("设置密码");
        titleBar.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ChangeIconStyle.changeButtonStyle(reset_pwd);
    }

    @OnClick(R.id.reset_pwd)
    private void resetPwd(View v) {
        newPass = set_pass.getEditableText().toString().trim();
        newPassConfirm = set_pass_confirm.getEditableText().toString().trim();
        if(TextUtils.isEmpty(newPass)) {
            ToastUtil.show(mContext, "请设置密码");
        } else if(TextUtils.isEmpty(newPassConfirm)) {
            ToastUtil.show(mContext, "请再次输入密码");
        } else if(!newPassConfirm.equals(newPass)){
            ToastUtil.show(mContext, "密码输入不一致");
        } else {
            setPass();
        }
    }

    private void setPass() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("phone", phone);
        // Hashed with MD5Util before sending; newPass holds the value validated in resetPwd, which
        // is the only caller of setPass.
        paramsMap.put("password", MD5Util.getMD5String(newPass));
        paramsMap.put("code", getIntent().getStringExtra("code"));
        mDataInterface.setPssword(paramsMap, new OnResponseListener() {
            @Override
            public void onSuccess(Object response) {
                mLoadingDialog.dismiss();
                // A result of 1 is success and finishes the screen, -2 means an unknown phone and
                // -3 a wrong code. Every other value shows the generic failure toast and keeps the
                // screen open for another try.
                int result = JsonUtil.getResultCode(response.toString());
                if(result == 1) {
                    ToastUtil.show(mContext, "密码设置成功！");
                    finish();
                } else if(result == -2) {
                    ToastUtil.show(mContext, "手机号不存在");
                } else if(result == -3) {
                    ToastUtil.show(mContext, "验证码有误");
                } else {
                    ToastUtil.show(mContext, "密码设置失败");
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
        finish();
    }
}
