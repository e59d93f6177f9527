/*
 * Mediation adapter for Google Mobile Ads that serves banner, interstitial and rewarded requests
 * through separate loader classes. Each load method builds the loader for its format from the
 * request's configuration and callback, keeps it in a field and starts it. From then on the loader
 * answers the callback, unless building or starting it throws, in which case the adapter reports
 * an internal-error AdError itself. Initialization does no work, and both version queries report
 * 0.0.0.
 */
package com.belvirex.toolkit.ad;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VersionInfo;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;

import java.util.List;

/**
 * Together with the empty public constructor, this keeps the class whole through code shrinking,
 * so it can still be created by name.
 */
@Keep
public class AdGamCustomEvent extends Adapter {
    protected static final String TAG = "AdGamCustomEvent";

    /**
     * Each field holds the most recent loader of its format and stays reachable after the load
     * method returns; a new request of the same format replaces it.
     */
    private BannerCustomEventLoader bannerLoader;
    private InterstitialCustomEventLoader interstitialLoader;
    private RewardedCustomEventLoader rewardedLoader;

    @Keep public AdGamCustomEvent() { }

    @Override
    public void initialize(Context context, InitializationCompleteCallback initializationCompleteCallback, List<MediationConfiguration> list) {

    }

    @Override
    public VersionInfo getVersionInfo() {
        // Reports 0.0.0 for this adapter's own version.
        return new VersionInfo(0, 0, 0);
    }

    @Override
    public VersionInfo getSDKVersionInfo() {
        return new VersionInfo(0, 0, 0);
    }

    @Override
    public void loadBannerAd(@NonNull MediationBannerAdConfiguration adConfiguration, @NonNull MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> callback) {
        // Any Exception or Error from building or starting the loader stops here and reaches the
        // calling SDK only as a failure through the load callback.
        try {
            bannerLoader = new BannerCustomEventLoader(adConfiguration, callback);
            bannerLoader.loadAd();
        } catch (Exception e) {
            // String.valueOf gives the throwable's class and message; for example, an
            // IllegalStateException("bad id") becomes "java.lang.IllegalStateException: bad id",
            // with TAG as the error domain.
            callback.onFailure(new AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, String.valueOf(e), TAG));
        } catch (Error e) {
            callback.onFailure(new AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, String.valueOf(e), TAG));
        }
    }

    @Override
    public void loadInterstitialAd(@NonNull MediationInterstitialAdConfiguration adConfiguration, @NonNull MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> callback) {

        // Same guard as the banner path, applied to the interstitial loader.
        try {
            interstitialLoader = new InterstitialCustomEventLoader(adConfiguration, callback);
            interstitialLoader.loadAd();
        } catch (Exception e) {
            callback.onFailure(new AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, String.valueOf(e), TAG));
        } catch (Error e) {
            callback.onFailure(new AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, String.valueOf(e), TAG));
        }

    }

    @Override
    public void loadRewardedAd(@NonNull MediationRewardedAdConfiguration adConfiguration, @NonNull MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> callback) {
        // Same guard as the banner path, applied to the rewarded loader.
        try {
            rewardedLoader = new RewardedCustomEventLoader(adConfiguration, callback);
            rewardedLoader.loadAd();
        } catch (Exception e) {
            callback.onFailure(new AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, String.valueOf(e), TAG));
        } catch (Error e) {
            callback.onFailure(new AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, String.valueOf(e), TAG));
        }
    }

}
