package com.belvirex.toolkit.model;

import java.util.HashMap;
import java.util.Map;

/**
 * One player stored in a match group on Realtime Database. The no-argument constructor and the
 * public fields let the database read a node back into a Member.
 */
public class Member {
    public String name;
    public int score;

    public Member() {
    }

    public Member(String name, int score) {
        this.name = name;
        this.score = score;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> result = new HashMap<>();
        result.put("name", name);
        result.put("score", score);
        return result;
    }
}
