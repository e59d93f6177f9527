/*
 * Acts as a Google Mobile Ads mediation adapter that passes banner, interstitial and rewarded load
 * requests to three loader classes from the com.belvirex toolkit package. Each load method builds
 * a new loader from the SDK's configuration and callback, stores it in the matching field and
 * calls loadAd. Anything thrown along the way becomes an internal-error AdError on that same
 * callback. Both version queries answer 0.0.0, and initialize does nothing.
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
 * Admob
 */
@Keep
public class AdMobRewardedVideoCustomEvent_5 extends Adapter {
    /**
     * Used as the domain of each AdError this class sends, so a failure names this adapter; the
     * numeric suffix tells it apart from the sibling adapters in this package.
     */
    protected static final String TAG = "AdMobRewardedVideoCustomEvent_5";

    /**
     * One field per ad format holds the loader of the latest request; a new request overwrites it,
     * and the field keeps that loader reachable after the load method returns.
     */
    private BannerCustomEventLoader bannerLoader;
    private InterstitialCustomEventLoader interstitialLoader;
    private RewardedCustomEventLoader rewardedLoader;

    @Override
    public void initialize(Context context, InitializationCompleteCallback onCompleteListener, List<MediationConfiguration> configurations) {

    }

    /**
     * Each Integer.parseInt("0") gives 0, so the adapter version reported is 0.0.0.
     */
    @Override
    public VersionInfo getVersionInfo() {
        // Returns a mocked version number.
        int major = Integer.parseInt("0");
        int minor = Integer.parseInt("0");
        int micro = Integer.parseInt("0");
        return new VersionInfo(major, minor, micro);
    }

    /**
     * Built the same way as getVersionInfo, so the SDK version is also 0.0.0.
     */
    @Override
    public VersionInfo getSDKVersionInfo() {
        // Returns a mocked version number.
        int major = Integer.parseInt("0");
        int minor = Integer.parseInt("0");
        int micro = Integer.parseInt("0");
        return new VersionInfo(major, minor, micro);
    }

    @Override
    public void loadBannerAd(@NonNull MediationBannerAdConfiguration adConfiguration, @NonNull MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> callback) {
        // The catch covers Error as well as Exception, so even a linkage failure while building
        // the loader reaches the SDK only as a failure through the load callback.
        try {
            // If the constructor throws, the assignment never runs and bannerLoader keeps the
            // loader from the previous banner request.
            bannerLoader = new BannerCustomEventLoader(adConfiguration, callback);
            bannerLoader.loadAd();
        } catch (Exception | Error e) {
            // String.valueOf(e) gives the throwable's class name and, when present, its message,
            // for example a NoClassDefFoundError name followed by a colon and the missing class.
            callback.onFailure(new AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, String.valueOf(e), TAG));
        }
    }

    @Override
    public void loadInterstitialAd(@NonNull MediationInterstitialAdConfiguration adConfiguration, @NonNull MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> callback) {
        // Uses the same build, store and start steps as loadBannerAd, and maps any Exception or
        // Error to one onFailure call on the interstitial callback.
        try {
            interstitialLoader = new InterstitialCustomEventLoader(adConfiguration, callback);
            interstitialLoader.loadAd();
        } catch (Exception | Error e) {
            callback.onFailure(new AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, String.valueOf(e), TAG));
        }
    }

    @Override
    public void loadRewardedAd(@NonNull MediationRewardedAdConfiguration adConfiguration, @NonNull MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> callback) {
        try {
            // The field is assigned before loadAd runs, so if loadAd throws, rewardedLoader
            // already holds the new loader even though the request is reported as failed.
            rewardedLoader = new RewardedCustomEventLoader(adConfiguration, callback);
            rewardedLoader.loadAd();
        } catch (Exception | Error e) {
            callback.onFailure(new AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, String.valueOf(e), TAG));
        }
    }

}
