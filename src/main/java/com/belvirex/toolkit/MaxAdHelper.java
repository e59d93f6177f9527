/*
 * Front for the three AppLovin MAX ad formats. It creates banner, interstitial and rewarded
 * wrappers up front and forwards each load, show, visibility and height call to them, returning
 * false or 0 when a wrapper is gone. initialize records whether ads were removed and starts the
 * AppLovin SDK. Its completion callback is moved to the UI thread, where onInitializeCompleted
 * creates the banner and schedules the first loads through FunctionLibrary. removeAd and onDestroy
 * destroy the banner and drop it, so later banner calls fall through the null checks.
 */
package com.belvirex.toolkit;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;

import org.cocos2dx.cpp.AppActivity;

public class MaxAdHelper {
    private final String TAG = "MaxAdHelper";

    private MaxBanner _banner = null;
    private MaxInterstitial _interstitial = null;
    private MaxRewarded _rewarded = null;

    /**
     * Read only by onInitializeCompleted; the interstitial load and show methods here do not
     * consult it.
     */
    private boolean _hasAdRemoved = false;

    //---------------[Constructor / Destructor and Override functions]---------------//
    public MaxAdHelper() {
        _banner = new MaxBanner();
        _interstitial = new MaxInterstitial();
        _rewarded = new MaxRewarded();
    }
    //-----------------------------[Private functions]-----------------------------//
    private void onInitializeCompleted() {
        FunctionLibrary.logD(TAG, "onInitializeCompleted...");
        do {
            // With ads removed, no banner is created and no interstitial is loaded, but rewarded
            // ads still load. Loads are staggered: rewarded after 1 s, interstitial after 5 s.
            // After onDestroy there is no banner left to create.
            if (!_hasAdRemoved) {
                if (null != _banner) {
                    _banner.create();
                }
                FunctionLibrary.delayLoadInterstitialAd(5000L);
            }
            FunctionLibrary.delayLoadRewardedAd(1000L);
        } while (false);
    }
    //-----------------------------[Public functions]------------------------------//
    public int getBannerHeight() {
        int height = 0;
        do {
            if (null != _banner) {
                height = _banner.getBannerHeight();
            }
        } while (false);
        return height;
    }
    /**
     * Without an activity the SDK is not started, so onInitializeCompleted never runs and nothing
     * is loaded by this path.
     */
    public void initialize(boolean hasAdRemoved) {
        do {
            FunctionLibrary.logD(TAG, "initialize...");
            _hasAdRemoved = hasAdRemoved;
            AppActivity activity = FunctionLibrary.getAppActivity();
            if (null == activity) {
                break;
            }
            // Builds the SDK configuration for this activity with the MAX mediation provider.
            AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder("YOUR_APPLOVIN_SDK_KEY", activity)
                    .setMediationProvider("max")
                    .build();
            AppLovinSdk.getInstance(activity).initialize(initConfig, new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                    do {
                        // The SDK may call back off the main thread, and banner creation touches
                        // views that belong to the UI thread, so the call is posted there unless
                        // it is already on it.
                        if (FunctionLibrary.isMainThread()) {
                            onInitializeCompleted();
                            break;
                        }
                        FunctionLibrary.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onInitializeCompleted();
                            }
                        });
                    } while (false);
                }
            });
        } while (false);
    }
    public boolean isInterstitialAdLoaded()
    {
        boolean result = false;
        do {
            if (null != _interstitial) {
                result = _interstitial.isInterstitialAdLoaded();
            }
        } while (false);
        return result;
    }
    public boolean isRewardedAdLoaded()
    {
        boolean result = false;
        do {
            if (null != _rewarded) {
                result = _rewarded.isRewardedAdLoaded();
            }
        } while (false);
        return result;
    }
    public void loadInterstitialAd() {
        do {
            if (null != _interstitial) {
                _interstitial.loadInterstitialAd();
            }
        } while (false);
    }
    public void loadRewardedAd() {
        do {
            if (null != _rewarded) {
                _rewarded.loadRewardedAd();
            }
        } while (false);
    }
    /**
     * Only the banner is torn down here; the interstitial and rewarded wrappers are kept.
     */
    public void onDestroy() {
        do {
            if (null != _banner) {
                _banner.destroy();
                _banner = null;
            }
        } while (false);
    }
    public void onPause() {

    }
    public void onResume() {

    }
    /**
     * The flag is set first, so a later onInitializeCompleted will not create a banner, and any
     * existing banner is then destroyed; rewarded ads are unaffected.
     */
    public void removeAd() {
        do {
            _hasAdRemoved = true;
            if (null != _banner) {
                _banner.destroy();
                _banner = null;
            }
        } while (false);
    }
    public void setBannerVisible(boolean visible) {
        do {
            if (null != _banner) {
                _banner.setBannerVisible(visible);
            }
        } while (false);
    }
    public void showInterstitialAd() {
        do {
            if (null != _interstitial) {
                _interstitial.showInterstitialAd();
            }
        } while (false);
    }
    public void showRewardedAd() {
        do {
            if (null != _rewarded) {
                _rewarded.showRewardedAd();
            }
        } while (false);
    }
}
