/*
 * Asks the billing service on construction whether remove-ads is owned, and lets the menu start a
 * purchase. The purchase answer comes back through onActivityResult under request code 10001.
 */
package com.mivevan.funnymouth;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.Billing;

/**
 * Remove-ads purchase through the store's billing service. Only an owned or bought answer saves
 * the remove-ads flag that Splash and MenuView read.
 */
public class inapppurchase {
	
	/**
	 * Goes from false to true once, when queryOwned answers; nothing resets it.
	 */
	public boolean proceed;
	
	Activity activity;
	
	/** Starts the check of what the user owns; proceed is set when it ends, whatever the answer. */
	public inapppurchase(Activity activity) {
		this.activity = activity;
		
		Billing.queryOwned(new Billing.Owned() {
			public void onOwned(boolean owned) {
				if (owned)
					saveState();
				proceed = true;
			}
		});
	}
	
	public void onBuyButtonClicked(int arg) {
		activity.startActivityForResult(new Intent(activity, Billing.class), 10001);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A missing RESPONSE_CODE reads as 1, so only an explicit 0 counts as bought.
		if (requestCode == 10001 && data != null && data.getIntExtra("RESPONSE_CODE", 1) == 0)
			saveState();
	}
	
	void saveState() {
		activity.getSharedPreferences(activity.getResources().getString(R.string.IN_APP_PREF_NAME), 0).edit()
				.putBoolean(activity.getResources().getString(R.string.IN_APP_ID_REMOVE_ADS), true).commit();
	}
}
