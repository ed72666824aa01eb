/* Stand-in for the Facebook SDK's FacebookOperationCanceledException: a web dialog the user cancelled. */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
}
