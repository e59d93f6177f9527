/*
 * Tests Google sign-in and leaderboards through FunctionLibrary and reads the outcomes from the
 * native callbacks that ShadowFunctionLibrary records. Each test starts with emptied server state,
 * reached by clearing static fields, and a freshly started device. signIn drives a manual login by
 * answering the sign-in screen with an account extra. The leaderboard test builds a 31-player
 * board and checks ranks, tie order and paging around the signed-in player.
 */
package com.belvirex.toolkit;

import static com.belvirex.toolkit.ShadowFunctionLibrary.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.belvirex.toolkit.model.RankItemData;
import com.facebook.AccessToken;
import com.facebook.Profile;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

/** Sign-in and leaderboards through FunctionLibrary and GameServicesHelper. */
@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {
    /** Empties the sign-in, Play Games, Facebook and database servers. */
    static void resetServers() {
        // The servers keep their state in static fields that outlive an activity, so without this,
        // accounts and scores would leak between tests.
        ReflectionHelpers.setStaticField(GoogleSignIn.class, "lastSignedIn", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(LeaderboardsClient.class, "BOARDS")).clear();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(SnapshotsClient.class, "SAVES")).clear();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FirebaseDatabase.class, "instances")).clear();
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    /** The user signs the account in on the Google sign-in screen. */
    static void signIn(String account) {
        FunctionLibrary.loginGameServicesManual();
        // The account name travels in the "account" extra of the result intent; the assertion
        // fails if no sign-in screen was started.
        assertTrue(Device.answer(Activity.RESULT_OK, new Intent().putExtra("account", account)));
        Device.idle(20);
    }

    @Before
    public void setUp() {
        // Servers are emptied before Device.start so the new activity never sees an earlier test's
        // data.
        resetServers();
        Device.start("");
    }

    @Test
    public void signInManuallyThenSilentlyAndCancel() {
        // No account has signed in yet, so the silent attempt fails.
        FunctionLibrary.initGameServices();
        Device.idle(50);
        assertTrue(ShadowFunctionLibrary.calls.contains("nativeOnAuthenticatedFailed"));
        assertFalse(FunctionLibrary.isAuthenticated());

        signIn("alice");
        assertTrue(FunctionLibrary.isAuthenticated());
        assertTrue(ShadowFunctionLibrary.calls.contains("nativeOnAuthenticatedSuc"));
        // last returns the arguments of the latest call to that callback; element 1 is the
        // player's name.
        assertEquals("alice", last("nativeonGetPlayServicesName")[1]);

        // The next start signs the same account in silently.
        Device.start("");
        FunctionLibrary.initGameServices();
        Device.idle(50);
        assertTrue(ShadowFunctionLibrary.calls.contains("nativeOnAuthenticatedSuc"));
        assertEquals("alice", last("nativeonGetPlayServicesName")[1]);

        // Cleared so that the final check sees only the cancelled attempt: a cancel reports one
        // failure and nothing else, even with an account extra.
        ShadowFunctionLibrary.clear();
        FunctionLibrary.loginGameServicesManual();
        Device.answer(Activity.RESULT_CANCELED, new Intent().putExtra("account", "bob"));
        Device.idle(50);
        assertEquals(List.of("nativeOnAuthenticatedFailed"), ShadowFunctionLibrary.calls);
    }

    @SuppressWarnings("unchecked")
    private static List<RankItemData> list(String callback) {
        // The ranking list is the last argument of the recorded callback.
        Object[] call = last(callback);
        return (List<RankItemData>) call[call.length - 1];
    }

    @Test
    public void leaderboardRanksBestScoresAndPages() {
        // Players p1..p30 score 100..3000, so before alice joins, pN holds rank 31 - N.
        for (int i = 1; i <= 30; i++) {
            signIn("p" + i);
            FunctionLibrary.submitScore(0, i * 100);
        }
        signIn("alice");
        // Ties p16's 1600, which came first; the lower 900 and the other mode's 5000 change nothing.
        FunctionLibrary.submitScore(0, 1600);
        FunctionLibrary.submitScore(0, 900);
        FunctionLibrary.submitScore(1, 5000);

        // The second argument is 2 on every load here; only the mode and the paging direction
        // change.
        FunctionLibrary.loadMyScore(0, 2);
        Device.idle(300);
        assertEquals("{rank=16, name=alice, score=1600}", ShadowFunctionLibrary.format(last("nativeOnLoadMyScore")[3]));

        // 25 around rank 16 of 31: ranks 4..28.
        FunctionLibrary.loadCenteredScores(0, 2);
        Device.idle(300);
        List<RankItemData> centered = list("nativeOnLoadCenteredScores");
        assertEquals(25, centered.size());
        // Ranks 1..15 are p30..p16, so rank r below 16 is p(31 - r): rank 4 is p27, and index 11
        // is rank 4 + 11 = 15, which is p16, with alice next at 16.
        assertEquals("{rank=4, name=p27, score=2700}", ShadowFunctionLibrary.format(centered.get(0)));
        assertEquals("{rank=15, name=p16, score=1600}", ShadowFunctionLibrary.format(centered.get(11)));
        assertEquals("alice", centered.get(12).name);

        // Direction 0 pages forward and adds ranks 29..31 to the 25 already loaded, giving 28 that
        // end with p1 at rank 31.
        FunctionLibrary.loadMoreScores(0, 2, 0);
        Device.idle(300);
        List<RankItemData> next = list("nativeOnLoadMoreScores");
        assertEquals(28, next.size());
        assertEquals("{rank=31, name=p1, score=100}", ShadowFunctionLibrary.format(next.get(27)));

        // Direction 1 pages back and adds ranks 1..3, which completes all 31.
        FunctionLibrary.loadMoreScores(0, 2, 1);
        Device.idle(300);
        List<RankItemData> previous = list("nativeOnLoadMoreScores");
        assertEquals(31, previous.size());
        assertEquals("{rank=1, name=p30, score=3000}", ShadowFunctionLibrary.format(previous.get(0)));
    }
}
