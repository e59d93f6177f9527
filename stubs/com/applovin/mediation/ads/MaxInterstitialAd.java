// Stand-in for AppLovin MAX's MaxInterstitialAd (loading and showing: see MaxFullscreenAd).
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends MaxFullscreenAd<MaxAdListener> {
    public MaxInterstitialAd(String adUnitId, Context context) {
        super(adUnitId, "interstitial", context);
    }
}
