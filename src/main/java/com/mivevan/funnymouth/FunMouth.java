/*
 * Hosts the whole app in one activity. It sizes the mouth area from the display, builds a MenuView
 * that owns every screen, and forwards the lifecycle and activity results to it. Keys go through
 * whichever screen SlideTransition is showing.
 */
package com.mivevan.funnymouth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.mivevan.funnymouth.view.MenuView;

public class FunMouth extends Activity {
	/**
	 * These are shared as statics: MouthView draws every frame into width by height, and the tests
	 * reset adCounter to 0 before starting.
	 */
	public static int adCounter, width, height;
	MenuView menu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		height = getWindowManager().getDefaultDisplay().getHeight();
		// Width is one and a half heights, truncated, so a 481-pixel height gives 721. Both are
		// set before MenuView is built.
		width = (int) (height * 1.5);
		menu = new MenuView(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		menu.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		menu.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		menu.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		menu.onActivityResult(requestCode, resultCode, data);
	}

	// Keys go to the screen shown; Back on the visible menu leaves the app
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		View view = menu.slideTransition.getCurrentView();
		if (view == menu && menu.getMenuLayoutVisible())
			return super.onKeyDown(keyCode, event);
		// Back is reported handled even when the screen ignores it, so off the visible menu it
		// never reaches the default handling that finishes the activity.
		return view.onKeyDown(keyCode, event) || keyCode == KeyEvent.KEYCODE_BACK;
	}
}
