/*
 * Tests pick a SocialData task through the EXTRA_SESSION_ID extra, or reach it from the menu's
 * pocket_change dialog. They then answer each alert dialog by its buttons and check the next
 * message, the started activity or the finish.
 */
package com.mivevan.funnymouth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.facebook.android.AsyncFacebookRunner;
import com.mivevan.funnymouth.view.SocialData;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Facebook tasks of SocialData on the Facebook stand-in, started from the menu's pocket-change dialog.
 * The stand-in's session lasts for the process, so each test starts logged out.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialDataTest {
	@Rule
	public StartedMenus menus = new StartedMenus();

	@Before
	public void logOut() {
		start(new Intent().putExtra("EXTRA_SESSION_ID", SocialData.TASK_LOGOUT));
	}

	static SocialData start(Intent intent) {
		SocialData sd = Robolectric.buildActivity(SocialData.class, intent).setup().get();
		// Idling runs the work the new activity posted, so its first dialog is up on return.
		shadowOf(Looper.getMainLooper()).idle();
		return sd;
	}

	/** Clicks pocket_change in the menu, then the dialog's picture; starts what it asks for. */
	SocialData fromMenu(int picture) {
		// A saved range makes the menu, not calibration, the first screen.
		new MicLevels(RuntimeEnvironment.getApplication()).setVolumeRange(10, 1000);
		FunMouth fm = menus.start().get();
		fm.findViewById(R.id.pocket_change).performClick();
		ShadowDialog.getLatestDialog().findViewById(picture).performClick();
		// The started intent carries the task the picture asked for.
		return start(shadowOf(fm).getNextStartedActivity());
	}

	static void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idling after the click lets the next dialog or started activity appear.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** The likes come on a background thread. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 500 tries 10 ms apart, about five seconds, idling the looper each time.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void likePageOpensThePageUnlessLiked() throws Exception {
		SocialData sd = fromMenu(R.id.aarti_1);
		// Accepts the login prompt. The page is not liked yet, so a view of the page is started
		// and the activity finishes.
		click(AlertDialog.BUTTON_POSITIVE);
		await(() -> shadowOf(sd).peekNextStartedActivity() != null);
		assertEquals("http://touch.facebook.com/pages/SampleStudioGames/YOUR_FACEBOOK_PAGE_ID",
				shadowOf(sd).getNextStartedActivity().getDataString());
		assertTrue(sd.isFinishing());

		AsyncFacebookRunner.addLikedPage("YOUR_FACEBOOK_PAGE_ID");
		// Now that the page is liked, a direct like-page start gives the already-liked message
		// instead of opening the page.
		start(new Intent().putExtra("EXTRA_SESSION_ID", SocialData.TASK_LIKEPAGE));
		await(() -> message().startsWith("You"));
		assertEquals("You already liked the page.", message());
	}

	@Test
	public void shareAcceptedIsDone() {
		SocialData sd = fromMenu(R.id.aarti_2);
		// Login comes first, then a dialog showing the store link, then the success message, whose
		// OK finishes the activity.
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(message().contains("link: https://play.google.com/store/apps/details?id=com.mivevan.funnymouth"));
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Shared successfully on the facebook.", message());
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(sd.isFinishing());
	}

	@Test
	public void inviteSent() {
		fromMenu(R.id.aarti_3);
		click(AlertDialog.BUTTON_POSITIVE);
		// After login, the invite dialog carries the invitation text, and OK sends it.
		assertTrue(message().contains("Come and make funny mouths with me!"));
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Successfully sent request to your friend.", message());
	}

	@Test
	public void refusedLoginFails() {
		start(new Intent().putExtra("EXTRA_SESSION_ID", SocialData.TASK_SHARELINK));
		// Refusing the login prompt gives the network failure message.
		click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Unable to process the request, please check WIFI or GPRS settings and try again later.", message());
	}

	@Test
	public void loginLastsUntilLogout() {
		Intent login = new Intent().putExtra("EXTRA_SESSION_ID", SocialData.TASK_LOGIN);
		start(login);
		AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
		click(AlertDialog.BUTTON_POSITIVE);
		start(login);
		// Still logged in, a second login start shows no new dialog; after logout it asks again.
		assertSame(asked, ShadowAlertDialog.getLatestAlertDialog());
		start(new Intent().putExtra("EXTRA_SESSION_ID", SocialData.TASK_LOGOUT));
		start(login);
		assertNotSame(asked, ShadowAlertDialog.getLatestAlertDialog());
	}
}
