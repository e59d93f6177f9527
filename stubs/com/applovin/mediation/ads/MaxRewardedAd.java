// Stand-in for AppLovin MAX's MaxRewardedAd: one instance per ad unit; the reward comes between
// display and hide (loading and showing: see MaxFullscreenAd).
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends MaxFullscreenAd<MaxRewardedAdListener> {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private MaxRewardedAd(String adUnitId, Context context) {
        super(adUnitId, "rewarded", context);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Context context) {
        MaxRewardedAd instance = instances.get(adUnitId);
        if (instance == null) {
            instance = new MaxRewardedAd(adUnitId, context);
            instances.put(adUnitId, instance);
        }
        return instance;
    }

    @Override
    void onWatched(MaxAd shown) {
        notify(listener -> listener.onUserRewarded(shown, new MaxReward()));
    }
}
