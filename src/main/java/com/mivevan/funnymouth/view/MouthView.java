/*
 * Loads the mouth themes once from mouths.xml, keeps the chosen Mouth, and redraws whenever the
 * microphone volume changes the frame. onDraw stretches that frame over FunMouth.width by
 * FunMouth.height. Back or Menu hands the screen back to the menu.
 */
package com.mivevan.funnymouth.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import com.mivevan.funnymouth.FunMouth;
import com.mivevan.funnymouth.MicLevels;
import com.mivevan.funnymouth.audio.MicVolumeMonitorListener;
import com.mivevan.funnymouth.theme.Mouth;
import com.mivevan.funnymouth.theme.MouthSet;
import com.mivevan.funnymouth.theme.MouthXMLHandler;

/**
 * Draws the frame of the current mouth that MicLevels picks for the microphone volume.
 */
public class MouthView extends View implements MicVolumeMonitorListener {
	private MenuView menu;
	private MicLevels micLevels;
	private MouthSet mouthSet;
	private Mouth mouth;
	private int frame;

	public MouthView(Activity activity, MenuView menu, MicLevels micLevels) {
		super(activity);
		this.menu = menu;
		this.micLevels = micLevels;
		try {
			InputStream in = activity.getAssets().open("mouths.xml");
			mouthSet = new MouthXMLHandler().parse(activity, in);
			in.close();
		} catch (IOException e) {
		}
		setTheme(mouthSet.getDefaultName());
	}

	public void setTheme(String name) {
		mouth = mouthSet.getMouth(name);
		// Only the mouth changes; the current frame index carries over to the new theme.
		invalidate();
	}

	/**
	 * Called on the monitor thread; the redraw is posted to the UI thread.
	 */
	public void onMicVolumeChanged(long volume) {
		frame = micLevels.getFrame(volume);
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Index 0 is the shut mouth. In the tests, with a range of 100 to 1000, volume 2000 draws
		// frame 7 (file 8.jpg) and volume 50 draws file 1.jpg.
		Bitmap bitmap = mouth.getFrame(frame);
		if (bitmap != null)
			canvas.drawBitmap(bitmap, null, new Rect(0, 0, FunMouth.width, FunMouth.height), null);
	}

	public void setVisible(boolean visible) {
		// INVISIBLE keeps the view's place in the layout, unlike GONE.
		setVisibility(visible ? VISIBLE : INVISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			menu.onReturn(this);
			return true;
		}
		return false;
	}

	public void onDestroy() {
		// Only the mouth currently set is destroyed.
		mouth.destroy();
	}
}
