// Stand-in for myTarget's Reward: what a rewarded ad gives once watched (the game reads only that
// it came).
package com.my.target.ads;

public class Reward {
    Reward() {
    }
}
