// Stand-in for Google Sign-In's GoogleSignInOptions: what a sign-in asks for.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions("games");

    final String scope;

    private GoogleSignInOptions(String scope) {
        this.scope = scope;
    }
}
