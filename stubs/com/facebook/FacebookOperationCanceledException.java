// Stand-in for the Facebook SDK's FacebookOperationCanceledException: the user cancelled a dialog.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
}
