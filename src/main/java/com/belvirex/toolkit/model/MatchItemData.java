package com.belvirex.toolkit.model;

/**
 * One player of a match group as the native ranking list reads it.
 */
public class MatchItemData {
    public String key;
    public int rank;
    public String name;
    public int score;

    public MatchItemData(String key, int rank, String name, int score) {
        this.key = key;
        this.rank = rank;
        this.name = name;
        this.score = score;
    }
}
