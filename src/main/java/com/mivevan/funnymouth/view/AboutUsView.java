/*
 * Shows the app name and the about text as one centred text screen that returns to the menu on
 * Back.
 */
package com.mivevan.funnymouth.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.mivevan.funnymouth.R;

public class AboutUsView extends TextView {
	private MenuView menu;

	public AboutUsView(Activity activity, MenuView menu) {
		super(activity);
		this.menu = menu;
		setText(activity.getString(R.string.app_name) + "\n\n" + activity.getString(R.string.about_text));
		setTextSize(20);
		setGravity(Gravity.CENTER);
		// lets this view get focus and the key events handled in onKeyDown
		setFocusableInTouchMode(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed after handing the screen back. Other keys return false, so FunMouth
		// reports them as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			menu.onReturn(this);
			return true;
		}
		return false;
	}
}
