// Stand-in for Google Mobile Ads' InterstitialAd: loads when the device is online (a network error
// when not); a show reports shown, impression, a paid event, then dismissed, on the main thread.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;

import standin.StandIn;

public class InterstitialAd {
    /** What one impression earns, in micros of USD. */
    private static final long IMPRESSION_VALUE_MICROS = 10000;

    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;

    private InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
        StandIn.log("MobileAds", "interstitial load " + adUnitId);
        if (StandIn.online(context)) {
            StandIn.post(() -> loadCallback.onAdLoaded(new InterstitialAd(adUnitId)));
        } else {
            StandIn.post(() -> loadCallback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NETWORK_ERROR, "Network Error.", "com.google.android.gms.ads")));
        }
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
        this.onPaidEventListener = onPaidEventListener;
    }

    /**
     * Ignores the activity, needs no user to close the ad and allows repeat shows; the real SDK
     * shows it over the activity and fails a second show of the same ad.
     */
    public void show(Activity activity) {
        StandIn.log("MobileAds", "interstitial show " + adUnitId);
        StandIn.post(() -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
            if (onPaidEventListener != null) {
                onPaidEventListener.onPaidEvent(new AdValue(IMPRESSION_VALUE_MICROS));
            }
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
