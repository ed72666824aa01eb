/* Stand-in for the Google Mobile Ads SDK's AdSize: only the smart banner. */
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();
}
