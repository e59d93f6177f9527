// Stand-in for Google Sign-In's GoogleSignInAccount: the account a user signed in with.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String name;

    GoogleSignInAccount(String name) {
        this.name = name;
    }

    /** The stand-in's accounts are known by their name, which also serves as their id. */
    public String getId() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    /** Stand-in accounts hold no tokens that could run out. */
    public boolean isExpired() {
        return false;
    }
}
