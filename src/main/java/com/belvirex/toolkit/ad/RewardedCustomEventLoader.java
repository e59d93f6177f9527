/*
 * Fetches a rewarded ad for an AdMob mediation custom event and plays it on request, in the same
 * way as the interstitial loader. After a successful RewardedAd.load the ad is kept and given a
 * full-screen callback that forwards opened, failed-to-show, impression, click and closed events.
 * Only then is it reported to the mediation, whose returned event callback receives those events.
 * showAd plays the ad and passes each earned reward to that callback.
 */
package com.belvirex.toolkit.ad;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Loads the rewarded unit named by the custom event's server parameter and shows it when the
 * mediation asks. Shows, impressions, clicks, rewards and closes go to the callback the mediation
 * returned on success.
 */
public class RewardedCustomEventLoader implements MediationRewardedAd {
    private final MediationRewardedAdConfiguration configuration;
    private final MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> loadCallback;
    /**
     * Assigned from onSuccess in onAdLoaded. Every forward, including the reward listener in
     * showAd, uses it without a null check, so each one relies on a successful load having come
     * first.
     */
    private MediationRewardedAdCallback rewardedAdCallback;
    private RewardedAd rewardedAd;

    public RewardedCustomEventLoader(@NonNull MediationRewardedAdConfiguration configuration, @NonNull MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> callback) {
        this.configuration = configuration;
        this.loadCallback = callback;
    }

    public void loadAd() {
        String adUnitId = configuration.getServerParameters().getString("parameter");
        RewardedAd.load(configuration.getContext(), adUnitId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                rewardedAd = ad;
                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        rewardedAdCallback.onAdOpened();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        rewardedAdCallback.onAdFailedToShow(adError);
                    }

                    @Override
                    public void onAdImpression() {
                        rewardedAdCallback.reportAdImpression();
                    }

                    @Override
                    public void onAdClicked() {
                        rewardedAdCallback.reportAdClicked();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        rewardedAdCallback.onAdClosed();
                    }
                });
                // The returned callback is stored after the content callback is attached, and no
                // event reaches it before the mediation calls showAd.
                rewardedAdCallback = loadCallback.onSuccess(RewardedCustomEventLoader.this);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                loadCallback.onFailure(loadAdError);
            }
        });
    }

    @Override
    public void showAd(@NonNull Context context) {
        // The SDK's reward item is passed unchanged to onUserEarnedReward. The context is cast, so
        // it must be an Activity.
        rewardedAd.show((Activity) context, rewardItem -> rewardedAdCallback.onUserEarnedReward(rewardItem));
    }
}
