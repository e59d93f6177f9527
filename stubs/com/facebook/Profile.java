// Stand-in for the Facebook SDK's Profile: the logged-in user's profile, set by a login.
package com.facebook;

public class Profile {
    private static Profile current = null;

    private final String id;

    public Profile(String id) {
        this.id = id;
    }

    public static synchronized Profile getCurrentProfile() {
        return current;
    }

    public static synchronized void setCurrentProfile(Profile profile) {
        current = profile;
    }

    public String getId() {
        return id;
    }
}
