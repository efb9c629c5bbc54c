/*
 * Shows the service number from GlobalVariable.iForeignServicePhone, or "-" when that is empty. A
 * click dials the number through PhoneUtil, or shows a toast when there is no number.
 */
package com.galriria.ui;

import android.view.View;
import android.widget.TextView;

import com.galriria.common.utils.PhoneUtil;
import com.galriria.common.utils.StringUtil;
import com.galriria.common.utils.ToastUtil;
import com.galriria.helper.GlobalVariable;

/**
 * 在线客服：显示客服电话并可直接拨打
 */
public class OnlineServiceActivity extends BaseActivity {

	@Override
	public void initView() {
		setContentView(R.layout.activity_online_service);
	}

	@Override
	public void initData() {
		((TextView) findViewById(R.id.tv_service_phone)).setText(getString(R.string.sb_service_phone,
				StringUtil.isEmpty(GlobalVariable.iForeignServicePhone) ? "-" : GlobalVariable.iForeignServicePhone));
	}

	@Override
	public void bindEvent() {
	}

	public void doClick(View v) {
		// This reads the global again on every click, not the text initData displayed.
		if (StringUtil.isEmpty(GlobalVariable.iForeignServicePhone))
			ToastUtil.show(this, R.string.sb_service_phone_none);
		else
			PhoneUtil.callByPhone(this, GlobalVariable.iForeignServicePhone);
	}
}
