// Stand-in for Play Games' PlayersClient: the signed-in account's player, loaded from the server
// (the device needs a network).
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

public class PlayersClient {
    private final Context context;
    private final GoogleSignInAccount account;

    PlayersClient(Context context, GoogleSignInAccount account) {
        this.context = context;
        this.account = account;
    }

    public Task<Player> getCurrentPlayer() {
        if (!GamesServer.reachable(context)) {
            return Task.failed(GamesServer.networkError());
        }
        return Task.completed(GamesServer.player(account));
    }
}
