package com.belvirex.toolkit.model;

import java.util.Map;

/**
 * A cup match group node: its players under "members", keyed by their push keys.
 */
public class Group {
    public Map<String, Member> members;
}
