/*
 * Robolectric tests of the menu's screens and actions. Each test starts FunMouth on its menu,
 * clicks menu buttons and sends Back through the activity. It then checks which view
 * SlideTransition shows and which activity or intent was started.
 */
package com.mivevan.funnymouth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioRecord;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.mivevan.TDP.TDP;
import com.mivevan.funnymouth.view.AboutUsView;
import com.mivevan.funnymouth.view.MenuView;
import com.mivevan.funnymouth.view.theme.CartoonMouthSelectionView;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
	@Rule
	public StartedMenus menus = new StartedMenus();
	ActivityController<FunMouth> c;
	FunMouth a;

	@Before
	public void start() {
		new MicLevels(RuntimeEnvironment.getApplication()).setVolumeRange(10, 1000);
		// touchedMenu is static, so it is reset before each start.
		MenuView.touchedMenu = false;
		c = menus.start();
		a = c.get();
	}

	@After
	public void end() {
		// Drops the recording source a test set, so later tests read the default one.
		ShadowAudioRecord.clearSource();
	}

	View screen() {
		return a.menu.slideTransition.getCurrentView();
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	void back() {
		// Both halves of the key press are sent, and the looper idles for a second so any slide
		// has ended.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	Intent click(int id) {
		a.findViewById(id).performClick();
		// Returns null when the click started no activity.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void aboutSlidesInAndBackSlidesItOut() {
		click(R.id.menu_button_app_info);
		assertTrue(screen() instanceof AboutUsView);
		// The 500 ms slide is still running right after the click and has ended after a second.
		assertTrue(a.menu.slideTransition.isAnimating());
		idle();
		assertFalse(a.menu.slideTransition.isAnimating());
		back();
		assertSame(a.menu, screen());
		assertFalse(a.isFinishing());
	}

	@Test
	public void cartoonThemesGridSlidesInAndBackReturns() {
		click(R.id.menu_button_cartoon_themes);
		assertTrue(screen() instanceof CartoonMouthSelectionView);
		idle();
		// a touch on the grid gives it the focus, so Back reaches the screen only through FunMouth
		a.findViewById(R.id.gridview).requestFocus();
		back();
		assertSame(a.menu, screen());
		assertFalse(a.isFinishing());
	}

	@Test
	public void otherActivitiesAndStoreIntents() {
		assertEquals(TDP.class.getName(), click(R.id.menu_button_real_mouth_themes).getComponent().getClassName());
		Intent more = click(R.id.menu_button_more_apps);
		assertEquals(MoreApps.class.getName(), more.getComponent().getClassName());
		// Other apps opens a store page directly. More apps goes through the MoreApps activity,
		// which fires the publisher search and finishes.
		assertEquals("market://details?id=com.example.otherapp", click(R.id.menu_button_other_apps).getDataString());
		MoreApps m = Robolectric.buildActivity(MoreApps.class, more).setup().get();
		assertEquals("market://search?q=pub:" + m.getString(R.string.publisher_name), shadowOf(m).getNextStartedActivity().getDataString());
		assertTrue(m.isFinishing());
	}

	// records read in the next 200 ms (other tests' activities may still be reading theirs)
	Set<AudioRecord> reads(Set<AudioRecord> read) throws InterruptedException {
		read.clear();
		Thread.sleep(200);
		return new HashSet<>(read);
	}

	@Test
	public void pauseStopsTheMicAndResumeStartsIt() throws Exception {
		Set<AudioRecord> read = ConcurrentHashMap.newKeySet();
		// Every AudioRecord that reads is recorded, so the sets show which recorders are alive.
		ShadowAudioRecord.setSourceProvider(r -> {
			read.add(r);
			return new ShadowAudioRecord.AudioRecordSource() {};
		});
		Set<AudioRecord> before = reads(read);
		c.pause();
		// Pausing stops the records read before, and resuming brings a record not read before. The
		// checks test containment rather than emptiness.
		assertFalse(reads(read).containsAll(before));
		c.resume();
		assertFalse(before.containsAll(reads(read)));
	}

	@Test
	public void backOnTheMenuFinishes() {
		back();
		// Back on the visible menu falls to the default handling, which finishes the activity.
		assertTrue(a.isFinishing());
	}
}
