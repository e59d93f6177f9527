// Stand-in for Yandex Mobile Ads' RewardedAd: a loaded ad, shown once; the user watches it to the
// end, is rewarded and closes it.
package com.yandex.mobile.ads.rewarded;

import android.app.Activity;

import com.yandex.mobile.ads.common.AdError;

import standin.StandIn;

public class RewardedAd {
    private final String adUnitId;
    private RewardedAdEventListener listener;
    private boolean shown = false;

    RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdEventListener(RewardedAdEventListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        boolean again = shown;
        shown = true;
        StandIn.post(() -> {
            if (listener == null) {
                return;
            }
            if (again) {
                listener.onAdFailedToShow(new AdError("The ad has already been shown"));
                return;
            }
            StandIn.log("YandexAds", "rewarded " + adUnitId + " shown");
            listener.onAdShown();
            StandIn.post(() -> {
                if (listener != null) {
                    // This reward has no amount or type, unlike Yandex Mobile Ads, whose Reward
                    // gives both.
                    listener.onRewarded(new Reward());
                }
            });
            StandIn.post(() -> {
                if (listener != null) {
                    listener.onAdDismissed();
                }
            });
        });
    }
}
