// Stand-in for the Facebook SDK's AccessToken: the logged-in user's token, current until it
// expires (60 days after the login) or another login replaces it.
package com.facebook;

public class AccessToken {
    private static final long LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;
    private static AccessToken current = null;

    private final String userId;
    private final long expires;

    public AccessToken(String userId) {
        this.userId = userId;
        this.expires = System.currentTimeMillis() + LIFETIME_MS;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }
}
