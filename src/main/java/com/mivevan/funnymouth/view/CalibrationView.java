/*
 * Runs a two-phase calibration on the main looper. startCalibration attaches itself to the monitor
 * and posts run after three seconds, volume callbacks raise max, and each run closes a phase. The
 * first run saves the quiet peak; the second saves the range and returns to the menu. Back or a
 * pause ends the cycle early.
 */
package com.mivevan.funnymouth.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.mivevan.funnymouth.MicLevels;
import com.mivevan.funnymouth.R;
import com.mivevan.funnymouth.audio.MicVolumeMonitor;
import com.mivevan.funnymouth.audio.MicVolumeMonitorListener;

/**
 * Asks for quiet, then for a loud voice, each for three seconds, and stores the loudest volume
 * heard in each as the range in MicLevels.
 */
public class CalibrationView extends TextView implements MicVolumeMonitorListener, Runnable {
	/** 0 while measuring, 1 when finished, 2 when left with Back; MenuView sets 4 once back on the menu. */
	public static int backPressed;
	private MenuView menu;
	private MicVolumeMonitor micVolumeMonitor;
	private MicLevels micLevels;
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * max is the peak of the phase in progress; quiet keeps the first phase's peak.
	 */
	private long quiet, max;
	private boolean loud;

	public CalibrationView(Activity activity, MenuView menu, MicVolumeMonitor micVolumeMonitor, MicLevels micLevels) {
		super(activity);
		this.menu = menu;
		this.micVolumeMonitor = micVolumeMonitor;
		this.micLevels = micLevels;
		setGravity(Gravity.CENTER);
		setTextSize(30);
		setFocusableInTouchMode(true);
	}

	public void startCalibration() {
		// Clears any pending run first, so a restart never leaves two timers counting.
		nullObjects();
		backPressed = 0;
		loud = false;
		max = 0;
		setText(R.string.calibrate_quiet);
		requestFocus();
		// pause lets a monitor thread that is still starting reach its wait, so start wakes it
		micVolumeMonitor.pause();
		micVolumeMonitor.setVolumeMonitorListener(this);
		micVolumeMonitor.start();
		handler.postDelayed(this, 3000);
	}

	public void onMicVolumeChanged(long volume) {
		// This keeps the peak, not an average: one loud sample during the quiet phase raises the
		// stored floor.
		max = Math.max(max, volume);
	}

	public void run() {
		// paused with the activity: MenuView.onResume starts calibration over
		if (micVolumeMonitor.paused)
			return;
		if (!loud) {
			loud = true;
			quiet = max;
			max = 0;
			setText(R.string.calibrate_loud);
			handler.postDelayed(this, 3000);
		} else {
			nullObjects();
			// With peaks of 50 and 3000, the stored range maps 2999 to frame 6 and 3000 to frame
			// 7.
			micLevels.setVolumeRange(quiet, max);
			backPressed = 1;
			menu.onReturn(this);
		}
	}

	public void nullObjects() {
		handler.removeCallbacks(this);
		micVolumeMonitor.setVolumeMonitorListener(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Removing the timer first keeps a pending run from saving a half-finished range after
			// the screen is left.
			nullObjects();
			backPressed = 2;
			menu.onReturn(this);
			return true;
		}
		return false;
	}
}
