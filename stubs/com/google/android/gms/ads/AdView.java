/* Stand-in for the Google Mobile Ads SDK's AdView: a smart-banner-high strip that, loaded, just says "Ad". */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {
	Handler handler = new Handler(Looper.getMainLooper());
	AdListener listener;
	AdRequest request;

	public AdView(Context context) {
		this(context, null);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHeight(com.google.ads.AdSize.SMART_BANNER.getHeightInPixels(context));
	}

	/**
	 * Ignored here; the SDK's loadAd throws when the size or unit id is unset, which this stub
	 * never does.
	 */
	public void setAdSize(AdSize size) {
	}

	public void setAdUnitId(String id) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** Reports loaded a second later on the main thread, as a load over the network would. */
	public void loadAd(AdRequest request) {
		this.request = request;
		handler.postDelayed(new Runnable() {
			public void run() {
				setText("Ad");
				if (listener != null)
					listener.onAdLoaded();
			}
		}, 1000);
	}

	public AdRequest getAdRequest() {
		return request;
	}

	public void pause() {
	}

	public void resume() {
	}

	/** A destroyed banner neither loads nor shows any more. */
	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		listener = null;
		setVisibility(GONE);
	}
}
