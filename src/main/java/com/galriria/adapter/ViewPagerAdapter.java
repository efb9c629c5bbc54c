/*
 * Feeds a fixed list of already-built views to a ViewPager. Each page view is its own key object:
 * instantiateItem adds it to the container, and destroyItem removes it again.
 */
package com.galriria.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over a list of ready-made views, kept by reference.
 */
public class ViewPagerAdapter extends PagerAdapter {

	private List<View> pages;

	public ViewPagerAdapter(List<View> pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages == null ? 0 : pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the page view itself as the
		// key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = pages.get(position);
		// A view can have only one parent, so destroyItem must remove the view before this page is
		// instantiated again.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view; the list still holds it for reuse.
		container.removeView((View) object);
	}
}
