package com.belvirex.toolkit.model;

/**
 * One row of a leaderboard list as the native side reads it: the rank (-1 when the player has no
 * score), the player's name and the score.
 */
public class RankItemData {
    public int rank;
    public String name;
    public int score;

    public RankItemData(int rank, String name, int score) {
        this.rank = rank;
        this.name = name;
        this.score = score;
    }
}
