/*
 * Gives every subclass, once super.onCreate has run, the shared DataInterface singleton, a loading
 * dialog and the status bar style; subclasses reach the first two through the fields or the
 * getters.
 */
package com.alnodex.rzsrmyy.activity.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.alnodex.rzsrmyy.interfacz.DataInterface;
import com.alnodex.rzsrmyy.utils.ChangeIconStyle;
import com.alnodex.rzsrmyy.weiget.LoadingDialog;

/**
 * 所有界面的基类：数据接口、加载对话框和状态栏颜色
 */
public class BaseActivity extends FragmentActivity {
	protected DataInterface mDataInterface;
	protected LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDataInterface = DataInterface.getInstance();
		// Built once for each activity, because the dialog is tied to this activity as its
		// context.
		mLoadingDialog = new LoadingDialog.Builder(this).create();
		ChangeIconStyle.changeStautsStyle(this);
	}

	public DataInterface getDataInterface() {
		return mDataInterface;
	}

	public LoadingDialog getLoadingDialog() {
		return mLoadingDialog;
	}
}
