/* Stand-in for the Facebook SDK's WebDialog: the feed and requests dialogs are plain dialogs listing what they
 * were given; accepting answers with a new post or request id, cancelling with FacebookOperationCanceledException. */
package com.facebook.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

public class WebDialog extends AlertDialog {
	static int ids;

	/**
	 * Lists the parameters as text instead of loading Facebook's page, and the ids it hands back
	 * come from a counter.
	 */
	WebDialog(final Builder b) {
		super(b.context);
		String text = "";
		for (String key : b.params.keySet())
			text += key + ": " + b.params.getString(key) + "\n";
		setTitle("Facebook");
		setMessage(text);
		DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == BUTTON_POSITIVE) {
					Bundle values = new Bundle();
					values.putString(b.result, "" + ++ids);
					b.listener.onComplete(values, null);
				} else
					b.listener.onComplete(null, new FacebookOperationCanceledException());
			}
		};
		setButton(BUTTON_POSITIVE, "Ok", click);
		setButton(BUTTON_NEGATIVE, "Cancel", click);
		setCancelable(false);
	}

	static class Builder {
		Context context;
		Bundle params = new Bundle();
		String result;
		OnCompleteListener listener;

		public WebDialog build() {
			return new WebDialog(this);
		}
	}

	public static class FeedDialogBuilder extends Builder {
		/**
		 * The session is ignored in this stub, unlike the SDK, whose dialog uses it to act for the
		 * logged-in user.
		 */
		public FeedDialogBuilder(Context context, Session session, Bundle params) {
			this.context = context;
			this.params = params;
			result = "post_id";
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}
	}

	public static class RequestsDialogBuilder extends Builder {
		public RequestsDialogBuilder(Context context, Session session) {
			this.context = context;
			result = "request";
		}

		public RequestsDialogBuilder setTitle(String title) {
			params.putString("title", title);
			return this;
		}

		public RequestsDialogBuilder setMessage(String message) {
			params.putString("message", message);
			return this;
		}

		public RequestsDialogBuilder setTo(String to) {
			params.putString("to", to);
			return this;
		}

		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}
	}

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}
}
