/*
 * Exposes a Google Mobile Ads mediation Adapter that passes banner, interstitial and rewarded load
 * requests to the matching loader in com.belvirex.toolkit.ad. Each load method builds a new loader
 * from the SDK's configuration and callback, stores it in that format's field, and starts it.
 * Anything thrown during that call is sent to the same callback as an internal-error AdError. Both
 * version methods report 0.0.0.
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
public class AdMobBannerCustomEvent_7 extends Adapter {
    /**
     * Holds "AdMobBannerCustomEvent_7" and is used as the domain of every AdError this class
     * reports.
     */
    protected static final String TAG = AdMobBannerCustomEvent_7.class.getSimpleName();
    /**
     * Each loader field keeps the latest loader of its format reachable after loadAd returns. A
     * later request of the same format overwrites the reference.
     */
    private BannerCustomEventLoader bannerLoader;
    private RewardedCustomEventLoader rewardedLoader;
    private InterstitialCustomEventLoader interstitialLoader;

    public AdMobBannerCustomEvent_7() {
        super();
    }

    @Override
    public void initialize(Context context, InitializationCompleteCallback callback, List<MediationConfiguration> list) {

    }

    @Override
    public VersionInfo getSDKVersionInfo() {
        return new VersionInfo(0, 0, 0);
    }

    @Override
    public VersionInfo getVersionInfo() {
        return new VersionInfo(0, 0, 0);
    }

    @Override
    public void loadBannerAd(@NonNull MediationBannerAdConfiguration config, @NonNull MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> callback) {
        try {
            // The assignment comes before loadAd. A throwing constructor leaves the earlier loader
            // in the field, while a throwing loadAd leaves the new one stored.
            bannerLoader = new BannerCustomEventLoader(config, callback);
            bannerLoader.loadAd();
        } catch (Exception | Error e) {
            // Catching Error as well as Exception turns linkage failures into onFailure too.
            // String.valueOf(e) gives the class name plus message, or only
            // "java.lang.NullPointerException" when the message is null.
            callback.onFailure(new AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, String.valueOf(e), TAG));
        }
    }

    @Override
    public void loadInterstitialAd(@NonNull MediationInterstitialAdConfiguration config, @NonNull MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> callback) {
        try {
            this.interstitialLoader = new InterstitialCustomEventLoader(config, callback);
            this.interstitialLoader.loadAd();
        } catch (Exception | Error e) {
            // Same pattern as the banner path, using the interstitial loader and callback.
            callback.onFailure(new AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, String.valueOf(e), TAG));
        }
    }

    @Override
    public void loadRewardedAd(@NonNull MediationRewardedAdConfiguration config, @NonNull MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> callback) {
        try {
            this.rewardedLoader = new RewardedCustomEventLoader(config, callback);
            this.rewardedLoader.loadAd();
        } catch (Exception | Error e) {
            // Only throwables raised before this method returns reach this catch.
            callback.onFailure(new AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, String.valueOf(e), TAG));
        }
    }
}
