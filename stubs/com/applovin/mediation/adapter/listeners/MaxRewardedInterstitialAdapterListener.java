// Stand-in for AppLovin MAX's MaxRewardedInterstitialAdapterListener (a mediation adapter's
// listener; the project only passes it around and calls none of its members).
package com.applovin.mediation.adapter.listeners;

public interface MaxRewardedInterstitialAdapterListener {
}
