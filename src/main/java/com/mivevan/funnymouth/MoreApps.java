/*
 * Has no screen of its own: it fires one store search for the publisher name and finishes at once,
 * even when no app can open it.
 */
package com.mivevan.funnymouth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

// Sends the user to the maker's other apps in the store
public class MoreApps extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + getString(R.string.publisher_name))));
		} catch (Exception e) {}
		finish();
	}
}
