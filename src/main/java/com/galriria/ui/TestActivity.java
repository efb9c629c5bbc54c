/*
 * Encrypts a fixed JSON-like request string with DESSUtil.encryptDES and logs the result as soon
 * as the activity is created. No layout is set, and any exception from encryption is printed
 * instead of rethrown.
 */
package com.galriria.ui;

import android.app.Activity;
import android.os.Bundle;

import com.galriria.common.utils.DESSUtil;
import com.galriria.common.utils.LogUtil;

public class TestActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			LogUtil.i("加密："+DESSUtil.encryptDES("{'MobileNumbers':'13800000001,13800000002,13800000003,13800000004,13800000005,008613800000006,13800000007,13800000008,555001,13800000009','UserID':'1000001','Locale':'zh_CN','Version':'3.2.0','ClientType':'Android','SessionKey':'SESSION_KEY_PLACEHOLDER'}","KEY_PLACEHOLDER"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
