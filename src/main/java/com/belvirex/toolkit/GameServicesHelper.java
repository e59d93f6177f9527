package com.belvirex.toolkit;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.belvirex.toolkit.model.RankItemData;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;

/**
 * Play Games sign-in and leaderboards. The account is the one Google Sign-In last signed in; every
 * call takes its client from Games for that account, as GameSaveHelper does. Answers go through
 * FunctionLibrary's callbacks.
 */
public class GameServicesHelper {
    private static final int RC_SIGN_IN = 9001;
    // One page of scores, the most one leaderboard load returns.
    private static final int MAX_RESULTS = 25;
    // mode picks the leaderboard.
    private final String[] LEADERBOARD_IDS = {"leaderboard_mode_0", "leaderboard_mode_1"};

    /** Set by init; only then does onResume sign in again silently. */
    private boolean m_hasInit = false;
    /** The scores of the last centered or more load, which loadMoreScores extends. */
    private LeaderboardScoreBuffer m_lastScores = null;
    /** Ends a silent or a manual sign-in. */
    private final OnCompleteListener<GoogleSignInAccount> m_onSignInComplete = new OnCompleteListener<>() {
        @Override
        public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
            if (task.isSuccessful()) {
                onConnected(task.getResult());
            } else {
                FunctionLibrary.onAuthenticatedFailed();
            }
        }
    };

    public GameServicesHelper() {
    }

    /**
     * Signs in silently with the account that signed in before.
     */
    public void init() {
        m_hasInit = true;
        signInSilently();
    }

    private void signInSilently() {
        AppActivity app = FunctionLibrary.getAppActivity();
        if (app == null) {
            return;
        }
        try {
            GoogleSignIn.getClient(app, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).silentSignIn().addOnCompleteListener(m_onSignInComplete);
        } catch (Exception e) {
            FunctionLibrary.onAuthenticatedFailed();
        }
    }

    /**
     * Starts the sign-in screen; its result comes back through onActivityResult.
     */
    public void loginGameServicesManual() {
        AppActivity app = FunctionLibrary.getAppActivity();
        if (app == null) {
            FunctionLibrary.onAuthenticatedFailed();
            return;
        }
        try {
            Intent intent = GoogleSignIn.getClient(app, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).getSignInIntent();
            app.startActivityForResult(intent, RC_SIGN_IN);
        } catch (Exception e) {
            FunctionLibrary.onAuthenticatedFailed();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_SIGN_IN) {
            return;
        }
        // Any result but RESULT_OK means the user left the sign-in screen without signing in.
        if (resultCode != Activity.RESULT_OK) {
            FunctionLibrary.onAuthenticatedFailed();
            return;
        }
        GoogleSignIn.getSignedInAccountFromIntent(data).addOnCompleteListener(m_onSignInComplete);
    }

    /**
     * Reports the sign-in, then the player's name once the player is loaded.
     */
    private void onConnected(GoogleSignInAccount account) {
        AppActivity app = FunctionLibrary.getAppActivity();
        if (app == null) {
            return;
        }
        FunctionLibrary.onAuthenticatedSuc();
        Games.getPlayersClient(app, account).getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<>() {
            @Override
            public void onComplete(@NonNull Task<Player> task) {
                if (task.isSuccessful()) {
                    FunctionLibrary.onGetPlayServicesName(task.getResult().getDisplayName());
                }
            }
        });
    }

    public boolean isAuthenticated() {
        AppActivity app = FunctionLibrary.getAppActivity();
        return app != null && GoogleSignIn.getLastSignedInAccount(app) != null;
    }

    /** The leaderboards of the signed-in account, or null when no one is signed in. */
    private LeaderboardsClient leaderboards() {
        AppActivity app = FunctionLibrary.getAppActivity();
        if (app == null) {
            return null;
        }
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(app);
        if (account == null) {
            return null;
        }
        return Games.getLeaderboardsClient(app, account);
    }

    public void submitScore(int mode, int score) {
        try {
            LeaderboardsClient client = leaderboards();
            if (client != null) {
                client.submitScore(LEADERBOARD_IDS[mode], score);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Loads the page of scores around the player's rank (the top page when the player has none).
     * An empty list answers when no one is signed in or the load fails.
     */
    public void loadCenteredScores(final int mode, final int span) {
        try {
            LeaderboardsClient client = leaderboards();
            if (client == null) {
                FunctionLibrary.onLoadCenteredScores(mode, span, new ArrayList<RankItemData>());
                return;
            }
            client.loadPlayerCenteredScores(LEADERBOARD_IDS[mode], span, LeaderboardVariant.COLLECTION_PUBLIC, MAX_RESULTS)
                    .addOnCompleteListener(new OnCompleteListener<>() {
                        @Override
                        public void onComplete(@NonNull Task<AnnotatedData<LeaderboardsClient.LeaderboardScores>> task) {
                            FunctionLibrary.onLoadCenteredScores(mode, span, keepScores(task));
                        }
                    });
        } catch (Exception e) {
            FunctionLibrary.onLoadCenteredScores(mode, span, new ArrayList<RankItemData>());
        }
    }

    /**
     * Extends the scores of the last load by a page in the direction relation (0 next, 1 previous)
     * and answers the whole extended list. An empty list answers when nothing was loaded before.
     */
    public void loadMoreScores(final int mode, final int span, final int relation) {
        try {
            LeaderboardsClient client = leaderboards();
            if (client == null || m_lastScores == null) {
                FunctionLibrary.onLoadMoreScores(mode, span, relation, new ArrayList<RankItemData>());
                return;
            }
            client.loadMoreScores(m_lastScores, MAX_RESULTS, relation)
                    .addOnCompleteListener(new OnCompleteListener<>() {
                        @Override
                        public void onComplete(@NonNull Task<AnnotatedData<LeaderboardsClient.LeaderboardScores>> task) {
                            FunctionLibrary.onLoadMoreScores(mode, span, relation, keepScores(task));
                        }
                    });
        } catch (Exception e) {
            FunctionLibrary.onLoadMoreScores(mode, span, relation, new ArrayList<RankItemData>());
        }
    }

    /**
     * Loads the player's own rank and score; rank -1 and score 0 when there is none.
     */
    public void loadMyScore(final int mode, final int span) {
        try {
            AppActivity app = FunctionLibrary.getAppActivity();
            final GoogleSignInAccount account = app == null ? null : GoogleSignIn.getLastSignedInAccount(app);
            if (account == null) {
                FunctionLibrary.onLoadMyScore(mode, span, new RankItemData(-1, "", 0));
                return;
            }
            Games.getLeaderboardsClient(app, account)
                    .loadCurrentPlayerLeaderboardScore(LEADERBOARD_IDS[mode], span, LeaderboardVariant.COLLECTION_PUBLIC)
                    .addOnCompleteListener(new OnCompleteListener<>() {
                        @Override
                        public void onComplete(@NonNull Task<AnnotatedData<LeaderboardScore>> task) {
                            LeaderboardScore score = task.isSuccessful() ? task.getResult().get() : null;
                            if (score != null) {
                                FunctionLibrary.onLoadMyScore(mode, span, toRankItem(score));
                            } else {
                                FunctionLibrary.onLoadMyScore(mode, span, new RankItemData(-1, account.getDisplayName(), 0));
                            }
                        }
                    });
        } catch (Exception e) {
            FunctionLibrary.onLoadMyScore(mode, span, new RankItemData(-1, "", 0));
        }
    }

    /**
     * Keeps a successful load's buffer for paging, releasing the one it replaces, and returns its
     * rows; a failed load returns no rows and keeps the previous buffer.
     */
    private List<RankItemData> keepScores(Task<AnnotatedData<LeaderboardsClient.LeaderboardScores>> task) {
        List<RankItemData> list = new ArrayList<>();
        if (!task.isSuccessful()) {
            return list;
        }
        LeaderboardScoreBuffer buffer = task.getResult().get().getScores();
        for (int i = 0; i < buffer.getCount(); i++) {
            list.add(toRankItem(buffer.get(i)));
        }
        if (m_lastScores != null) {
            m_lastScores.release();
        }
        m_lastScores = buffer;
        return list;
    }

    private static RankItemData toRankItem(LeaderboardScore score) {
        return new RankItemData((int) score.getRank(), score.getScoreHolderDisplayName(), (int) score.getRawScore());
    }

    /**
     * After init, each return to the game signs in silently again, since the account may have
     * signed out meanwhile.
     */
    public void onResume() {
        if (m_hasInit) {
            signInSilently();
        }
    }

    public void onDestroy() {
        if (m_lastScores != null) {
            m_lastScores.release();
            m_lastScores = null;
        }
    }
}
