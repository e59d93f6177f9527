/*
 * Builds both matches once, in the constructor, each with its MatchType ordinal as mode, the
 * shared member count and its own database. Start, online and offline calls reach every match.
 * Every other call is routed by mode through getMatch, so a mode outside 0 to 1 does nothing.
 */
package com.belvirex.toolkit;

/**
 * Holds one Match for each MatchType and passes FunctionLibrary's match calls to the Match of the
 * given mode (the MatchType ordinal). An unknown mode is ignored.
 */
public class RealtimeDatabaseLibrary {

    private static final String CUP_MATCH_DATABASE = "https://cup-match-db.example";
    private static final String CLASSIC_MATCH_DATABASE = "https://classic-match-db.example";
    /**
     * The same member count is passed to both matches.
     */
    private static final int MEMBER_COUNT = 4;

    // Cleared by FunctionLibrary.goOnline on its first call, which starts the matches.
    public boolean firstGoOnline = true;

    /**
     * One slot per MatchType, indexed by ordinal; the constructor fills both slots, so the loops
     * below never meet a null entry.
     */
    private final Match[] m_matches = new Match[MatchType.values().length];

    public RealtimeDatabaseLibrary() {
        m_matches[MatchType.MATCH_CUP_MATCH.ordinal()] = new Match(MatchType.MATCH_CUP_MATCH.ordinal(), MEMBER_COUNT, CUP_MATCH_DATABASE);
        m_matches[MatchType.MATCH_CLASSIC_MATCH.ordinal()] = new Match(MatchType.MATCH_CLASSIC_MATCH.ordinal(), MEMBER_COUNT, CLASSIC_MATCH_DATABASE);
    }

    /**
     * Bounds check before indexing: with two types, a mode of 2 or -1 returns null and the caller
     * drops the request instead of throwing ArrayIndexOutOfBoundsException.
     */
    private Match getMatch(int mode) {
        if (mode < 0 || mode >= m_matches.length) {
            return null;
        }
        return m_matches[mode];
    }

    /**
     * Start, online and offline calls go to every match in ordinal order, cup first, with no mode
     * check.
     */
    public void startOnline() {
        for (Match match : m_matches) {
            match.startOnline();
        }
    }

    public void goOnline() {
        for (Match match : m_matches) {
            match.goOnline();
        }
    }

    public void goOffline() {
        for (Match match : m_matches) {
            match.goOffline();
        }
    }

    public void submitMatchScore(int mode, String groupPath, String uniqueKey, int score) {
        Match match = getMatch(mode);
        if (match != null) {
            match.submitMatchScore(groupPath, uniqueKey, score);
        }
    }

    public void addMatchListener(int mode, String path) {
        Match match = getMatch(mode);
        if (match != null) {
            match.addListener(path);
        }
    }

    public void removeMatchListener(int mode, String path) {
        Match match = getMatch(mode);
        if (match != null) {
            match.removeListener(path);
        }
    }

    public void joinMatch(int mode, String matchId, String userName, int score) {
        Match match = getMatch(mode);
        if (match != null) {
            match.joinMatch(matchId, userName, score);
        }
    }

    public void changeUserName(int mode, String groupPath, String uniqueKey, String userName) {
        Match match = getMatch(mode);
        if (match != null) {
            match.changeUserName(groupPath, uniqueKey, userName);
        }
    }
}
