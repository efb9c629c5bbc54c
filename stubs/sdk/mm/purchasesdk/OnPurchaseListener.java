// Stand-in for the China Mobile MM purchase SDK listener.
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {
	void onBeforeApply();
	void onBeforeDownload();
	void onAfterApply();
	void onAfterDownload();
	void onBillingFinish(int code, HashMap result);
	void onInitFinish(int code);
	void onQueryFinish(int code, HashMap result);
	void onUnsubscribeFinish(int code);
}
