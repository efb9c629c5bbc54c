/*
 * Checks whether the package in ALIPAY_PACKAGE is installed and, if it is not, tells the user with
 * a dialog.
 */
package com.galriria.alipay;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 检查支付宝安全支付服务是否已安装
 */
public class MobileSecurePayHelper {
	/**
	 * Also used by MobileSecurePayer to target the pay service.
	 */
	static final String ALIPAY_PACKAGE = "com.alipay.android.app";
	private Context context;

	public MobileSecurePayHelper(Context context) {
		this.context = context;
	}

	public boolean detectMobile_sp() {
		try {
			// getPackageInfo throws NameNotFoundException when the package is missing; any
			// exception counts as not installed.
			context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
			return true;
		} catch (Exception e) {
			// The dialog is a side effect of the check, so the caller only needs the boolean.
			new AlertDialog.Builder(context).setTitle("提示").setMessage("使用支付宝付款需要先安装支付宝安全支付服务")
					.setPositiveButton("确定", null).show();
			return false;
		}
	}
}
