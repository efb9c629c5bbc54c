package com.galriria.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galriria.entity.RechargeAmount;
import com.galriria.ui.OrderComboActivity;
import com.galriria.ui.R;

import java.text.DecimalFormat;

/**
 * One recharge option (value, title, description). The first item draws the top edge line; each
 * item draws the line under it. A click opens the order screen for the amount with its pay
 * channels, the way MainActivity opens a package.
 */
public class RechargeAmountItemView extends LinearLayout {

	public RechargeAmountItemView(Context context, final RechargeAmount amount, boolean isFirst, boolean isLast) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_recharge_amount_item, this);
		// Only the first item shows the top line.
		findViewById(R.id.v_amount_top).setVisibility(isFirst ? View.VISIBLE : View.GONE);
		((TextView) findViewById(R.id.tv_amount_value)).setText(new DecimalFormat("#.##").format(amount.value) + "元");
		((TextView) findViewById(R.id.tv_amount_title)).setText(amount.title);
		((TextView) findViewById(R.id.tv_amount_desc)).setText(amount.description);
		// getContext() must be an Activity, since a click casts it to start for a result.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), OrderComboActivity.class);
				intent.putExtra("item", ""); // an amount, not a package: the orders name no item
				// The amount is cut to an int: 9.99 is sent as 9.
				intent.putExtra("amount", (int) amount.value);
				intent.putExtra("title", amount.title);
				intent.putExtra("desc", amount.description);
				// Pay channels travel in a static field, not the intent, set on every click before
				// the screen starts.
				OrderComboActivity.payChannels = amount.payChannels;
				// Request code 1 like the other pay screens; result 10 closes the recharge screen
				((Activity) getContext()).startActivityForResult(intent, 1);
			}
		});
	}
}
