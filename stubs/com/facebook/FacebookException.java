// Stand-in for the Facebook SDK's FacebookException: an error met while talking to Facebook.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException() {
    }

    public FacebookException(String message) {
        super(message);
    }
}
