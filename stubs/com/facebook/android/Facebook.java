/* Stand-in for the Facebook SDK's Facebook class: logs in through a plain dialog to one session for the whole
 * process, so a login outlives the activity that made it. */
package com.facebook.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.Session;

public class Facebook {
	static final Session session = new Session();

	public Facebook(String appId) {
	}

	public boolean isSessionValid() {
		return session.token != null;
	}

	public void authorize(Activity activity, String[] permissions, int activityCode, final DialogListener listener) {
		DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					session.token = "token" + System.currentTimeMillis();
					listener.onComplete(new Bundle());
				} else
					listener.onCancel();
			}
		};
		new AlertDialog.Builder(activity).setTitle("Facebook").setMessage("Log in to Facebook?")
				.setPositiveButton("Log in", click).setNegativeButton("Cancel", click).setCancelable(false).show();
	}

	/**
	 * Does nothing in this stub, unlike the SDK, where it completes a login handed over to the
	 * Facebook app; here the dialog has already answered.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public String getAccessToken() {
		return session.token;
	}

	public void setShouldAutoPublishInstall(boolean value) {
	}

	public Session getSession() {
		return session;
	}

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
