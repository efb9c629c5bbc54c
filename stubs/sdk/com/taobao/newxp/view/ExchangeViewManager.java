// Stand-in for the Alimama newxp ads view manager: shows no ads.
package com.taobao.newxp.view;

import android.content.Context;
import android.view.View;
import com.taobao.newxp.controller.ExchangeDataService;

public class ExchangeViewManager {
	public ExchangeViewManager(Context c, ExchangeDataService s) {}
	public void addView(int type, View v) {}
}
