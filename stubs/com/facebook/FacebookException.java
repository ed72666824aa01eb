/* Stand-in for the Facebook SDK's FacebookException: the error a web dialog reports. */
package com.facebook;

public class FacebookException extends RuntimeException {
}
