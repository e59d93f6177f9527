package com.belvirex.toolkit.model;

/**
 * One ad unit of the Russian route: the network (a RussianAdChannel ordinal) and its unit id.
 */
public class RussianAdConfig {
    public int channel;
    public String id;

    public RussianAdConfig(int channel, String id) {
        this.channel = channel;
        this.id = id;
    }
}
