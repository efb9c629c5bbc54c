// Stand-in for the China Mobile MM purchase SDK: init succeeds, every order answers unpaid (code -2).
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Purchase {
	private static Purchase instance;

	public static Purchase getInstance() { return instance == null ? instance = new Purchase() : instance; }

	public void setAppInfo(String appId, String appKey) {}

	public void init(Context c, final OnPurchaseListener l) { new Handler(Looper.getMainLooper()).post(() -> l.onInitFinish(0)); }

	public String order(Context c, String payCode, int quantity, String tradeId, boolean more, final OnPurchaseListener l) {
		new Handler(Looper.getMainLooper()).post(() -> l.onBillingFinish(-2, null));
		return null;
	}
}
