/*
 * Fetches an interstitial for an AdMob mediation custom event and plays it on request. loadAd
 * reads the unit id from the server parameters and loads through InterstitialAd.load. On success
 * it keeps the ad, attaches a full-screen callback and then reports this object to the mediation.
 * The event callback the mediation returns receives opened, failed-to-show, impression, click and
 * closed events. A failed load goes straight to onFailure, and showAd plays the stored ad.
 */
package com.belvirex.toolkit.ad;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;

/**
 * Loads the interstitial unit named by the custom event's server parameter and shows it when the
 * mediation asks. Shows, impressions, clicks and closes go to the callback the mediation returned
 * on success.
 */
public class InterstitialCustomEventLoader implements MediationInterstitialAd {
    private final MediationInterstitialAdConfiguration configuration;
    private final MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> loadCallback;
    /**
     * Set from onSuccess at the end of onAdLoaded. The full-screen callbacks use it without a
     * check; they fire while showAd is running, which comes after the load has succeeded.
     */
    private MediationInterstitialAdCallback interstitialAdCallback;
    private InterstitialAd interstitialAd;

    public InterstitialCustomEventLoader(@NonNull MediationInterstitialAdConfiguration configuration, @NonNull MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> callback) {
        this.configuration = configuration;
        this.loadCallback = callback;
    }

    public void loadAd() {
        String adUnitId = configuration.getServerParameters().getString("parameter");
        InterstitialAd.load(configuration.getContext(), adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                interstitialAd = ad;
                // The content callback is attached before the mediation learns of the ad, so it is
                // already in place by the time the mediation can call showAd.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        interstitialAdCallback.onAdOpened();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        interstitialAdCallback.onAdFailedToShow(adError);
                    }

                    @Override
                    public void onAdImpression() {
                        interstitialAdCallback.reportAdImpression();
                    }

                    @Override
                    public void onAdClicked() {
                        interstitialAdCallback.reportAdClicked();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        interstitialAdCallback.onAdClosed();
                    }
                });
                interstitialAdCallback = loadCallback.onSuccess(InterstitialCustomEventLoader.this);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                loadCallback.onFailure(loadAdError);
            }
        });
    }

    @Override
    public void showAd(@NonNull Context context) {
        // Needs the ad stored by a successful load. The context must be an Activity because it is
        // cast for show.
        interstitialAd.show((Activity) context);
    }
}
