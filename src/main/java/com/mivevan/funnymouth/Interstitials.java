/*
 * Wraps one interstitial ad whose load starts in the constructor. The listener callbacks move
 * state, and showFullScreenAd reads it so the ad shows only once loaded.
 */
package com.mivevan.funnymouth;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * A full-screen ad that starts loading when made. getAdState() is 1 while loading, 2 loaded and
 * ready, 3 showing, 4 failed, 5 closed, and 0 once the listener is dropped.
 */
public class Interstitials {
	InterstitialAd ad;
	int state;

	public Interstitials(Activity activity) {
		ad = new InterstitialAd(activity);
		ad.setAdUnitId(activity.getResources().getString(R.string.interstitial_ad_unit_id));
		// The listener is attached before loadAd so that no load result is missed.
		ad.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				state = 2;
			}
			@Override
			public void onAdOpened() {
				state = 3;
			}
			@Override
			public void onAdFailedToLoad(int errorCode) {
				state = 4;
			}
			@Override
			public void onAdClosed() {
				state = 5;
			}
		});
		state = 1;
		ad.loadAd(new AdRequest.Builder().build());
	}

	public int getAdState() {
		return state;
	}

	/**
	 * Before loading ends, after a failure, or once shown, this call does nothing, and nothing
	 * queues a later show.
	 */
	public void showFullScreenAd() {
		if (state == 2)
			ad.show();
	}

	public void nullAllListeners() {
		ad.setAdListener(null);
		state = 0;
	}
}
