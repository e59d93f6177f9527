/*
 * Tests online matches through FunctionLibrary, whose calls go through RealtimeDatabaseLibrary to
 * the database; the database's static instances map is emptied before each test. play joins one
 * player, then checks that its score and name changes come back in the ranking callback. The other
 * tests check how seats fill groups of four, that a removed listener stops updates, that joins
 * wait for goOnline and that low memory delays going online.
 */
package com.belvirex.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** Online matches: FunctionLibrary's match calls through RealtimeDatabaseLibrary to Match. */
@RunWith(RobolectricTestRunner.class)
public class MatchTest {
    @Before
    public void emptyDatabases() {
        Map<?, ?> instances = ReflectionHelpers.getStaticField(FirebaseDatabase.class, "instances");
        instances.clear();
        Device.start("");
    }

    private static Object[] join(int mode, String matchId, String name, int score) {
        // Joins, idles 100 ms and returns the arguments of the latest join success, or null if
        // there is none.
        FunctionLibrary.joinMatch(mode, matchId, name, score);
        Device.idle(100);
        return ShadowFunctionLibrary.last("nativeOnJoinMatchSuc");
    }

    private static String ranking() {
        // Argument 2 of the latest ranking update is the list, formatted as key, rank, name and
        // score.
        return ShadowFunctionLibrary.format(ShadowFunctionLibrary.last("nativeOnUpdateMatchRankData")[2]);
    }

    /** Joins, then sees its own score and name changes in the ranking the listener sends. */
    private static void play(int mode, String matchId) {
        FunctionLibrary.goOnline();
        Object[] joined = join(mode, matchId, "alice", 300);
        assertEquals(mode, joined[1]);
        String group = matchId + "/group1";
        // Join success carries the mode, the group path and the player's key at indexes 1 to 3;
        // the key has 20 characters.
        String key = (String) joined[3];
        assertEquals(group, joined[2]);
        assertEquals(20, key.length());
        // The join alone already produces a ranking update, before any listener is added.
        assertEquals("[{key=" + key + ", rank=1, name=alice, score=300}]", ranking());

        FunctionLibrary.addMatchListener(mode, group);
        FunctionLibrary.submitMatchScore(mode, group, key, 450);
        Device.idle(100);
        assertEquals("[{key=" + key + ", rank=1, name=alice, score=450}]", ranking());
        FunctionLibrary.changeUserName(mode, group, key, "bob");
        Device.idle(100);
        assertEquals("[{key=" + key + ", rank=1, name=bob, score=450}]", ranking());
    }

    @Test
    public void classicMatch() {
        play(MatchType.MATCH_CLASSIC_MATCH.ordinal(), "classic_1");
    }

    @Test
    public void cupMatchKeepsMembersUnderMembers() {
        play(MatchType.MATCH_CUP_MATCH.ordinal(), "cup_1");
    }

    @Test
    public void seatsFillGroupsOfFourAndListenersCanBeRemoved() {
        FunctionLibrary.goOnline();
        // Seats 1 to 4 fill group1, and seat 5 opens group2, where p5 stands alone at rank 1.
        for (int seat = 1; seat <= 5; seat++) {
            Object[] joined = join(1, "classic_2", "p" + seat, seat);
            assertEquals(seat <= 4 ? "classic_2/group1" : "classic_2/group2", joined[2]);
        }
        String key = (String) ShadowFunctionLibrary.last("nativeOnJoinMatchSuc")[3];
        assertEquals("[{key=" + key + ", rank=1, name=p5, score=5}]", ranking());

        // Calls are cleared after the removal so that an earlier update cannot pass the null
        // check.
        FunctionLibrary.removeMatchListener(1, "classic_2/group2");
        ShadowFunctionLibrary.clear();
        FunctionLibrary.submitMatchScore(1, "classic_2/group2", key, 9);
        Device.idle(100);
        assertNull(ShadowFunctionLibrary.last("nativeOnUpdateMatchRankData"));
    }

    @Test
    public void joinsWaitForGoOnlineOneAtATime() {
        // Both joins are made before goOnline, and neither succeeds within 300 ms.
        FunctionLibrary.joinMatch(1, "classic_3", "alice", 1);
        FunctionLibrary.joinMatch(1, "classic_3", "bob", 2);
        Device.idle(300);
        assertNull(ShadowFunctionLibrary.last("nativeOnJoinMatchSuc"));

        FunctionLibrary.goOnline();
        Device.idle(100);
        // The second join was turned away while the first one waited.
        assertEquals(1, ShadowFunctionLibrary.calls.stream().filter(c -> c.startsWith("nativeOnJoinMatchSuc")).count());
    }

    @Test
    public void lowMemoryDelaysGoingOnline() {
        // After onLowMemory, the first goOnline leaves firstGoOnline false.
        Device.controller.get().onLowMemory();
        FunctionLibrary.goOnline();
        assertFalse(FunctionLibrary.m_realtimeDatabaseLib.firstGoOnline);
        FunctionLibrary.goOnline();
        FunctionLibrary.joinMatch(1, "classic_4", "alice", 1);
        // No success by 7000 ms; by 8500 ms the delayed go-online has let the queued join through.
        Device.idle(7000);
        assertNull(ShadowFunctionLibrary.last("nativeOnJoinMatchSuc"));
        Device.idle(1500);
        assertEquals("classic_4/group1", ShadowFunctionLibrary.last("nativeOnJoinMatchSuc")[2]);
    }
}
