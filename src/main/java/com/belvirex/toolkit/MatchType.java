package com.belvirex.toolkit;

/**
 * The kinds of online match. The ordinal is the mode the native game passes to the match calls.
 */
public enum MatchType {
    MATCH_CUP_MATCH,
    MATCH_CLASSIC_MATCH
}
