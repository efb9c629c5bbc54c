// Stand-in for the WeChat SDK factory: answers go to <package>.wxapi.WXEntryActivity in the intent extras.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	private static String signedIn;

	// test hook: the code sign-in hands back (null: sign-in is cancelled)
	public static void setSignedInUser(String code) { signedIn = code; }

	public static IWXAPI createWXAPI(final Context c, String appId, boolean check) {
		return new IWXAPI() {
			public boolean registerApp(String id) { return true; }
			// A fixed value, where the SDK asks the installed WeChat app.
			public int getWXAppSupportAPI() { return 0x25000000; }

			public boolean sendReq(BaseReq r) {
				// Opens the app's own WXEntryActivity with a made-up answer, where the SDK hands
				// the request to the WeChat app.
				Intent i = new Intent().setClassName(c, c.getPackageName() + ".wxapi.WXEntryActivity")
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("wx_transaction", r.transaction);
				if (r instanceof SendAuth.Req) {
					if (((SendAuth.Req) r).scope == null) return false;
					i.putExtra("wx_type", 1).putExtra("wx_errcode", signedIn == null ? -2 : 0).putExtra("wx_code", signedIn);
				} else if (r instanceof SendMessageToWX.Req) {
					SendMessageToWX.Req s = (SendMessageToWX.Req) r;
					if (s.message == null || s.message.mediaObject == null) return false;
					i.putExtra("wx_type", 2).putExtra("wx_errcode", 0);
				} else if (r instanceof PayReq) {
					i.putExtra("wx_type", 5).putExtra("wx_errcode", -2); // never paid
				} else return false;
				c.startActivity(i);
				return true;
			}

			public boolean handleIntent(Intent i, IWXAPIEventHandler h) {
				int t = i == null ? 0 : i.getIntExtra("wx_type", 0);
				BaseResp r = t == 1 ? new SendAuth.Resp() : t == 2 ? new SendMessageToWX.Resp() : t == 5 ? new PayResp() : null;
				if (r == null) return false;
				r.errCode = i.getIntExtra("wx_errcode", -1);
				r.transaction = i.getStringExtra("wx_transaction");
				if (t == 1) ((SendAuth.Resp) r).code = i.getStringExtra("wx_code");
				h.onResp(r);
				return true;
			}
		};
	}
}
