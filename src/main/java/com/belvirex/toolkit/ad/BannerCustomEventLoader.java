/*
 * Fetches a banner for an AdMob mediation custom event. loadAd reads the unit id from the server
 * parameters, builds an AdView for the requested context and size, and starts a load whose
 * listener reports back. A successful load passes this object to the load callback, and the event
 * callback it returns receives opens, closes, impressions and clicks from then on. A failed load
 * goes to onFailure. getView hands the mediation the same AdView.
 */
package com.belvirex.toolkit.ad;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;

/**
 * Loads the banner unit named by the custom event's server parameter and hands it to the
 * mediation as its own banner. Everything the banner reports after the load goes to the callback
 * the mediation returned on success.
 */
public class BannerCustomEventLoader implements MediationBannerAd {
    private final MediationBannerAdConfiguration configuration;
    private final MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> loadCallback;
    /**
     * Null until the first successful load, so the listener drops any banner event that arrives
     * before then.
     */
    private MediationBannerAdCallback bannerAdCallback;
    private AdView adView;

    public BannerCustomEventLoader(@NonNull MediationBannerAdConfiguration configuration, @NonNull MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> callback) {
        this.configuration = configuration;
        this.loadCallback = callback;
    }

    public void loadAd() {
        String adUnitId = configuration.getServerParameters().getString("parameter");
        adView = new AdView(configuration.getContext());
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(configuration.getAdSize());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // onSuccess gives back the callback for later events, and storing it here is what
                // switches on the forwarding in the other listener methods.
                bannerAdCallback = loadCallback.onSuccess(BannerCustomEventLoader.this);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                loadCallback.onFailure(loadAdError);
            }

            @Override
            public void onAdOpened() {
                if (bannerAdCallback != null) {
                    bannerAdCallback.onAdOpened();
                }
            }

            @Override
            public void onAdClosed() {
                if (bannerAdCallback != null) {
                    bannerAdCallback.onAdClosed();
                }
            }

            @Override
            public void onAdImpression() {
                if (bannerAdCallback != null) {
                    bannerAdCallback.reportAdImpression();
                }
            }

            @Override
            public void onAdClicked() {
                if (bannerAdCallback != null) {
                    bannerAdCallback.reportAdClicked();
                }
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    @NonNull
    @Override
    public View getView() {
        // Holds the view only after loadAd has run; before that the field is still null.
        return adView;
    }
}
