/*
 * Inflates the row layout into itself, fills logo, title and description from one wall entry, and
 * forwards any click on the row to the given callback.
 */
package com.galriria.common.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galriria.rmi.bean.GetIntegralWallDirectoryResp;
import com.galriria.ui.R;

/**
 * One offer-wall row: logo, title and description; a click calls the listener.
 */
public class IntegralWallView extends LinearLayout {

	public interface ClickLisener {
		void onClick();
	}

	public IntegralWallView(Context context, GetIntegralWallDirectoryResp.IntegralWall wall, final ClickLisener l) {
		super(context);
		// Passing this as the root attaches the layout's views directly to this LinearLayout, so
		// the findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.view_integral_wall, this);
		((ImageView) findViewById(R.id.iv_wall_logo)).setImageResource(wall.logoResID);
		((TextView) findViewById(R.id.tv_wall_title)).setText(wall.title);
		((TextView) findViewById(R.id.tv_wall_desc)).setText(wall.desc);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback is invoked without a null check, so every caller must pass a
				// listener.
				l.onClick();
			}
		});
	}
}
