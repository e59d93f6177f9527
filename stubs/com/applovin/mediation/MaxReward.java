// Stand-in for AppLovin MAX's MaxReward: what a rewarded ad gives once watched (the game reads only
// that it came).
package com.applovin.mediation;

public class MaxReward {
    public MaxReward() {
    }
}
