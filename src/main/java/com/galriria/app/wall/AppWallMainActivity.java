/*
 * Shows the app wall category screen: initView sets the layout, and initData hands its views to
 * GetTypeListTask to load the categories. initData also starts AppWallService to resend reports
 * that failed earlier. initData looks views up with findViewById, so it needs initView's layout to
 * be set first.
 */
package com.galriria.app.wall;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galriria.ui.BaseActivity;
import com.galriria.ui.R;

/** 应用积分吧：应用分类 */
public class AppWallMainActivity extends BaseActivity {

	@Override
	public void initView() {
		setContentView(R.layout.activity_app_wall_main);
	}

	@Override
	public void initData() {
		// The task receives the category row, the grid, the content area and the loading animation
		// views, and drives them itself.
		new GetTypeListTask(this, (LinearLayout) findViewById(R.id.appwall_types), (MyGridView) findViewById(R.id.appwall_grid),
				(RelativeLayout) findViewById(R.id.appwall_content), (LinearLayout) findViewById(R.id.appwall_ll_anim),
				(ImageView) findViewById(R.id.appwall_anim)).execute();
		startService(new Intent(this, AppWallService.class)); // 重报上次失败的下载上报
	}

	@Override
	public void bindEvent() {
	}
}
