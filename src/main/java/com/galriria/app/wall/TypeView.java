/*
 * Builds one category tile: a vertical, centred layout with an 8dp padding, a background colour
 * picked by the tile's position, and a 48dp icon loaded asynchronously above the category name in
 * white.
 */
package com.galriria.app.wall;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galriria.common.utils.Tools;
import com.galriria.ui.SaveCallApplication;

/** 一个分类：图标加名称，底色按位置轮换 */
public class TypeView extends LinearLayout {
	/**
	 * Four background colours, cycled in order by the tile index.
	 */
	private static final int[] COLORS = { 0xFF4FC1E9, 0xFFA0D468, 0xFFFFCE54, 0xFFED5565 };

	public TypeView(Context context, int index, TypeBean bean) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		int pad = Tools.convertDIP2PX(context, 8);
		setPadding(pad, pad, pad, pad);
		// The index picks a colour by remainder, so index 5 gives 5 % 4 = 1, the second colour;
		// the index must not be negative, because Java's % keeps the sign.
		setBackgroundColor(COLORS[index % COLORS.length]);
		ImageView icon = new ImageView(context);
		int size = Tools.convertDIP2PX(context, 48);
		addView(icon, new LayoutParams(size, size));
		// The icon string is handed to the shared image loader with the app-wall display options,
		// which fills the ImageView when loading finishes.
		SaveCallApplication.getImageLoader().displayImage(bean.getCategoryIcon(), icon, SaveCallApplication.appwallOptions);
		TextView name = new TextView(context);
		name.setText(bean.getCategoryName());
		name.setTextColor(0xFFFFFFFF);
		addView(name);
	}
}
