/*
 * Robolectric tests of the remove-ads purchase. Billing.answer sets what the store replies, and a
 * click on removeAd goes through a built Billing activity whose result is handed back to FunMouth.
 * The tests then check the saved flag, the removeAd button and both banners.
 */
package com.mivevan.funnymouth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.android.vending.billing.Billing;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {
	Context app = RuntimeEnvironment.getApplication();
	@Rule
	public StartedMenus menus = new StartedMenus();
	FunMouth menu;

	void startMenu() {
		Billing.answer(false, 1);
		new MicLevels(app).setVolumeRange(10, 1000);
		menu = menus.start().get();
		// Setting the range first opens the menu instead of calibration. The idle lets the banners
		// reach VISIBLE, so their hiding can be seen later.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // banners load
	}

	boolean flag() {
		// Reads the same preference that saveState writes, and gives false when it is absent.
		return app.getSharedPreferences(app.getString(R.string.IN_APP_PREF_NAME), 0).getBoolean(app.getString(R.string.IN_APP_ID_REMOVE_ADS), false);
	}

	/** Taps removeAd with the store set to answer code, and hands the store's result back to FunMouth. */
	void pay(int code) {
		Billing.answer(false, code);
		menu.findViewById(R.id.removeAd).performClick();
		Intent buy = shadowOf(menu).getNextStartedActivityForResult().intent;
		Activity store = Robolectric.buildActivity(Billing.class, buy).setup().get();
		// The store's result code and intent go back through FunMouth.onActivityResult, the path a
		// finished purchase takes.
		shadowOf(menu).receiveResult(buy, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
	}

	void assertRemoved() {
		assertTrue(flag());
		assertEquals(View.GONE, menu.findViewById(R.id.removeAd).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.ad).getVisibility());
		assertEquals(View.GONE, menu.findViewById(1).getVisibility());
	}

	@Test
	public void splashHandsOverOnceTheCheckEnds() throws Exception {
		Billing.answer(false, 1);
		ActivityController<Splash> c = Robolectric.buildActivity(Splash.class).setup();
		Intent next = null;
		// Polls up to 60 times, 100 ms apart, idling the looper each time, until Splash starts
		// FunMouth.
		for (int i = 0; i < 60 && next == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(c.get()).getNextStartedActivity();
		}
		assertEquals(FunMouth.class.getName(), next.getComponent().getClassName());
		assertTrue(c.get().isFinishing());
		c.destroy();
	}

	@Test
	public void unpaidChangesNothingThenBoughtRemovesAds() {
		startMenu();
		// Code 1 changes nothing; code 0 saves the flag and hides the button and banners.
		pay(1);
		assertFalse(flag());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.removeAd).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.ad).getVisibility());
		pay(0);
		assertRemoved();
		// the next start skips the check
		ActivityController<Splash> c = Robolectric.buildActivity(Splash.class).setup();
		// Splash leaves purchse null once the flag is saved.
		assertNull(c.get().purchse);
		c.destroy();
	}

	@Test
	public void alreadyOwnedRemovesAds() {
		startMenu();
		// Code 7 also ends with ads removed.
		pay(7);
		assertRemoved();
	}

	@Test
	public void noNetworkShowsTheFailureMessage() {
		startMenu();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		menu.findViewById(R.id.removeAd).performClick();
		// With no active network, the click starts no store activity and shows the failure dialog
		// instead.
		assertNull(shadowOf(menu).getNextStartedActivityForResult());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("WIFI or GPRS"));
	}
}
