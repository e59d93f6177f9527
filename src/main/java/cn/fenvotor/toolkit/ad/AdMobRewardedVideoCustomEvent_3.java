/*
 * Connects the Google Mobile Ads mediation interface to three loader classes, one per ad format:
 * banner, interstitial and rewarded. Each load method creates the loader for its format from the
 * configuration and callback, keeps the loader in a field and calls loadAd. A throwable of any
 * kind from that path is reported on the callback as an internal-error AdError and does not
 * propagate. Initialization does no work, and both version methods report 0.0.0.
 */
package cn.fenvotor.toolkit.ad;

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
import com.belvirex.toolkit.ad.BannerCustomEventLoader;
import com.belvirex.toolkit.ad.InterstitialCustomEventLoader;
import com.belvirex.toolkit.ad.RewardedCustomEventLoader;

import java.util.List;

/**
 * Prevents code shrinking from removing or renaming the class, as the mediation SDK creates
 * adapters by class name.
 */
@Keep
public class AdMobRewardedVideoCustomEvent_3 extends Adapter {

    /**
     * Domain of every AdError this class builds; it equals the simple class name.
     */
    protected static final String TAG = "AdMobRewardedVideoCustomEvent_3";

    /**
     * A new load of a format replaces that format's stored loader; the field keeps the current
     * loader reachable while this adapter is.
     */
    private BannerCustomEventLoader bannerLoader;
    private InterstitialCustomEventLoader interstitialLoader;
    private RewardedCustomEventLoader rewardedLoader;

    /**
     * The body is empty, so loads run without prior setup and depend only on their arguments.
     */
    @Override
    public void initialize(Context context, InitializationCompleteCallback initializationCompleteCallback,
                           List<MediationConfiguration> list) {
    }

    @Override
    public VersionInfo getSDKVersionInfo() {
        // Major, minor and micro are all 0.
        return new VersionInfo(0, 0, 0);
    }

    @Override
    public VersionInfo getVersionInfo() {
        return new VersionInfo(0, 0, 0);
    }

    @Override
    public void loadBannerAd(@NonNull MediationBannerAdConfiguration configuration, @NonNull MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> callback) {
        // Any Exception or Error from building or starting the loader ends here. The method then
        // reports it to the load callback as a failure instead of throwing it on.
        try {
            bannerLoader = new BannerCustomEventLoader(configuration, callback);
            bannerLoader.loadAd();
        } catch (Exception | Error e) {
            // The message is toString output, for example "java.lang.RuntimeException: timeout",
            // or just the class name when the message is null.
            callback.onFailure(new AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, String.valueOf(e), TAG));
        }
    }

    @Override
    public void loadInterstitialAd(@NonNull MediationInterstitialAdConfiguration configuration, @NonNull MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> callback) {
        try {
            // The callback is called here only on a throw; after loadAd returns normally, the
            // loader that holds it reports the result.
            interstitialLoader = new InterstitialCustomEventLoader(configuration, callback);
            interstitialLoader.loadAd();
        } catch (Exception | Error e) {
            callback.onFailure(new AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, String.valueOf(e), TAG));
        }
    }

    @Override
    public void loadRewardedAd(@NonNull MediationRewardedAdConfiguration configuration, @NonNull MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> callback) {
        try {
            // A throw from the constructor keeps the old rewarded loader in the field; a throw
            // from loadAd keeps the new one.
            rewardedLoader = new RewardedCustomEventLoader(configuration, callback);
            rewardedLoader.loadAd();
        } catch (Exception | Error e) {
            callback.onFailure(new AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, String.valueOf(e), TAG));
        }
    }
}
