/*
 * Serves as a Google Mobile Ads mediation adapter that hands banner, interstitial and rewarded
 * load requests to loader classes from another package. Each load method builds a loader from the
 * configuration and load callback the SDK passes in, stores it in that format's field, then calls
 * loadAd. Apart from the catch blocks here, reporting results is left to the loader. The formats
 * share no state, and no call order among them is needed. @Keep stops code shrinking from removing
 * or renaming the class.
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

@Keep
public class AdMobBannerCustomEvent_6 extends Adapter {
    /**
     * Differs in each adapter class and is passed as the domain of every AdError built here, so a
     * reported failure names the adapter it came from.
     */
    protected static final String TAG = "AdMobBannerCustomEvent_6";

    /**
     * Holds only the latest banner loader; each loadBannerAd call replaces it, and the field keeps
     * that loader reachable while the adapter lives.
     */
    private BannerCustomEventLoader bannerLoader;
    private InterstitialCustomEventLoader interstitialLoader;
    private RewardedCustomEventLoader rewardedLoader;

    /**
     * Reports 0.0.0 for the SDK version, and getVersionInfo below does the same for the adapter.
     */
    @Override
    public VersionInfo getSDKVersionInfo() {
        return new VersionInfo(0, 0, 0);
    }

    @Override
    public VersionInfo getVersionInfo() {
        return new VersionInfo(0, 0, 0);
    }

    @Override
    public void initialize(Context context, InitializationCompleteCallback initializationCompleteCallback, List<MediationConfiguration> list) {

    }

    @Override
    public void loadBannerAd(@NonNull MediationBannerAdConfiguration adConfiguration, @NonNull MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> callback) {
        // Anything thrown while creating or starting the loader, Errors included, is caught here
        // and reported to the load callback as a failure. The same holds for the other two formats.
        try {
            bannerLoader = new BannerCustomEventLoader(adConfiguration, callback);
            bannerLoader.loadAd();
        }
        catch (Exception | Error e) {
            // String.valueOf gives the throwable's toString, for example
            // "java.lang.IllegalStateException: no unit id", which is sent with the internal-error
            // code.
            callback.onFailure(new AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, String.valueOf(e), TAG));
        }
    }

    @Override
    public void loadInterstitialAd(@NonNull MediationInterstitialAdConfiguration adConfiguration, @NonNull MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> callback) {
        try {
            // The field is set before loadAd runs, so it holds the new loader even if loadAd
            // throws; if the constructor throws, the earlier loader stays.
            interstitialLoader = new InterstitialCustomEventLoader(adConfiguration, callback);
            interstitialLoader.loadAd();
        }
        catch (Exception | Error e) {
            callback.onFailure(new AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, String.valueOf(e), TAG));
        }
    }

    @Override
    public void loadRewardedAd(@NonNull MediationRewardedAdConfiguration adConfiguration, @NonNull MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> callback) {
        try {
            rewardedLoader = new RewardedCustomEventLoader(adConfiguration, callback);
            rewardedLoader.loadAd();
        }
        catch (Exception | Error e) {
            callback.onFailure(new AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, String.valueOf(e), TAG));
        }
    }
}
