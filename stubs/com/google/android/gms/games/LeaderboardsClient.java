// Stand-in for Play Games' LeaderboardsClient, with the leaderboard server in memory: every
// submitted score is kept; a time span ranks each player's best score submitted in it (higher
// first, an equal score ranked after the one submitted earlier). Loads need a network.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandIn;

public class LeaderboardsClient {
    /** Page directions of loadMoreScores. */
    static final int PAGE_NEXT = 0;
    static final int PAGE_PREV = 1;

    private static final Map<String, List<Submission>> BOARDS = new HashMap<>();

    private final Context context;
    private final GoogleSignInAccount account;

    LeaderboardsClient(Context context, GoogleSignInAccount account) {
        this.context = context;
        this.account = account;
    }

    public static class LeaderboardScores {
        private final LeaderboardScoreBuffer scores;

        LeaderboardScores(LeaderboardScoreBuffer scores) {
            this.scores = scores;
        }

        public LeaderboardScoreBuffer getScores() {
            return scores;
        }

        public void release() {
            scores.release();
        }
    }

    private static final class Submission {
        final String playerId;
        final String name;
        final long score;
        final long time;

        Submission(String playerId, String name, long score, long time) {
            this.playerId = playerId;
            this.name = name;
            this.score = score;
            this.time = time;
        }
    }

    public void submitScore(String leaderboardId, long score) {
        synchronized (BOARDS) {
            List<Submission> board = BOARDS.get(leaderboardId);
            if (board == null) {
                board = new ArrayList<>();
                BOARDS.put(leaderboardId, board);
            }
            board.add(new Submission(account.getId(), account.getDisplayName(), score, System.currentTimeMillis()));
        }
        StandIn.log("Leaderboards", leaderboardId + ": " + account.getId() + " submitted " + score);
    }

    /**
     * maxResults is not checked here, where Play Games accepts only 1 to 25; leaderboardCollection
     * only travels in the buffer, so every collection ranks all players alike.
     */
    public Task<AnnotatedData<LeaderboardScores>> loadPlayerCenteredScores(String leaderboardId, int span, int leaderboardCollection, int maxResults) {
        if (!GamesServer.reachable(context)) {
            return Task.failed(GamesServer.networkError());
        }
        List<Submission> ranked = ranked(leaderboardId, span);
        int position = indexOf(ranked, account.getId());
        // A player with no score in the span sees the top of the leaderboard.
        int from = position < 0 ? 0 : Math.max(0, Math.min(position - maxResults / 2, ranked.size() - maxResults));
        int to = Math.min(ranked.size(), from + maxResults);
        return Task.completed(new AnnotatedData<>(new LeaderboardScores(window(leaderboardId, span, leaderboardCollection, ranked, from, to))));
    }

    /** The new buffer holds the given one's window extended by up to maxResults in pageDirection. */
    public Task<AnnotatedData<LeaderboardScores>> loadMoreScores(LeaderboardScoreBuffer buffer, int maxResults, int pageDirection) {
        // maxResults is unchecked here too, unlike the 1 to 25 that Play Games accepts.
        if (!GamesServer.reachable(context)) {
            return Task.failed(GamesServer.networkError());
        }
        List<Submission> ranked = ranked(buffer.leaderboardId, buffer.span);
        int from = Math.min(buffer.from, ranked.size());
        int to = Math.min(buffer.from + buffer.getCount(), ranked.size());
        if (pageDirection == PAGE_NEXT) {
            to = Math.min(ranked.size(), to + maxResults);
        } else if (pageDirection == PAGE_PREV) {
            from = Math.max(0, from - maxResults);
        }
        return Task.completed(new AnnotatedData<>(new LeaderboardScores(window(buffer.leaderboardId, buffer.span, buffer.collection, ranked, from, to))));
    }

    /** The data is null when the player has no score in the span. */
    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int span, int leaderboardCollection) {
        if (!GamesServer.reachable(context)) {
            return Task.failed(GamesServer.networkError());
        }
        List<Submission> ranked = ranked(leaderboardId, span);
        int position = indexOf(ranked, account.getId());
        return Task.completed(new AnnotatedData<>(position < 0 ? null : score(ranked, position)));
    }

    private static LeaderboardScoreBuffer window(String leaderboardId, int span, int collection, List<Submission> ranked, int from, int to) {
        List<LeaderboardScore> scores = new ArrayList<>();
        for (int i = from; i < to; i++) {
            scores.add(score(ranked, i));
        }
        return new LeaderboardScoreBuffer(leaderboardId, span, collection, from, scores);
    }

    private static LeaderboardScore score(List<Submission> ranked, int index) {
        Submission best = ranked.get(index);
        return new LeaderboardScore(index + 1, best.score, best.name);
    }

    private static int indexOf(List<Submission> ranked, String playerId) {
        for (int i = 0; i < ranked.size(); i++) {
            if (ranked.get(i).playerId.equals(playerId)) {
                return i;
            }
        }
        return -1;
    }

    private static List<Submission> ranked(String leaderboardId, int span) {
        long since = spanStart(span);
        Map<String, Submission> best = new LinkedHashMap<>();
        synchronized (BOARDS) {
            List<Submission> board = BOARDS.get(leaderboardId);
            if (board != null) {
                for (Submission submission : board) {
                    Submission held = best.get(submission.playerId);
                    if (submission.time >= since && (held == null || submission.score > held.score)) {
                        best.put(submission.playerId, submission);
                    }
                }
            }
        }
        List<Submission> ranked = new ArrayList<>(best.values());
        ranked.sort((a, b) -> a.score != b.score ? Long.compare(b.score, a.score) : Long.compare(a.time, b.time));
        return ranked;
    }

    /**
     * Daily and weekly spans start at the device's local midnight and its locale's first weekday,
     * where Play Games resets them on Pacific time.
     */
    private static long spanStart(int span) {
        if (span == LeaderboardVariant.TIME_SPAN_ALL_TIME) {
            return Long.MIN_VALUE;
        }
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        if (span == LeaderboardVariant.TIME_SPAN_WEEKLY) {
            start.set(Calendar.DAY_OF_WEEK, start.getFirstDayOfWeek());
        }
        return start.getTimeInMillis();
    }
}
