/*
 * Starts the forgot-password flow by requesting an SMS verification code for an 11-character phone
 * number, then passes the number and the entered code to SetPwdActivity. After a successful
 * request the code button is disabled, and a 60-second countdown shows the seconds left until it
 * is re-enabled. The timer is cancelled whenever the screen is left, so its callbacks stop
 * updating the button.
 */
package com.alnodex.rzsrmyy.activity.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.activity.base.BaseActivity;
import com.alnodex.rzsrmyy.interfacz.OnResponseListener;
import com.alnodex.rzsrmyy.utils.ChangeIconStyle;
import com.alnodex.rzsrmyy.utils.JsonUtil;
import com.alnodex.rzsrmyy.utils.ToastUtil;
import com.alnodex.rzsrmyy.weiget.CustomDialog;
import com.alnodex.rzsrmyy.weiget.MyTitleBar;

import java.util.HashMap;
import java.util.Map;

public class ForgetPwdActivity extends BaseActivity {
	@ViewInject(R.id.common_title_bar)
	private MyTitleBar titleBar;
	@ViewInject(R.id.getCodePhoneNumber)
	private EditText phoneNumber;
	@ViewInject(R.id.codeEdt)
	private EditText codeEdt;
	@ViewInject(R.id.getPhoneCode)
	private Button getCodeBtn;
	@ViewInject(R.id.reset_pwd)
	private Button reset_pwd;
	@ViewInject(R.id.iv_login_phone)
	private ImageView iv_login_phone;
	private Context mContext;
	private String phone;
	private String code;
	private static final String TAG = "ForgetPwdActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		ViewUtils.inject(this);
		mContext = this;
		initViews();
	}

	private void initViews() {
		titleBar.setTitle("忘记密码");
		titleBar.setLeftBtnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}

		});
		ChangeIconStyle.ChangeLoginIcon(mContext, iv_login_phone, null);
		ChangeIconStyle.changeButtonStyle(reset_pwd);
	}

	@OnClick(R.id.getPhoneCode)
	private void getPhoneCode(View v) {
		phone = phoneNumber.getEditableText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.show(mContext, "请输入手机号或用户名");
		} else if (phone.length() != 11) {
			ToastUtil.show(mContext, "请输入正确的手机号");
		} else {
			sendCode();
		}
	}

	private void sendCode() {
		Map<String, String> paramsMap = new HashMap<>();
		paramsMap.put("phone", phone);
		paramsMap.put("type", String.valueOf(2));

		mDataInterface.getCheckCode(paramsMap, new OnResponseListener() {

			@Override
			public void onSuccess(Object t) {
				mLoadingDialog.dismiss();
				if (JsonUtil.getResultCode(t.toString()) == 1) {
					CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
					builder.setTitle("系统提示");
					builder.setMessage("验证码已发送到您的手机，请注意查收！60秒后可再次获取");
					builder.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
					// The button stays disabled until the timer's onFinish re-enables it, so no
					// second request can be made during the countdown.
					getCodeBtn.setEnabled(false);
					timer.start();
				} else {
					ToastUtil.show(mContext, "验证码获取失败");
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
	 * Runs for 60 seconds with a tick every second; a tick with 59000 ms left shows "59秒". The
	 * timer is created with the activity but only started after a code is sent.
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {
		public void onTick(long millisUntilFinished) {
			getCodeBtn.setText(millisUntilFinished / 1000 + "秒");
		}

		public void onFinish() {
			getCodeBtn.setEnabled(true);
			getCodeBtn.setText("获取验证码");
		}
	};

	@OnClick(R.id.reset_pwd)
	private void resetPwd(View v) {
		code = codeEdt.getEditableText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			ToastUtil.show(mContext, "请输入验证码");
		} else {
			// The server checks the code when the new password is set.
			Intent intent = new Intent(mContext, SetPwdActivity.class);
			// phone holds the value captured at the last code request, not the current text of the
			// field.
			intent.putExtra("phone", phone);
			intent.putExtra("code", code);
			// Cancelling before finish stops later ticks from updating the button of a closed
			// screen.
			timer.cancel();
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Stops the countdown before the screen closes.
		timer.cancel();
		finish();
	}
}
