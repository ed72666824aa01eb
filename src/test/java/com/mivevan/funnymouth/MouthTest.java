/*
 * Robolectric tests of calibration, the mouth drawing and MicLevels, driven by a scripted
 * recording source whose samples all equal the static level. The monitor reads on its own thread
 * in real time, while timers and redraws run on the idled main looper. So the tests sleep to let
 * readings arrive and idle to let the main thread act.
 */
package com.mivevan.funnymouth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioRecord;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

import com.mivevan.funnymouth.audio.MicVolumeMonitor;
import com.mivevan.funnymouth.view.CalibrationView;
import com.mivevan.funnymouth.view.MenuView;

@RunWith(RobolectricTestRunner.class)
public class MouthTest {
	/**
	 * Written by the test thread and read on the monitor's thread, hence volatile.
	 */
	static volatile short level;
	Application app = RuntimeEnvironment.getApplication();
	@Rule
	public StartedMenus menus = new StartedMenus();

	@Before
	public void mic() {
		level = 0;
		MenuView.touchedMenu = false;
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			public int readInShortArray(short[] a, int offset, int size, boolean blocking) {
				Arrays.fill(a, offset, offset + size, level);
				LockSupport.parkNanos(16000000); // as long as the mic takes for 128 samples
				return size;
			}
		});
	}

	void idle(int ms) {
		// Advances the main looper's clock by ms and runs what falls due; zero runs only what is
		// already posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void calibrationStoresLevels() throws Exception {
		FunMouth f = menus.start().get();
		// No range is saved yet, so the app opens on calibration.
		assertTrue(f.menu.slideTransition.getCurrentView() instanceof CalibrationView);
		level = 50;
		// The sleep lets the monitor read level 50 before the three-second quiet phase is run out
		// on the looper.
		Thread.sleep(500);
		idle(3000);
		level = 3000;
		Thread.sleep(500);
		// Four seconds cover the loud phase and the slide back.
		idle(4000);
		assertSame(f.menu, f.menu.slideTransition.getCurrentView());
		MicLevels levels = new MicLevels(app);
		assertEquals(0, levels.getFrame(50));
		// These need the stored loud level to be exactly 3000: (2999 - quiet) * 7 / (3000 - quiet)
		// stays below 7, and 3000 reaches it.
		assertEquals(6, levels.getFrame(2999));
		assertEquals(7, levels.getFrame(3000));
		// With a range saved, the next start goes straight to the menu.
		f = menus.start().get();
		assertSame(f.menu, f.menu.slideTransition.getCurrentView());
		// calibrate again, and leave with Back
		f.findViewById(R.id.menu_button_calibrate_mic).performClick();
		idle(1000);
		assertTrue(f.menu.slideTransition.getCurrentView() instanceof CalibrationView);
		f.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(1000);
		assertSame(f.menu, f.menu.slideTransition.getCurrentView());
	}

	@Test
	public void pauseStopsCalibration() {
		ActivityController<FunMouth> c = menus.start().pause();
		// While paused, the timer's run returns early, so seven seconds save nothing. After
		// resume, calibration starts over and both three-second phases finish.
		idle(7000);
		assertFalse(new MicLevels(app).isVolumeRangeSet());
		c.resume();
		idle(7000);
		assertTrue(new MicLevels(app).isVolumeRangeSet());
	}

	View mouth(FunMouth f) {
		ViewGroup ll = (ViewGroup) f.menu.getChildAt(0);
		// The mouth is the last child of the menu's first child.
		return ll.getChildAt(ll.getChildCount() - 1);
	}

	// Whether the view draws frame n (1..8) of the named mouth, at FunMouth.width x FunMouth.height
	boolean shows(View v, String name, int n) throws Exception {
		Bitmap[] drawn = new Bitmap[1];
		v.draw(new Canvas() {
			@Override
			public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
				assertEquals(new Rect(0, 0, FunMouth.width, FunMouth.height), dst);
				drawn[0] = bitmap;
			}
		});
		// Frame files count from 1, so frame index 0 is n = 1.
		return drawn[0].sameAs(BitmapFactory.decodeStream(app.getAssets().open("mouths/" + name + "/" + n + ".jpg")));
	}

	// The monitor thread calls back on its own: wait up to 2 s
	void await(View v, String name, int n) throws Exception {
		// Forty tries 50 ms apart give the monitor up to two seconds.
		for (int i = 0; i < 40 && !shows(v, name, n); i++) {
			Thread.sleep(50);
			idle(0);
		}
		assertTrue(shows(v, name, n));
	}

	@Test
	public void mouthFollowsVolume() throws Exception {
		new MicLevels(app).setVolumeRange(100, 1000);
		FunMouth f = menus.start().get();
		// A touch on the menu layout hides it and leaves the mouth showing.
		f.menu.menuLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
		idle(1000);
		assertFalse(f.menu.getMenuLayoutVisible());
		View m = mouth(f);
		level = 2000;
		// With a range of 100 to 1000, 2000 is at or above loud (index 7, file 8), and 50 is at or
		// below quiet (file 1). lip1 is the theme shown when none is chosen.
		await(m, "lip1", 8);
		level = 50;
		await(m, "lip1", 1);
		f.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(f.menu.getMenuLayoutVisible());
	}

	@Test
	public void chosenThemeIsShown() throws Exception {
		new MicLevels(app).setVolumeRange(100, 1000);
		FunMouth f = menus.start().get();
		f.findViewById(R.id.menu_button_cartoon_themes).performClick();
		idle(1000);
		MenuView.touchedMenu = false; // as MenuView's timer does after 2 s
		f.findViewById(R.id.gridview).findViewWithTag("lion").performClick();
		idle(1000);
		// level is 0, so the chosen theme shows its first frame.
		assertTrue(shows(mouth(f), "lion", 1));
	}

	// start while the thread reads, RUNNABLE as in a native read, releases the recorder it replaces
	@Test
	public void restartReleasesTheRecorder() throws Exception {
		List<AudioRecord> read = new CopyOnWriteArrayList<>();
		ShadowAudioRecord.setSourceProvider(r -> {
			read.add(r);
			return new ShadowAudioRecord.AudioRecordSource() {
				public int readInShortArray(short[] a, int offset, int size, boolean blocking) {
					for (long end = System.nanoTime() + 16000000; System.nanoTime() < end;);
					return size;
				}
			};
		});
		MicVolumeMonitor monitor = new MicVolumeMonitor();
		monitor.pause();
		monitor.start();
		Thread.sleep(100);
		monitor.start();
		Thread.sleep(100);
		// A new recorder replaced the first, and the first was released, leaving it uninitialised.
		assertNotSame(read.get(0), read.get(read.size() - 1));
		assertEquals(AudioRecord.STATE_UNINITIALIZED, read.get(0).getState());
		monitor.pause();
		monitor.onDestroy();
		// Puts the level-driven source back in place of the provider set above.
		mic();
	}

	@Test
	public void levelsMapToFrames() {
		MicLevels levels = new MicLevels(app);
		levels.setVolumeRange(100, 800);
		assertEquals(0, levels.getFrame(1));
		assertEquals(0, levels.getFrame(100));
		assertEquals(1, levels.getFrame(200));
		// 799 gives 699 * 7 / 700 = 6.99, truncated to 6.
		assertEquals(6, levels.getFrame(799));
		assertEquals(7, levels.getFrame(800));
		assertEquals(7, levels.getFrame(9000));
		levels.setVolumeRange(300, 300);
		// Equal levels never divide: 301 is above loud and gives 7 directly.
		assertEquals(7, levels.getFrame(301));
	}
}
