/*
 * Base for screens shown before login. Each instance is kept in
 * SaveCallApplication.unloginActivities from onCreate until onDestroy, and reports resume and
 * pause to two statistics services. By default the back key asks to exit the app instead of going
 * back.
 */
package com.galriria.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.galriria.common.ui.ChooseDialog;
import com.galriria.service.Heartbeat;

/**
 * 保存所有未登陆的activity  基类
 *
 */
public class UnloginActivity  extends Activity{
			/**
			 * 标识是否可用点击后退按钮 返回，
			 * 没有登陆的时候禁止本地回退，
			 * 而是触发关闭程序时间
			 */
   private boolean canBackable = false;
   
	public boolean getCanBackable() {
    	return canBackable;
    }

    public void setCanBackable(boolean canBackable) {
        this.canBackable = canBackable;
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Added before super.onCreate, so the activity is already in the list while subclasses
		// build their views; onDestroy removes it so the list does not hold finished activities.
		SaveCallApplication.unloginActivities.add(this);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		com.tencent.stat.StatService.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		com.tencent.stat.StatService.onPause(this);
	}
	@Override
	protected void onDestroy() {
		SaveCallApplication.unloginActivities.remove(this);
		super.onDestroy();
	}
	/**
	 * 点击后退按钮关闭当前acticity
	 * @param view
	 */
	public void onBackEvent(View view) {
		finish();
	}
		@Override
	public void onBackPressed() {
			// With canBackable false, the default, back shows a confirm dialog whose right button
			// stops the Heartbeat service and exits the whole app; with true it only finishes this
			// activity through onBackEvent.
			if(!canBackable){
				ChooseDialog dialog = new ChooseDialog(UnloginActivity.this, getText(R.string.app_exit_confirm).toString(), "");
				dialog.setRightButton("", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						stopService(new Intent(UnloginActivity.this,Heartbeat.class));
						SaveCallApplication.exitAPP();
					}
		    	});
		    	dialog.show();
			}else{
				onBackEvent(null);
			}
		}
}
