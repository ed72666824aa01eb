/* Stand-in for the Google Mobile Ads SDK's AdRequest: holds the location the request was built with. */
package com.google.android.gms.ads;

import android.location.Location;

public class AdRequest {
	Location location;

	public Location getLocation() {
		return location;
	}

	public static class Builder {
		AdRequest request = new AdRequest();

		public Builder setLocation(Location location) {
			request.location = location;
			return this;
		}

		/**
		 * Dropped here; the SDK sends this tag with requests.
		 */
		public Builder tagForChildDirectedTreatment(boolean tag) {
			return this;
		}

		public AdRequest build() {
			return request;
		}
	}
}
