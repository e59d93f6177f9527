// Stand-in for Google Mobile Ads' RewardedAd: loads when the device is online (a network error
// when not); a show reports shown, impression, a paid event, the reward, then dismissed, on the
// main thread.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

import standin.StandIn;

public class RewardedAd {
    /** What one impression earns, in micros of USD. */
    private static final long IMPRESSION_VALUE_MICROS = 20000;

    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
        StandIn.log("MobileAds", "rewarded load " + adUnitId);
        if (StandIn.online(context)) {
            StandIn.post(() -> loadCallback.onAdLoaded(new RewardedAd(adUnitId)));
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
     * shows it over the activity and fails a second show.
     */
    public void show(Activity activity, OnUserEarnedRewardListener onUserEarnedRewardListener) {
        StandIn.log("MobileAds", "rewarded show " + adUnitId);
        StandIn.post(() -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
            if (onPaidEventListener != null) {
                onPaidEventListener.onPaidEvent(new AdValue(IMPRESSION_VALUE_MICROS));
            }
            // Always 1 of "reward"; the SDK grants the ad unit's configured reward.
            onUserEarnedRewardListener.onUserEarnedReward(new RewardItem() {
                @Override
                public int getAmount() {
                    return 1;
                }

                @Override
                public String getType() {
                    return "reward";
                }
            });
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
