// Stand-in for Yandex Mobile Ads' Reward: what a rewarded ad gives once watched (the game reads
// only that it came).
package com.yandex.mobile.ads.rewarded;

public class Reward {
    Reward() {
    }
}
