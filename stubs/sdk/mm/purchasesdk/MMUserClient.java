// Stand-in for the China Mobile MM number lookup: answers cancelled (-2) unless a test set a signed-in user.
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MMUserClient {
	public interface Listener {
		void onResult(int code, String mobile, String uid, String token);
	}

	private static String mobile, uid, token;

	// test hook (null mobile: the lookup is cancelled)
	public static void setSignedInUser(String m, String u, String t) { mobile = m; uid = u; token = t; }

	public static void getNumber(Context c, final Listener l) {
		final String m = mobile, u = uid, t = token;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (m == null) l.onResult(-2, null, null, null);
			else l.onResult(0, m, u, t);
		});
	}
}
