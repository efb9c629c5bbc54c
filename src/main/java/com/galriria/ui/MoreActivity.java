/*
 * Settings screen whose actions all go through doClick, chosen by the clicked view's id. Help and
 * account switching open other activities, and exit asks for confirmation before closing the whole
 * app. The update check queries the server in the background, keeps any address found in
 * SaveCallApplication.upgradeUrl, and then either reports that the app is current or hands off to
 * UpgradeHelper.
 */
package com.galriria.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.galriria.common.ui.ChooseDialog;
import com.galriria.common.utils.StringUtil;
import com.galriria.common.utils.ToastUtil;
import com.galriria.helper.ConfigService;
import com.galriria.helper.UpgradeHelper;
import com.galriria.rmi.AutoUpdate;

/**
 * 更多/设置：帮助、切换账号、检查更新、退出
 */
public class MoreActivity extends BaseActivity {

	@Override
	public void initView() {
		setContentView(R.layout.activity_more);
	}

	@Override
	public void initData() {
	}

	@Override
	public void bindEvent() {
	}

	/**
	 * Ids not listed here fall through the switch and do nothing.
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.btn_more_help:
			startActivity(new Intent(this, HelpActivity.class));
			break;
		case R.id.btn_more_switch:
			startActivity(new Intent(this, SwitchingAccount.class));
			break;
		case R.id.btn_more_update:
			checkUpgrade();
			break;
		case R.id.btn_more_exit:
			// The dialog's right button gets an empty label, and clicking it exits the whole
			// application through SaveCallApplication.exitAPP.
			ChooseDialog dialog = new ChooseDialog(this, getString(R.string.app_exit_confirm), "");
			dialog.setRightButton("", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SaveCallApplication.exitAPP();
				}
			});
			dialog.show();
			break;
		}
	}

	void checkUpgrade() {
		ToastUtil.show(this, R.string.sb_more_checking);
		// doInBackground only overwrites upgradeUrl when the request succeeds and iResult is 0.
		// Otherwise any address stored earlier stays, so onPostExecute may still offer an earlier
		// update.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				AutoUpdate aProtocol = new AutoUpdate(SaveCallApplication.appContext);
				if (aProtocol.doSubmit(null) && aProtocol.getResult().iResult == 0)
					SaveCallApplication.upgradeUrl = aProtocol.getResult().iFileUrl;
				return null;
			}

			@Override
			protected void onPostExecute(Void v) {
				final String url = SaveCallApplication.upgradeUrl;
				if (StringUtil.isEmpty(url)) {
					ToastUtil.show(MoreActivity.this, R.string.sb_more_latest);
					return;
				}
				// 手动检查时再提示一次同一个地址
				ConfigService.getConfigService().setString("UpgradeUrl", null);
				// This runs on the UI thread after the request, so the dialog can use this
				// activity as its context.
				UpgradeHelper.autoPopUpgradeDialog(MoreActivity.this);
			}
		}.execute();
	}
}
