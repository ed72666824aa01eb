/* Stand-in for the old Google AdMob SDK's AdSize: only the smart banner and its height. */
package com.google.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();

	/** 32, 50 or 90 dp, as the screen is up to 400 dp high, up to 720 dp, or higher. */
	public int getHeightInPixels(Context context) {
		DisplayMetrics m = context.getResources().getDisplayMetrics();
		float h = m.heightPixels / m.density;
		return (int) ((h <= 400 ? 32 : h <= 720 ? 50 : 90) * m.density + 0.5f);
	}
}
