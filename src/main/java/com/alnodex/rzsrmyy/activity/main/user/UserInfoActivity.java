/*
 * Shows, read-only, a User passed as the serializable extra "userInfo". The phone number and ID
 * number are masked through TextUtil before they are shown.
 */
package com.alnodex.rzsrmyy.activity.main.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.activity.base.BaseActivity;
import com.alnodex.rzsrmyy.entity.User;
import com.alnodex.rzsrmyy.utils.TextUtil;
import com.alnodex.rzsrmyy.weiget.MyTitleBar;

public class UserInfoActivity extends BaseActivity {

	@ViewInject(R.id.common_title_bar) private MyTitleBar titleBar;
	@ViewInject(R.id.userRealName) private TextView userName;
	@ViewInject(R.id.userPhone) private TextView userPhone;
	@ViewInject(R.id.userGender) private TextView userGender;
	@ViewInject(R.id.userIDNumber) private TextView userIDNumber;
	@ViewInject(R.id.userAge) private TextView userAge;
	/**
	 * Indexed directly by the int from getSex: 0 shows 女 and 1 shows 男.
	 */
	private String[] sex = {"女", "男"};
	private User userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		ViewUtils.inject(this);

		initViews();
	}

	private void initViews() {
		titleBar.setTitle("用户详情");
		titleBar.setLeftBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		userInfo = (User) getIntent().getExtras().getSerializable("userInfo");
		// If the extra holds no User, every field keeps its layout text.
		if (userInfo != null) {
			userName.setText(userInfo.getUser_name());
			// The value from getName fills the phone field after passing through hidePhoneNumber.
			userPhone.setText(TextUtil.hidePhoneNumber(userInfo.getName()));
			userGender.setText(sex[userInfo.getSex()]);
			userAge.setText(userInfo.getBirth());
			// The ID number from getCode_id is masked by hideIDNumber before display.
			userIDNumber.setText(TextUtil.hideIDNumber(userInfo.getCode_id()));
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
