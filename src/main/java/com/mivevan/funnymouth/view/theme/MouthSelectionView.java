/*
 * Base layout for the mouth pickers: it holds the menu, forwards a tapped button's tag to it, and
 * handles the back and menu keys. Both paths first close the cartoon view's banner ad.
 */
package com.mivevan.funnymouth.view.theme;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.mivevan.funnymouth.view.MenuView;

public abstract class MouthSelectionView extends RelativeLayout{
	protected OnClickListener clickListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			closeAdMob();
			// The static flag lets only the first click through; it is set before the menu is
			// notified, so later clicks do nothing while it stays true.
			if (!MenuView.touchedMenu) { // view not touched yet
				MenuView.touchedMenu = true;
				menu.onMouthSelected(MouthSelectionView.this, (String)v.getTag());
			}
			Log.e("MouthSelection", "onClick");
		}
	};

	private MenuView menu;

	public MouthSelectionView(Context context, MenuView menu) {
		super(context);
		this.menu = menu;
		// Lets the view take focus, which it needs in order to receive onKeyDown.
		setFocusableInTouchMode(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
			case KeyEvent.KEYCODE_BACK:
				System.out.println("on key down");
				closeAdMob();
				menu.onReturn(this);
				return true;
			}
		}
		return false;
	}
	public void closeAdMob(){
		try {
			if(menu.cartoonMouthSelectionView != null && menu.cartoonMouthSelectionView.adView != null){
				menu.cartoonMouthSelectionView.adView.pause();
				menu.cartoonMouthSelectionView.adView.destroy();
			}
		} catch (Exception e) {
			
		}
	}
}
