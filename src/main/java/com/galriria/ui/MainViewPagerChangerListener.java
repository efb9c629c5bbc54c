/*
 * Only page selection is handled; scroll callbacks are ignored. On each new page it updates
 * MainActivity's title, bottom tab, dial bar and paging lock, and it refreshes the personal page
 * when that page is shown.
 */
package com.galriria.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 主界面翻页时同步标题栏、底部Tab和拨号键盘
 */
public class MainViewPagerChangerListener implements ViewPager.OnPageChangeListener {
	private MainActivity activity;

	public MainViewPagerChangerListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		activity.showTitle(position);
		// rbBottomTab is indexed by page, so tabs and pages must stay in the same order.
		activity.rbBottomTab[position].setChecked(true);
		// 拨号底栏只在拨号页、键盘显示且已输入号码时出现，此时禁止翻页
		boolean dialBar = position == MainActivity.INDEX_DIAL && !activity.isKeypadHide
				&& activity.tv_dial_telnum.length() > 0;
		activity.linear_dial_bottom.setVisibility(dialBar ? View.VISIBLE : View.GONE);
		// Paging is locked exactly while the dial bar shows and unlocked in every other case.
		activity.view_pager.setCanScroll(!dialBar);
		if (position == MainActivity.INDEX_PERSONAL) {
			// The personal page is refreshed on every visit.
			activity.updatePersonalView();
		}
	}
}
