/*
 * A single public static Handler slot, null until some caller assigns it.
 */
package com.galriria.helper;

import android.os.Handler;

/**
 * 手机号码识别结果的接收者；切换服务器时清空
 */
public class MobileAnalyser {
	public static Handler handler;
}
