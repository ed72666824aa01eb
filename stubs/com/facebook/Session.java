/* Stand-in for the Facebook SDK's Session: the login of the process, holding its access token. */
package com.facebook;

public class Session {
	public String token;

	public void closeAndClearTokenInformation() {
		token = null;
	}
}
