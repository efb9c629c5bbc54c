/*
 * Provides the lifecycle shared by logged-in screens. Subclasses fill in the three setup hooks,
 * and page visits are reported to two statistics services on resume and pause. On destroy, the
 * screen is unregistered and onUnbindDrawables gives subclasses a chance to release images, for
 * which unbindViewDrawables walks a view tree.
 */
package com.galriria.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.baidu.mobstat.StatService;

/**
 * 登录后界面的基类：onCreate 依次调用 initView、initData、bindEvent，
 * 并在 SaveCallApplication.activitys 中登记自己
 */
public abstract class BaseActivity extends Activity {

	abstract public void initView();

	abstract public void initData();

	abstract public void bindEvent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SaveCallApplication.activitys.add(this);
		// The hooks run in this order, so initData may use views found in initView, and bindEvent
		// may rely on data loaded in initData.
		initView();
		initData();
		bindEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both services are told of resume here and of pause in onPause, so together they bracket
		// the time the screen is in front.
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
		super.onDestroy();
		SaveCallApplication.activitys.remove(this);
		onUnbindDrawables();
	}

	/**
	 * 销毁时释放图片资源，子类按需覆盖
	 */
	protected void onUnbindDrawables() {
	}

	// 递归解除 view 及其子 view 背景的回调
	protected void unbindViewDrawables(View view) {
		if (view == null) {
			return;
		}
		if (view.getBackground() != null) {
			// Clearing the callback drops the drawable's reference back to the view.
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				unbindViewDrawables(group.getChildAt(i));
			}
			// AdapterView throws on removeAllViews, so its children are only unbound, not removed.
			if (!(view instanceof AdapterView)) {
				group.removeAllViews();
			}
		}
	}

	/**
	 * 点击后退按钮关闭当前activity
	 */
	public void onBackEvent(View view) {
		finish();
	}
}
