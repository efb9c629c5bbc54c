/*
 * initView caches the text view and initData fills it from GlobalVariable.iPreferentialInfo, so
 * initView has to run first.
 */
package com.galriria.ui;

import android.widget.TextView;

import com.galriria.helper.GlobalVariable;

/**
 * 优惠通知：显示 GlobalVariable.iPreferentialInfo
 */
public class PreferentialNotice extends BaseActivity {
	TextView tv_info;

	@Override
	public void initView() {
		setContentView(R.layout.preferential_notice);
		tv_info = (TextView) findViewById(R.id.tv_info);
	}

	@Override
	public void initData() {
		tv_info.setText(GlobalVariable.iPreferentialInfo);
	}

	@Override
	public void bindEvent() {
	}
}
