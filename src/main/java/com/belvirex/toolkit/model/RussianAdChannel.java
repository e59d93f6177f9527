package com.belvirex.toolkit.model;

/**
 * The ad networks of the Russian route. RussianAdHelper reads a config's channel as this enum's
 * ordinal: 0 Yandex, 1 Unity, 2 VK (myTarget), 3 Bigo.
 */
public enum RussianAdChannel {
    YANDEX,
    UNITY,
    VK,
    BIGO
}
