// Stand-in for Google Sign-In's GoogleSignInClient: the interactive sign-in is a screen started for
// result (the user's part), the silent one signs in the account that signed in before.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import standin.StandIn;

public class GoogleSignInClient {
    static final int SIGN_IN_REQUIRED = 4;
    static final int NETWORK_ERROR = 7;

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN).putExtra("scope", options.scope);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        Task<GoogleSignInAccount> task = new Task<>();
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null) {
            task.setException(new ApiException(SIGN_IN_REQUIRED, "SIGN_IN_REQUIRED"));
        } else if (!StandIn.online(context)) {
            task.setException(new ApiException(NETWORK_ERROR, "NETWORK_ERROR"));
        } else {
            task.setResult(account);
        }
        return task;
    }
}
