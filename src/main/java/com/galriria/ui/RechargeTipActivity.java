/*
 * Static help screen: only the layout is inflated.
 */
package com.galriria.ui;

/**
 * 充值帮助说明
 */
public class RechargeTipActivity extends BaseActivity {

	@Override
	public void initView() {
		setContentView(R.layout.activity_recharge_tip);
	}

	@Override
	public void initData() {
	}

	@Override
	public void bindEvent() {
	}
}
