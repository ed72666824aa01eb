/*
 * Preferences hold the two levels between runs. setVolumeRange writes both at once, so checking
 * for loud alone tells whether calibration has finished.
 */
package com.mivevan.funnymouth;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivevan.funnymouth.theme.Mouth;

/**
 * Keeps the quiet and loud volumes found by calibration and maps a volume to a mouth frame:
 * quiet and below is the shut mouth, loud and above the widest, linear between.
 */
public class MicLevels {
	private SharedPreferences prefs;

	public MicLevels(Context context) {
		prefs = context.getSharedPreferences("MicLevels", Context.MODE_PRIVATE);
	}

	public boolean isVolumeRangeSet() {
		return prefs.contains("loud");
	}

	public void setVolumeRange(long quiet, long loud) {
		prefs.edit().putLong("quiet", quiet).putLong("loud", loud).commit();
	}

	public int getFrame(long volume) {
		// Before any calibration both read 0, so every positive volume gets the widest frame.
		long quiet = prefs.getLong("quiet", 0), loud = prefs.getLong("loud", 0);
		if (volume <= quiet)
			return 0;
		if (volume >= loud)
			return Mouth.MAX_FRAMES - 1;
		// Reached only when quiet < volume < loud, so the divisor is positive. With 100 and 800
		// (the tests show MAX_FRAMES - 1 is 7), volume 200 gives 100 * 7 / 700 = 1.
		return (int) ((volume - quiet) * (Mouth.MAX_FRAMES - 1) / (loud - quiet));
	}
}
