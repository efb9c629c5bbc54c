/*
 * Pays by binding to the pay service in ALIPAY_PACKAGE and calling its first binder method with
 * the order string. The call runs on a fresh thread once the service connects. Its reply string,
 * or null on any failure, is delivered as Message(what, result) to the caller's handler. The
 * service is unbound after each attempt, and the method returns false only when no service
 * resolves or binding fails.
 */
package com.galriria.alipay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;

/**
 * 调用支付宝安全支付服务付款，结果以 Message(what, 结果串) 交给 handler
 */
public class MobileSecurePayer {
	private static final String IALIXPAY = "com.alipay.android.app.IAlixPay";

	/** 服务不存在或绑定失败时返回 false */
	public boolean pay(final String orderInfo, final Handler callback, final int what, final Activity activity) {
		// The application context outlives the activity, so both bindService and the later
		// unbindService use this one context.
		final Context app = activity.getApplicationContext();
		Intent intent = new Intent(IALIXPAY).setPackage(MobileSecurePayHelper.ALIPAY_PACKAGE);
		// Returns early, without binding, when the intent resolves to no service.
		if (app.getPackageManager().resolveService(intent, 0) == null)
			return false;
		// Returns bindService's result; the payment result arrives later through the handler.
		return app.bindService(intent, new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, final IBinder service) {
				// This connection object is needed later, inside the thread, to unbind.
				final ServiceConnection conn = this;
				// transact blocks until the remote side replies, so it runs off the main thread,
				// where onServiceConnected is called.
				new Thread() {
					@Override
					public void run() {
						// IAlixPay.Pay(String) 是接口的第一个方法
						Parcel data = Parcel.obtain(), reply = Parcel.obtain();
						String result = null;
						try {
							// The remote stub checks this token against its interface descriptor
							// before reading the argument.
							data.writeInterfaceToken(IALIXPAY);
							data.writeString(orderInfo);
							service.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
							// readException rethrows an exception raised on the remote side, so a
							// failed call does not read its error as the result string.
							reply.readException();
							result = reply.readString();
						} catch (Exception e) {
						} finally {
							// The parcels are recycled, and the service unbound, whether or not
							// the call succeeded.
							data.recycle();
							reply.recycle();
							app.unbindService(conn);
						}
						// This runs even after a failure, so the handler must accept a null obj.
						callback.obtainMessage(what, result).sendToTarget();
					}
				}.start();
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE);
	}
}
