/*
 * Loads and shows myTarget banner, interstitial and rewarded ads on the app's AppActivity, and
 * reports results to RussianAdHelper and FunctionLibrary. Each create or load method first checks
 * that the SDK is initialized; if it is not, no ad object is created and control goes straight to
 * the matching RussianAdHelper method. Interstitial and rewarded ads track readiness with a flag
 * that the listener's onLoad sets and that show clears. On dismissal the ad is destroyed,
 * FunctionLibrary is told it closed, and a delayed reload is requested. Banner callbacks are moved
 * onto the UI thread because they touch the view hierarchy, and onDestroy releases every ad object
 * still held.
 */
package com.belvirex.toolkit;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.my.target.ads.InterstitialAd;
import com.my.target.ads.MyTargetView;
import com.my.target.ads.Reward;
import com.my.target.ads.RewardedAd;
import com.my.target.common.MyTargetManager;
import com.my.target.common.models.IAdLoadingError;

import org.cocos2dx.cpp.AppActivity;

public class MyTargetAd {
    private final String TAG = "RussianAd";

    /**
     * The banner now loading or shown; each createBanner call overwrites it.
     */
    private MyTargetView _banner = null;
    /**
     * Holds a banner that failed while still attached to a parent view. It is kept here rather
     * than destroyed, and destroyLastBanner releases it later.
     */
    private MyTargetView _lastBanner = null;

    private InterstitialAd _interstitialAd = null;
    /**
     * True only from the listener's onLoad until the next show, onNoAd or uninitialized-SDK load.
     * isInterstitialAdLoaded reads it together with a null check.
     */
    private boolean _isInterstitialAdLoaded = false;

    private RewardedAd _rewardedAd = null;
    private boolean _isRewardedAdLoaded = false;

    /**
     * Cleared at the start of each loadRewardedAd that reaches the SDK and set by onReward.
     * onDismiss passes it to FunctionLibrary.onRewardedAdClosed.
     */
    private boolean _userEarnedReward = false;

    /**
     * Runs on the UI thread. An attached banner is parked in _lastBanner instead of destroyed,
     * because its view still sits in a parent, while a detached one is destroyed at once. In both
     * cases control then passes to RussianAdHelper.createBanner, even when there was no banner.
     */
    private void onBannerLoadFailed() {
        if (_banner != null) {
            if (_banner.getParent() != null) {
                _lastBanner = _banner;
                _banner = null;
            } else {
                destroyBanner();
            }
        }

        RussianAdHelper adHelper = FunctionLibrary.getRussianAdHelper();
        if (adHelper != null) {
            adHelper.createBanner();
        }
    }

    /**
     * The parent check adds the view only once, even if onLoad fires again for the same banner.
     * The height from the fixed ad size is sent to the helper on every load.
     */
    private void onBannerLoaded() {
        RussianAdHelper adHelper = FunctionLibrary.getRussianAdHelper();
        if (adHelper != null) {
            if (_banner != null) {
                if (_banner.getParent() == null) {
                    adHelper.addBanner(_banner);
                }

                adHelper.updateBannerHeight(_banner.getSize().getHeightPixels());
            }
        }
    }

    public void createBanner(String aSlotId) {
        // With the SDK not initialized no view is created, but the failure path still runs on the
        // UI thread because onBannerLoadFailed inspects and may destroy the view.
        if (!MyTargetManager.isSdkInitialized()) {
            if (FunctionLibrary.isMainThread()) {
                onBannerLoadFailed();
            } else {
                FunctionLibrary.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onBannerLoadFailed();
                    }
                });
            }
            return;
        }

        // A non-numeric slot id makes Integer.parseInt throw. The exception is swallowed, so no
        // listener is set, nothing loads and RussianAdHelper is not told.
        try {
            AppActivity activity = FunctionLibrary.getAppActivity();
            if (activity != null) {
                _banner = new MyTargetView(activity);
                _banner.setSlotId(Integer.parseInt(aSlotId));
                // Fixed 320x50 size; onBannerLoaded reports its height in pixels.
                _banner.setAdSize(MyTargetView.AdSize.ADSIZE_320x50);
                // Stops the ad's child views from taking focus.
                _banner.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                _banner.setRefreshAd(true);

                _banner.setListener(new MyTargetView.MyTargetViewListener() {
                    @Override
                    public void onLoad(@NonNull MyTargetView myTargetView) {
                        // Both load callbacks run their handler directly when already on the main
                        // thread and otherwise post it with runOnUiThread, because the handlers
                        // add, inspect or destroy views.
                        if (FunctionLibrary.isMainThread()) {
                            onBannerLoaded();
                        } else {
                            FunctionLibrary.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onBannerLoaded();
                                }
                            });
                        }
                    }

                    @Override
                    public void onNoAd(@NonNull IAdLoadingError iAdLoadingError, @NonNull MyTargetView myTargetView) {
                        if (FunctionLibrary.isMainThread()) {
                            onBannerLoadFailed();
                        } else {
                            FunctionLibrary.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onBannerLoadFailed();
                                }
                            });
                        }
                    }

                    @Override
                    public void onShow(@NonNull MyTargetView myTargetView) {
                    }

                    @Override
                    public void onClick(@NonNull MyTargetView myTargetView) {
                    }
                });

                _banner.load();
            }
        } catch (Exception ex) {
        }

    }

    /**
     * Detaches the listener before destroy so the old view's callbacks no longer reach
     * onBannerLoaded or onBannerLoadFailed.
     */
    public void destroyBanner() {
        if (_banner != null) {
            _banner.setListener(null);
            _banner.destroy();
            _banner = null;
        }
    }

    /**
     * Releases the banner parked by onBannerLoadFailed, with the same teardown as destroyBanner.
     */
    public void destroyLastBanner() {
        if (_lastBanner != null) {
            _lastBanner.setListener(null);
            _lastBanner.destroy();
            _lastBanner = null;
        }
    }

    /**
     * Both checks are needed: onDestroy nulls the ad without clearing the flag, so the flag alone
     * could be true while the object is null.
     */
    public boolean isInterstitialAdLoaded() {
        return _interstitialAd != null && _isInterstitialAdLoaded;
    }

    public boolean isRewardedAdLoaded() {
        return _rewardedAd != null && _isRewardedAdLoaded;
    }

    /**
     * Without an initialized SDK, any earlier ad is released and the flag cleared before handing
     * off to RussianAdHelper.loadInterstitialAd, so isInterstitialAdLoaded then returns false.
     */
    public void loadInterstitialAd(String aSlotId) {
        if (!MyTargetManager.isSdkInitialized()) {
            _isInterstitialAdLoaded = false;
            if (_interstitialAd != null) {
                _interstitialAd.setListener(null);
                _interstitialAd.destroy();
                _interstitialAd = null;
            }

            RussianAdHelper adHelper = FunctionLibrary.getRussianAdHelper();
            if (adHelper != null) {
                adHelper.loadInterstitialAd();
            }

            return;
        }

        try {
            AppActivity activity = FunctionLibrary.getAppActivity();
            if (activity != null) {
                _interstitialAd = new InterstitialAd(Integer.parseInt(aSlotId), activity);
                _interstitialAd.setListener(new InterstitialAd.InterstitialAdListener() {
                    @Override
                    public void onLoad(@NonNull InterstitialAd interstitialAd) {
                        // Makes the ad showable through isInterstitialAdLoaded and
                        // showInterstitialAd.
                        _isInterstitialAdLoaded = true;

                        RussianAdHelper adHelper = FunctionLibrary.getRussianAdHelper();
                        if (adHelper != null) {
                            adHelper.onInterstitialAdLoaded();
                        }
                    }

                    @Override
                    public void onNoAd(@NonNull IAdLoadingError iAdLoadingError, @NonNull InterstitialAd interstitialAd) {
                        // A failed load releases the ad and calls
                        // RussianAdHelper.loadInterstitialAd at once, with no delay, unlike the
                        // dismiss path.
                        _isInterstitialAdLoaded = false;

                        if (_interstitialAd != null) {
                            _interstitialAd.setListener(null);
                            _interstitialAd.destroy();
                            _interstitialAd = null;
                        }

                        RussianAdHelper adHelper = FunctionLibrary.getRussianAdHelper();
                        if (adHelper != null) {
                            adHelper.loadInterstitialAd();
                        }
                    }

                    @Override
                    public void onClick(@NonNull InterstitialAd interstitialAd) {
                    }

                    // The shown ad is destroyed, and the next load builds a new object.
                    // FunctionLibrary is told it closed and schedules a reload after 1000 ms.
                    @Override
                    public void onDismiss(@NonNull InterstitialAd interstitialAd) {
                        if (_interstitialAd != null) {
                            _interstitialAd.setListener(null);
                            _interstitialAd.destroy();
                            _interstitialAd = null;
                        }

                        FunctionLibrary.onInterstitialAdClosed();
                        FunctionLibrary.delayLoadInterstitialAd(1000);
                    }

                    @Override
                    public void onDisplay(@NonNull InterstitialAd interstitialAd) {
                    }

                    @Override
                    public void onVideoCompleted(@NonNull InterstitialAd interstitialAd) {
                    }
                });

                _interstitialAd.load();
            }
        } catch (Exception ex) {
        }

    }

    /**
     * Follows the same flow as loadInterstitialAd and also tracks whether a reward was earned.
     */
    public void loadRewardedAd(String aSlotId) {
        if (!MyTargetManager.isSdkInitialized()) {
            _isRewardedAdLoaded = false;
            if (_rewardedAd != null) {
                _rewardedAd.setListener(null);
                _rewardedAd.destroy();
                _rewardedAd = null;
            }

            RussianAdHelper adHelper = FunctionLibrary.getRussianAdHelper();
            if (adHelper != null) {
                adHelper.loadRewardedAd();
            }

            return;
        }

        try {
            // Cleared before the new ad, so a reward from an earlier ad cannot carry over to this
            // one.
            _userEarnedReward = false;

            AppActivity activity = FunctionLibrary.getAppActivity();
            if (activity != null) {
                _rewardedAd = new RewardedAd(Integer.parseInt(aSlotId), activity);
                _rewardedAd.setListener(new RewardedAd.RewardedAdListener() {
                    @Override
                    public void onLoad(@NonNull RewardedAd rewardedAd) {
                        _isRewardedAdLoaded = true;

                        RussianAdHelper adHelper = FunctionLibrary.getRussianAdHelper();
                        if (adHelper != null) {
                            adHelper.onRewardedAdLoaded();
                        }
                    }

                    @Override
                    public void onNoAd(@NonNull IAdLoadingError iAdLoadingError, @NonNull RewardedAd rewardedAd) {
                        _isRewardedAdLoaded = false;

                        if (_rewardedAd != null) {
                            _rewardedAd.setListener(null);
                            _rewardedAd.destroy();
                            _rewardedAd = null;
                        }

                        RussianAdHelper adHelper = FunctionLibrary.getRussianAdHelper();
                        if (adHelper != null) {
                            adHelper.loadRewardedAd();
                        }
                    }

                    @Override
                    public void onClick(@NonNull RewardedAd rewardedAd) {
                    }

                    @Override
                    public void onDismiss(@NonNull RewardedAd rewardedAd) {
                        if (_rewardedAd != null) {
                            _rewardedAd.setListener(null);
                            _rewardedAd.destroy();
                            _rewardedAd = null;
                        }

                        // Reports whether onReward fired before the dismissal; an ad closed
                        // without onReward reports false. The reload is requested after 500 ms.
                        FunctionLibrary.onRewardedAdClosed(_userEarnedReward);
                        FunctionLibrary.delayLoadRewardedAd(500);
                    }

                    @Override
                    public void onDisplay(@NonNull RewardedAd rewardedAd) {
                    }

                    @Override
                    public void onReward(@NonNull Reward reward, @NonNull RewardedAd rewardedAd) {
                        _userEarnedReward = true;
                    }
                });

                _rewardedAd.load();
            }
        } catch (Exception ex) {
        }

    }

    /**
     * The loaded flags are left unchanged, but isInterstitialAdLoaded and isRewardedAdLoaded still
     * return false because the objects become null.
     */
    public void onDestroy() {
        destroyLastBanner();
        destroyBanner();

        if (_interstitialAd != null) {
            _interstitialAd.setListener(null);
            _interstitialAd.destroy();
            _interstitialAd = null;
        }

        if (_rewardedAd != null) {
            _rewardedAd.setListener(null);
            _rewardedAd.destroy();
            _rewardedAd = null;
        }
    }

    /**
     * The flag is cleared before show, so a second call before onDismiss does nothing.
     */
    public void showInterstitialAd() {
        if (isInterstitialAdLoaded()) {
            _isInterstitialAdLoaded = false;
            _interstitialAd.show();
        }
    }

    public void showRewardedAd() {
        if (isRewardedAdLoaded()) {
            // Cleared before show, as for interstitials, so the same ad is not shown twice.
            _isRewardedAdLoaded = false;
            _rewardedAd.show();
        }
    }
}
