/*
 * Robolectric tests of the interstitial and banner ads around the menu. Each test starts FunMouth
 * through the StartedMenus rule and idles the main looper forward so the ad loads report.
 */
package com.mivevan.funnymouth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	Context app = RuntimeEnvironment.getApplication();
	@Rule
	public StartedMenus menus = new StartedMenus();

	@Before
	public void menuFirst() {
		// A saved range makes the app open on the menu instead of calibration. adCounter is static
		// and would otherwise carry over between tests.
		new MicLevels(app).setVolumeRange(100, 1000);
		FunMouth.adCounter = 0;
	}

	FunMouth start() {
		return menus.start().get();
	}

	/** Lets the ads' loads, a second long, report. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void interstitialShowsFromTheThirdActionOnceLoaded() {
		ActivityController<FunMouth> c = menus.start();
		View otherApps = c.get().findViewById(R.id.menu_button_other_apps);
		// Three rounds of the same action: no dialog may show before any of them, and after the
		// third the interstitial dialog is up and adCounter is back to 0.
		for (int i = 0; i < 3; i++) {
			assertNull(ShadowDialog.getLatestDialog());
			otherApps.performClick();
			c.pause().resume();
			idle();
		}
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, FunMouth.adCounter);
	}

	@Test
	public void bannersShowOnceLoadedWithTheLocationAndNoneOffline() {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(12);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, l);
		FunMouth a = start();
		// View id 1 is the mouth screen's banner; both banners stay GONE until their loads report.
		View menuAd = a.findViewById(R.id.ad), mouthAd = a.findViewById(1);
		assertEquals(View.GONE, menuAd.getVisibility());
		assertEquals(View.GONE, mouthAd.getVisibility());
		idle();
		assertEquals(View.VISIBLE, menuAd.getVisibility());
		assertEquals(View.VISIBLE, mouthAd.getVisibility());
		// Once the banners show, the stored mouth height is below the full display height.
		assertTrue(FunMouth.height < a.getWindowManager().getDefaultDisplay().getHeight());

		// without a last known location the request carries the one saved before
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
		AdView ad = start().findViewById(R.id.ad);
		assertEquals(12, ad.getAdRequest().getLocation().getLatitude(), 0);

		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		a = start();
		idle();
		assertEquals(View.GONE, a.findViewById(R.id.ad).getVisibility());
		// Offline, the menu banner never appears and the mouth banner view is not created at all.
		assertNull(a.findViewById(1));
	}
}
