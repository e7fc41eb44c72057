/*
 * Lets a logged-in user change their password through two server calls. A click on the reset
 * button validates the three fields locally, then checkPssword verifies the MD5 hash of the old
 * password. Only when that returns result code 1 and the new password passes InputUtil.isPassword
 * does editPass send both hashes. A successful change clears the stored login and returns to
 * MainActivity so the user signs in again.
 */
package com.alnodex.rzsrmyy.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alnodex.rzsrmyy.HospitalApplication;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.activity.base.BaseActivity;
import com.alnodex.rzsrmyy.constans.Config;
import com.alnodex.rzsrmyy.interfacz.OnResponseListener;
import com.alnodex.rzsrmyy.utils.ChangeIconStyle;
import com.alnodex.rzsrmyy.utils.InputUtil;
import com.alnodex.rzsrmyy.utils.JsonUtil;
import com.alnodex.rzsrmyy.utils.MD5Util;
import com.alnodex.rzsrmyy.utils.ToastUtil;
import com.alnodex.rzsrmyy.weiget.MyTitleBar;

import java.util.HashMap;
import java.util.Map;

public class AlterPwdActivity extends BaseActivity {
	@ViewInject(R.id.common_title_bar)
	private MyTitleBar resetPwdTitleBar;
	@ViewInject(R.id.old_pass)
	private EditText old_pass;
	@ViewInject(R.id.new_pass)
	private EditText new_pass;
	@ViewInject(R.id.new_pass_confirm)
	private EditText new_pass_confirm;
	@ViewInject(R.id.reset_pwd)
	private Button reset_pwd;
	private String oldPass;
	private String userId;
	private Context mContext;
	private String newPass;
	private String newPassConfirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_pwd);
		ViewUtils.inject(this);
		mContext = this;
		ChangeIconStyle.changeButtonStyle(reset_pwd);
		// Read once at creation; both requests send this stored id.
		userId=HospitalApplication.getSavedUserId();
		initViews();
	}
	private void initViews() {
		resetPwdTitleBar.setTitle("更改密码");
		resetPwdTitleBar.setLeftBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	@OnClick(R.id.reset_pwd)
	private void resetPwd(View v) {
		// The values are trimmed and kept in fields because editPass reuses oldPass and newPass
		// after the first request returns.
		oldPass = old_pass.getEditableText().toString().trim();
		newPass = new_pass.getEditableText().toString().trim();
		newPassConfirm = new_pass_confirm.getEditableText().toString().trim();
		if (TextUtils.isEmpty(oldPass)) {
			ToastUtil.show(mContext, "请输入原密码");
		} else if (TextUtils.isEmpty(newPass)) {
			ToastUtil.show(mContext, "请输入新密码");
		} else if (TextUtils.isEmpty(newPassConfirm)) {
			ToastUtil.show(mContext, "请再次输入新密码");
		} else if (!newPassConfirm.equals(newPass)) {
			ToastUtil.show(mContext, "新密码不一致");
		} else {
			Map<String, String> paramsMap = new HashMap<>();
			paramsMap.put("userid", userId);

			// Only the hash of the old password is sent for this check.
			paramsMap.put("oldpass", MD5Util.getMD5String(oldPass));
			mDataInterface.checkPssword(paramsMap, new OnResponseListener() {
				
				@Override
				public void onSuccess(Object t) {
					mLoadingDialog.dismiss();
					// The new password's format is checked only after the server accepts the old
					// one, so a wrong old password is reported first.
					if (JsonUtil.getResultCode(t.toString()) == 1) {
						// 判断新密码是否正确的格式
						if (InputUtil.isPassword(newPass)) {
							editPass();
						} else {
							ToastUtil.show(mContext, "密码格式不正确");
						}
					}else{
						ToastUtil.show(mContext, "原密码有误");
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
	}
	/**
	 * 
	   * @Method: editPass 
	   * @Description:修改密码接口
	   * @return void
	 */
	private void editPass() {
		Map<String, String> paramsMap = new HashMap<>();
		paramsMap.put("userid", userId);
		paramsMap.put("oldpass", MD5Util.getMD5String(oldPass));
		paramsMap.put("newpass", MD5Util.getMD5String(newPass));
		mDataInterface.editPssword(paramsMap, new OnResponseListener() {
			
			@Override
			public void onSuccess(Object t) {
				mLoadingDialog.dismiss();
				if (JsonUtil.getResultCode(t.toString()) == 1) {
					ToastUtil.show(mContext, "密码修改成功，请重新登录！");
					//跳转登录界面
					try {
						// The stored login flag is cleared and the user is logged out before the
						// screen is left.
						HospitalApplication.setLogined(false);
						HospitalApplication.logout();
						
						
						Intent intent = new Intent(mContext, MainActivity.class);
						// If a MainActivity is already in the task, the activities above it are
						// closed instead of a new one being stacked on top.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// Both listed CONFIG_INFO values select index 2; any other value sends no
						// index extra.
						switch (Config.CONFIG_INFO) {
						case 1:
							intent.putExtra("index", 2);
							break;

						case 2:
							intent.putExtra("index", 2);
							break;
						}
						startActivity(intent);
						finish();
					} catch (Exception e) {
						// Any exception here is only logged, and the success toast has already
						// been shown.
						Log.e("AlterPw", e.toString());
					}
				}else{
					ToastUtil.show(mContext, "密码修改失败");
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
