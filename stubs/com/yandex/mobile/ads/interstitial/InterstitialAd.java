// Stand-in for Yandex Mobile Ads' InterstitialAd: a loaded ad, shown once; the user closes it at once.
package com.yandex.mobile.ads.interstitial;

import android.app.Activity;

import com.yandex.mobile.ads.common.AdError;

import standin.StandIn;

public class InterstitialAd {
    private final String adUnitId;
    private InterstitialAdEventListener listener;
    private boolean shown = false;

    InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdEventListener(InterstitialAdEventListener listener) {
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
            StandIn.log("YandexAds", "interstitial " + adUnitId + " shown");
            // No impression or click is reported here, unlike Yandex Mobile Ads, which also
            // reports the impression.
            listener.onAdShown();
            StandIn.post(() -> {
                if (listener != null) {
                    listener.onAdDismissed();
                }
            });
        });
    }
}
