/*
 * Shows a confirmation message chosen by the int EXTRA_TYPE in the launching intent: TYPE_SHARE
 * after a Qzone share log upload succeeds, or TYPE_INVITE after a plain QQ share. Any other value
 * leaves the layout's text unchanged.
 */
package com.galriria.ui;

import android.widget.TextView;

//邀请分享成功界面
public class ShareSuccessfulAty extends BaseActivity{
	public static final String EXTRA_TYPE = "EXTRA_TYPE";
	public static final int TYPE_SHARE = 1;//分享成功界面的文字
	public static final int TYPE_INVITE = 2;//邀请成功界面的文字
	
	TextView tv_content;

	@Override
	public void initView() {
		setContentView(R.layout.activity_share_success);
		tv_content = (TextView) findViewById(R.id.tv_content);
		
	}

	@Override
	public void initData() {
		// getExtras() must be non-null here; both callers in ShareActivity put EXTRA_TYPE.
		int type = this.getIntent().getExtras().getInt(EXTRA_TYPE);
		switch (type) {
		case TYPE_SHARE:
			tv_content.setText("恭喜您，操作成功啦，请稍后片刻，奖励到账");
			break;
		case TYPE_INVITE:
			tv_content.setText("恭喜您，操作成功啦，好友注册，您将获得对应的奖励。");
			break;
		}
	}

	@Override
	public void bindEvent() {
		
	}

}
