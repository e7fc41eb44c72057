/*
 * Confirmation screen shown after a consultation or an appointment is submitted. The "from" extra,
 * which defaults to Constant.FROM_CONSULT, selects both hint texts by index and the list screen
 * the button opens. The button starts that list and then finishes this screen, so going back skips
 * it.
 */
package com.alnodex.rzsrmyy.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.activity.base.BaseActivity;
import com.alnodex.rzsrmyy.activity.main.user.AppointListActivity;
import com.alnodex.rzsrmyy.activity.main.user.ConsultListActivity;
import com.alnodex.rzsrmyy.constans.Constant;
import com.alnodex.rzsrmyy.utils.ChangeIconStyle;
import com.alnodex.rzsrmyy.weiget.MyTitleBar;

public class WaitReplyActivity extends BaseActivity {

	@ViewInject(R.id.waitReplyTitleBar)private MyTitleBar waitReplyTitleBar;
	@ViewInject(R.id.waitReplyHint1)	private TextView waitReplyHint1;
	@ViewInject(R.id.waitReplyHint2)	private TextView waitReplyHint2;
	@ViewInject(R.id.goto_myQuery)	private Button goto_myQuery;
	
	/**
	 * hint1 and hint2 are indexed in step by from. Each has two entries, so from must be 0 or 1;
	 * any other value throws ArrayIndexOutOfBoundsException.
	 */
	private String hint1[] = {"您提交的咨询我们已经分给医生团队!", "您的预约信息已提交成功！"};
	private String hint2[] = {
			"点击确定可跳转至“我的咨询”页，请耐心等待回复，感谢您的支持！", 
			"点击确定可跳转至“我的预约”页，请耐心等待审核，谢谢您的支持！", 
			};
	private int from;
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wait_reply);
		ViewUtils.inject(this);
		mContext = this;
		
		ChangeIconStyle.changeButtonStyle(goto_myQuery);
		
		initViews();
	}
	
	private void initViews() {
		waitReplyTitleBar.setTitle("等待回复");
		waitReplyTitleBar.setLeftBtnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});
		
		// from is stored in a field so the button handler can pick the target list.
		from = getIntent().getIntExtra("from", Constant.FROM_CONSULT);
		waitReplyHint1.setText(hint1[from]);
		waitReplyHint2.setText(hint2[from]);
	}
	
	/**
	 * This handler is bound by ViewUtils.inject in onCreate.
	 */
	@OnClick (R.id.goto_myQuery)
	private void goToMyQueryList(View v) {
		// A consultation opens the consultation list, an appointment the appointment list.
		Intent intent = new Intent(mContext, from == Constant.FROM_CONSULT ? ConsultListActivity.class : AppointListActivity.class);
		startActivity(intent);
		// Finishing here removes the confirmation screen from the back stack.
		finish();
	}

	@Override
	public void onBackPressed() {
		 finish();
	}
}
