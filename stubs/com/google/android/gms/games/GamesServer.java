// Part of the Play Games stand-in: what its clients share about reaching the server and who plays.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;

import standin.StandIn;

final class GamesServer {
    static final int NETWORK_ERROR = 7;

    private GamesServer() {
    }

    static boolean reachable(Context context) {
        return StandIn.online(context);
    }

    static ApiException networkError() {
        return new ApiException(NETWORK_ERROR, "NETWORK_ERROR");
    }

    static Player player(GoogleSignInAccount account) {
        return new Player(account.getDisplayName());
    }
}
