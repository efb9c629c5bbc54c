/*
 * Calls each offer-wall SDK's getInstance with the application context so that SDK is set up
 * before use. The DianLe init and the stop method do nothing.
 */
package com.galriria.helper;

import com.galriria.ui.SaveCallApplication;

import cn.waps.AppConnect;
import net.youmi.android.offers.OffersManager;

/**
 * 积分墙 SDK 的初始化与退出（用应用的 context）
 */
public class IntegralWallHelper {

	public static void initYoumiIntegralWall() {
		OffersManager.getInstance(SaveCallApplication.appContext);
	}

	public static void initWapsIntegralWall() {
		AppConnect.getInstance(SaveCallApplication.appContext);
	}

	/** 点乐积分墙在 showActivityOffers 时才取 context，无需初始化 */
	public static void initDianLeIntegralWall() {
	}

	/** 这几个 SDK 没有退出接口，不持有要释放的东西 */
	public static void stopAllIntegralWall() {
	}
}
