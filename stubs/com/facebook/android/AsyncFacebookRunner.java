/* Stand-in for the Facebook SDK's AsyncFacebookRunner: answers a request on a background thread with the JSON of
 * the pages the stand-in's user likes, which are none until addLikedPage adds one. */
package com.facebook.android;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class AsyncFacebookRunner {
	static final ArrayList<String> likes = new ArrayList<String>();

	public AsyncFacebookRunner(Facebook fb) {
	}

	public static void addLikedPage(String id) {
		likes.add(id);
	}

	/**
	 * graphPath is ignored in this stub, so every request gets the liked pages, unlike the SDK,
	 * which asks Facebook for that Graph path.
	 */
	public void request(String graphPath, final RequestListener listener) {
		new Thread() {
			public void run() {
				JSONArray data = new JSONArray();
				for (String id : likes)
					data.put(new JSONObject(Collections.singletonMap("id", id)));
				listener.onComplete(new JSONObject(Collections.singletonMap("data", data)).toString(), null);
			}
		}.start();
	}

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}
}
