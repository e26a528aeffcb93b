// Stand-in for the Facebook SDK's SessionDefaultAudience: who may see what the app publishes.
package com.facebook;

public enum SessionDefaultAudience {
    /**
     * Only FRIENDS; the SDK's enum also has NONE, ONLY_ME and EVERYONE.
     */
    FRIENDS
}
