/* Stand-in for the store's billing service, selling one product: nothing is owned and a purchase comes back unpaid (RESPONSE_CODE 1, cancelled) unless a test calls answer(). */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Billing extends Activity {
	static boolean owned;
	static int response = 1;

	public interface Owned {
		void onOwned(boolean owned);
	}

	/** For tests: whether the product is owned, and the RESPONSE_CODE of the next purchase (0 bought, 7 already owned). */
	public static void answer(boolean isOwned, int code) {
		owned = isOwned;
		response = code;
	}

	/** Tells later on the main thread whether the user owns the product. */
	public static void queryOwned(final Owned listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onOwned(owned);
			}
		});
	}

	/** The purchase screen, started for result: returns RESPONSE_CODE; a bought product is owned from then on. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (response == 0)
			owned = true;
		setResult(response == 0 ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", response));
		finish();
	}
}
