/*
 * Wraps Unity Ads for one interstitial slot and one rewarded slot, keeping the placement id Unity
 * reports for each loaded ad and using a non-empty id as the loaded flag. Loading is only tried
 * after setHasInitSuc(true). Before that, and whenever Unity fails to load, the request is passed
 * back to the RussianAdHelper from FunctionLibrary. A show is attempted only for a loaded slot.
 * When the ad completes or fails to show, the id is cleared, FunctionLibrary is told the ad
 * closed, and a delayed reload is requested.
 */
package com.belvirex.toolkit;

import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import org.cocos2dx.cpp.AppActivity;

public class UnityAd {
    private final String TAG = "RussianAd";
    /**
     * Stays false until setHasInitSuc is called, and while false every load request goes back to
     * the helper.
     */
    private boolean _hasInitSuc = false;
    /**
     * Empty means no ad is ready. Load clears it before requesting, and the load callback fills it
     * with the placement id Unity reports.
     */
    private String _interstitialID = "";
    private String _rewardedID = "";

    public boolean isInterstitialAdLoaded() {
        return !_interstitialID.isEmpty();
    }

    public boolean isRewardedAdLoaded() {
        return !_rewardedID.isEmpty();
    }

    /**
     * When Unity is not ready, clears the slot and asks the helper to load an interstitial
     * instead; with no helper the request is dropped. Otherwise the slot is cleared before
     * UnityAds.load, so isInterstitialAdLoaded reports false while the new request is pending.
     */
    public void loadInterstitialAd(String prodID) {
        if (!_hasInitSuc) {
            _interstitialID = "";
            RussianAdHelper adHelper = FunctionLibrary.getRussianAdHelper();
            if (adHelper != null) {
                adHelper.loadInterstitialAd();
                return;
            }
            return;
        }
        try {
            AppActivity appActivity = FunctionLibrary.getAppActivity();
            // Without an activity nothing is requested and the slot keeps its current id.
            if (appActivity != null) {
                _interstitialID = "";
                UnityAds.load(prodID, new IUnityAdsLoadListener() {
                    public void onUnityAdsAdLoaded(String placementId) {
                        _interstitialID = placementId;
                        RussianAdHelper adHelper = FunctionLibrary.getRussianAdHelper();
                        if (adHelper != null) {
                            adHelper.onInterstitialAdLoaded();
                        }
                    }

                    // A failed Unity load hands the request to the helper, the same as the
                    // not-ready path.
                    public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                        _interstitialID = "";
                        RussianAdHelper adHelper = FunctionLibrary.getRussianAdHelper();
                        if (adHelper != null) {
                            adHelper.loadInterstitialAd();
                        }
                    }
                });
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Same flow as loadInterstitialAd for the rewarded slot, with the helper's rewarded load as
     * the fallback.
     */
    public void loadRewardedAd(String prodID) {
        if (!_hasInitSuc) {
            _rewardedID = "";
            RussianAdHelper adHelper = FunctionLibrary.getRussianAdHelper();
            if (adHelper != null) {
                adHelper.loadRewardedAd();
                return;
            }
            return;
        }
        try {
            AppActivity appActivity = FunctionLibrary.getAppActivity();
            if (appActivity != null) {
                _rewardedID = "";
                UnityAds.load(prodID, new IUnityAdsLoadListener() {
                    public void onUnityAdsAdLoaded(String placementId) {
                        _rewardedID = placementId;
                        RussianAdHelper adHelper = FunctionLibrary.getRussianAdHelper();
                        if (adHelper != null) {
                            adHelper.onRewardedAdLoaded();
                        }
                    }

                    public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                        _rewardedID = "";
                        RussianAdHelper adHelper = FunctionLibrary.getRussianAdHelper();
                        if (adHelper != null) {
                            adHelper.loadRewardedAd();
                        }
                    }
                });
            }
        } catch (Exception exception) {
        }
    }

    public void onDestroy() {
    }

    public void setHasInitSuc(boolean hasInitSuc) {
        _hasInitSuc = hasInitSuc;
    }

    public void showInterstitialAd() {
        AppActivity appActivity;
        // Because && stops at a false first test, the activity is fetched only for a loaded slot.
        // If either test fails nothing happens and no close callback is sent.
        if (isInterstitialAdLoaded() && (appActivity = FunctionLibrary.getAppActivity()) != null) {
            try {
                UnityAds.show(appActivity, _interstitialID, new IUnityAdsShowListener() {
                    public void onUnityAdsShowClick(String placementId) {
                    }

                    // The slot is cleared before the close is reported, and the reload is
                    // requested with a delay argument of 1000.
                    public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                        _interstitialID = "";
                        FunctionLibrary.onInterstitialAdClosed();
                        FunctionLibrary.delayLoadInterstitialAd(1000);

                    }

                    // A failed show is handled like a completed one, so the caller still gets the
                    // close notice and the delayed reload.
                    public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                        _interstitialID = "";
                        FunctionLibrary.onInterstitialAdClosed();
                        FunctionLibrary.delayLoadInterstitialAd(1000);
                    }

                    public void onUnityAdsShowStart(String placementId) {
                    }
                });
            } catch (Exception exception) {
            }
        }
    }

    public void showRewardedAd() {
        AppActivity appActivity;
        if (isRewardedAdLoaded() && (appActivity = FunctionLibrary.getAppActivity()) != null) {
            try {
                UnityAds.show(appActivity, _rewardedID, new IUnityAdsShowListener() {

                    public void onUnityAdsShowClick(String placementId) {
                    }

                    public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                        _rewardedID = "";
                        // The reward flag is true only when Unity reports COMPLETED, so a skipped
                        // view reports false; the reload delay here is 500.
                        FunctionLibrary.onRewardedAdClosed(state == UnityAds.UnityAdsShowCompletionState.COMPLETED);
                        FunctionLibrary.delayLoadRewardedAd(500);
                    }

                    public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                        _rewardedID = "";
                        FunctionLibrary.onRewardedAdClosed(true);
                        FunctionLibrary.delayLoadRewardedAd(500);
                    }

                    public void onUnityAdsShowStart(String placementId) {
                    }
                });
            } catch (Exception exception) {
            }
        }
    }
}
