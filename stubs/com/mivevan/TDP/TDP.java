/* Stand-in for the real mouth themes (com.mivevan.TDP.TDP), another part of the maker's software that is not here:
   it only says so; Back closes it. */
package com.mivevan.TDP;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class TDP extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("Real mouth themes: a stand-in, the real ones are not part of this app.");
		setContentView(text);
	}
}
