// Stand-in for Google Sign-In's GoogleSignIn: keeps the account last signed in on this device. The
// sign-in screen is the user's part: its result carries the chosen account in the extra "account".
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import standin.StandIn;

public final class GoogleSignIn {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String EXTRA_ACCOUNT = "account";
    private static final int SIGN_IN_CANCELLED = 12501;

    private static GoogleSignInAccount lastSignedIn = null;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedIn;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT);
        if (name == null || name.isEmpty()) {
            return Task.failed(new ApiException(SIGN_IN_CANCELLED, "SIGN_IN_CANCELLED"));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(name);
        synchronized (GoogleSignIn.class) {
            lastSignedIn = account;
        }
        StandIn.log("GoogleSignIn", "signed in " + name);
        return Task.completed(account);
    }
}
