/*
 * Shows app settings: a push toggle stored in shared preferences, the app version, links to the
 * password-change and about screens, and logout. Logout asks for confirmation first. On confirm it
 * clears the login state in HospitalApplication and returns to MainActivity, dropping the
 * activities stacked above it.
 */
package com.alnodex.rzsrmyy.activity.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alnodex.rzsrmyy.HospitalApplication;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.activity.base.BaseActivity;
import com.alnodex.rzsrmyy.activity.main.hospital.AboutUsActivity;
import com.alnodex.rzsrmyy.utils.ChangeIconStyle;
import com.alnodex.rzsrmyy.utils.PhoneUtil;
import com.alnodex.rzsrmyy.utils.SharedPreferencesUtil;
import com.alnodex.rzsrmyy.weiget.CustomDialog;
import com.alnodex.rzsrmyy.weiget.MyTitleBar;

public class SettingActivity extends BaseActivity {
    @ViewInject(R.id.common_title_bar)
    private MyTitleBar titleBar;
    @ViewInject(R.id.logout_btn)
    private Button logout_btn;
    @ViewInject(R.id.version_code)
    private TextView version_code;

    @ViewInject(R.id.push_switch_btn)
    private ToggleButton push_switch;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ViewUtils.inject(this);
        mContext = this;
        ChangeIconStyle.changeButtonStyle(logout_btn);
        initViews();
    }

    private void initViews() {
        titleBar.setTitle("设置");
        titleBar.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The toggle shows the stored push flag, defaulting to on when nothing is saved yet. The
        // listener is attached after setChecked, so restoring the state does not write it back.
        push_switch.setChecked(SharedPreferencesUtil.getBoolean(mContext, "push", true));
        push_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferencesUtil.putBoolean(mContext, "push", isChecked);
            }
        });
        version_code.setText(PhoneUtil.getVersion(mContext));
    }

    @OnClick(R.id.alter_password)
    private void alterPassword(View v) {
        Intent intent = new Intent(this,AlterPwdActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.about_us)
    private void aboutUs(View v) {
        Intent intent = new Intent(mContext, AboutUsActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.logout_btn)
    private void logout(View v) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("系统提示");
        builder.setMessage("确定要注销登录吗？");
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The login flag is cleared before logout is called. MainActivity is then started
                // with FLAG_ACTIVITY_CLEAR_TOP, so if it is already in the task, the screens above
                // it, this one included, are removed; index 0 is passed as an extra for it to
                // read.
                dialog.dismiss();
                HospitalApplication.setLogined(false);
                HospitalApplication.logout();
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("index", 0);
                startActivity(intent);
                finish();
            }
        });
        // Cancel passes no listener, so choosing it leaves the login state unchanged.
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        // Back just closes the screen; nothing needs saving here because the push toggle writes on
        // every change.
        finish();
    }


}
