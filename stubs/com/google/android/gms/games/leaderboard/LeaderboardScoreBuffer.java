// Stand-in for Play Games' LeaderboardScoreBuffer: a window of consecutive ranks of one leaderboard
// variant, which LeaderboardsClient.loadMoreScores extends.
package com.google.android.gms.games.leaderboard;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardScoreBuffer {
    public final String leaderboardId;
    public final int span;
    public final int collection;
    /** Index in the ranked list of the first score held. */
    public final int from;
    private final List<LeaderboardScore> scores;

    public LeaderboardScoreBuffer(String leaderboardId, int span, int collection, int from, List<LeaderboardScore> scores) {
        this.leaderboardId = leaderboardId;
        this.span = span;
        this.collection = collection;
        this.from = from;
        this.scores = new ArrayList<>(scores);
    }

    public int getCount() {
        return scores.size();
    }

    public LeaderboardScore get(int index) {
        return scores.get(index);
    }

    public void release() {
        scores.clear();
    }
}
