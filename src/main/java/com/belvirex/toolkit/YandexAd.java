/*
 * Keeps at most one loaded interstitial, one loaded rewarded ad, a current banner and an earlier
 * attached banner. Loads start from the helper with a unit id, and each load's success or failure
 * goes back to the helper. Closes go straight to FunctionLibrary, which then schedules the next
 * load after a short delay. Banner callbacks are moved onto the UI thread before they touch views.
 * onDestroy detaches every listener, so a late callback cannot reach a released ad.
 */
package com.belvirex.toolkit;

import androidx.annotation.NonNull;

import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;
import com.yandex.mobile.ads.rewarded.Reward;
import com.yandex.mobile.ads.rewarded.RewardedAd;
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener;
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener;
import com.yandex.mobile.ads.rewarded.RewardedAdLoader;

import org.cocos2dx.cpp.AppActivity;

/**
 * Wraps Yandex banner, interstitial and rewarded ads, and reports their state to the
 * RussianAdHelper obtained from FunctionLibrary. Load failures are handed back to the helper,
 * which picks the next unit.
 */
public class YandexAd {
    private final String TAG = "RussianAd";

    /**
     * _banner is the view being loaded or shown now; _lastBanner is an attached banner kept after
     * a failed reload; _bannerSize is set by createBanner and read by onBannerLoaded to report the
     * height.
     */
    private BannerAdView _banner = null;
    private BannerAdView _lastBanner = null;
    private BannerAdSize _bannerSize = null;

    private InterstitialAd _interstitialAd = null;

    private RewardedAd _rewardedAd = null;
    /**
     * Set by onRewarded or by a show failure, cleared at each load, and read only when the
     * rewarded ad closes.
     */
    private boolean _userEarnedReward = false;

    public YandexAd() {

    }

    /**
     * Releases both banners and detaches the full-screen ads' listeners, so a dismissal arriving
     * after destroy no longer reports a close or schedules a reload.
     */
    public void onDestroy() {
        destroyLastBanner();
        destroyBanner();

        if (_interstitialAd != null) {
            _interstitialAd.setAdEventListener(null);
            _interstitialAd = null;
        }

        if (_rewardedAd != null) {
            _rewardedAd.setAdEventListener(null);
            _rewardedAd = null;
        }
    }

    /**
     * Runs on the UI thread; when the helper or activity is gone it returns early and leaves the
     * loaded banner unattached.
     */
    private void onBannerLoaded() {
        RussianAdHelper adHelper = FunctionLibrary.getRussianAdHelper();
        AppActivity activity = FunctionLibrary.getAppActivity();
        if (adHelper == null || activity == null) return;

        if (_banner != null) {
            // The view is added only while it is detached; the height is sent on every load.
            if (_banner.getParent() == null) {
                adHelper.addBanner(_banner);
            }
            // The fixed 320 by 50 dp size is converted to pixels for the current density, so every
            // reload of this banner reports the same height.
            adHelper.updateBannerHeight(_bannerSize.getHeightInPixels(activity));
        }
    }

    private void onBannerLoadFailed() {
        // A banner already on screen is kept as _lastBanner so the visible ad stays in place; a
        // detached one is destroyed at once.
        if (_banner != null) {
            // A non-null parent means addBanner attached this view on an earlier load.
            if (_banner.getParent() != null) {
                _lastBanner = _banner;
                _banner = null;
            } else {
                destroyBanner();
            }
        }

        // In both cases the helper is asked to create a banner again, which picks the next unit;
        // the old attached view stays until destroyLastBanner is called.
        RussianAdHelper adHelper = FunctionLibrary.getRussianAdHelper();
        if (adHelper != null) {
            adHelper.createBanner();
        }
    }

    public void createBanner(String adUnitId) {
        try {
            AppActivity activity = FunctionLibrary.getAppActivity();
            if (activity == null) return;

            // A fixed 320 by 50 size; each call overwrites _banner and _bannerSize with a new view
            // and size.
            _bannerSize = BannerAdSize.fixedSize(activity, 320, 50);
            _banner = new BannerAdView(activity);
            _banner.setAdUnitId(adUnitId);
            _banner.setAdSize(_bannerSize);
            _banner.setBannerAdEventListener(new BannerAdEventListener() {
                @Override
                public void onAdLoaded() {
                    // The thread is checked because view changes must happen on the UI thread: the
                    // handler runs directly when already there and is posted there otherwise.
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
                public void onAdFailedToLoad(@NonNull AdRequestError error) {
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
            });
            // The load result comes only through the listener above; an exception while building
            // the view is swallowed, so no failure is reported and the helper gets no retry
            // request.
            _banner.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
        }
    }

    public void destroyBanner() {
        if (_banner != null) {
            // The listener is removed before destroy, so the destroyed view cannot call back into
            // onBannerLoaded or onBannerLoadFailed.
            _banner.setBannerAdEventListener(null);
            _banner.destroy();
            _banner = null;
        }
    }

    public void destroyLastBanner() {
        if (_lastBanner != null) {
            _lastBanner.setBannerAdEventListener(null);
            _lastBanner.destroy();
            _lastBanner = null;
        }
    }

    public boolean isInterstitialAdLoaded() {
        return _interstitialAd != null;
    }

    public void loadInterstitialAd(String adUnitId) {
        try {
            AppActivity activity = FunctionLibrary.getAppActivity();
            if (activity == null) return;

            // A new loader per request; success tells the helper, and failure clears the slot and
            // asks the helper to load again, which moves on to the next unit.
            InterstitialAdLoader interstitialAdLoader = new InterstitialAdLoader(activity);
            interstitialAdLoader.setAdLoadListener(new InterstitialAdLoadListener() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    // A non-null _interstitialAd is a loaded ad not yet shown; close or a show
                    // failure sets it back to null.
                    _interstitialAd = interstitialAd;
                    _interstitialAd.setAdEventListener(new InterstitialAdEventListener() {
                        @Override
                        public void onAdShown() {
                        }

                        @Override
                        public void onAdFailedToShow(@NonNull AdError adError) {
                            onInterstitialAdClosed();
                        }

                        @Override
                        public void onAdDismissed() {
                            onInterstitialAdClosed();
                        }
                    });

                    RussianAdHelper adHelper = FunctionLibrary.getRussianAdHelper();
                    if (adHelper != null) {
                        adHelper.onInterstitialAdLoaded();
                    }
                }

                @Override
                public void onAdFailedToLoad(@NonNull AdRequestError error) {
                    // Cleared so isInterstitialAdLoaded reports false while the helper retries.
                    _interstitialAd = null;

                    RussianAdHelper adHelper = FunctionLibrary.getRussianAdHelper();
                    if (adHelper != null) {
                        adHelper.loadInterstitialAd();
                    }
                }
            });
            interstitialAdLoader.loadAd(new AdRequestConfiguration.Builder(adUnitId).build());
        } catch (Exception e) {
        }
    }

    /**
     * Shared by dismissal and show failure: frees the ad, tells FunctionLibrary the interstitial
     * closed, then asks for a new load after 1000 ms.
     */
    private void onInterstitialAdClosed() {
        if (_interstitialAd != null) {
            _interstitialAd.setAdEventListener(null);
            _interstitialAd = null;
        }

        FunctionLibrary.onInterstitialAdClosed();
        FunctionLibrary.delayLoadInterstitialAd(1000);
    }

    /**
     * With no loaded ad or no activity, nothing is shown and
     * FunctionLibrary.onInterstitialAdClosed is not called.
     */
    public void showInterstitialAd() {
        if (isInterstitialAdLoaded()) {
            AppActivity activity = FunctionLibrary.getAppActivity();
            if (activity == null) return;

            _interstitialAd.show(activity);
        }
    }

    public boolean isRewardedAdLoaded() {
        return _rewardedAd != null;
    }

    /**
     * Same flow as loadInterstitialAd: the helper is told on success and asked to load again on
     * failure.
     */
    public void loadRewardedAd(String adUnitId) {
        try {
            // Cleared for every new load, so a reward from the previous ad never carries over.
            _userEarnedReward = false;

            AppActivity activity = FunctionLibrary.getAppActivity();
            if (activity == null) return;

            RewardedAdLoader rewardedAdLoader = new RewardedAdLoader(activity);
            rewardedAdLoader.setAdLoadListener(new RewardedAdLoadListener() {
                @Override
                public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                    _rewardedAd = rewardedAd;
                    _rewardedAd.setAdEventListener(new RewardedAdEventListener() {
                        @Override
                        public void onAdShown() {
                        }

                        @Override
                        public void onAdFailedToShow(@NonNull AdError adError) {
                            // As with the other networks, a show failure is reported as earned.
                            _userEarnedReward = true;
                            onRewardedAdClosed();
                        }

                        @Override
                        public void onAdDismissed() {
                            onRewardedAdClosed();
                        }

                        @Override
                        public void onRewarded(@NonNull Reward reward) {
                            // The flag is read only when onRewardedAdClosed runs, on dismissal or
                            // on a show failure.
                            _userEarnedReward = true;
                        }
                    });

                    RussianAdHelper adHelper = FunctionLibrary.getRussianAdHelper();
                    if (adHelper != null) {
                        adHelper.onRewardedAdLoaded();
                    }
                }

                @Override
                public void onAdFailedToLoad(@NonNull AdRequestError error) {
                    // Cleared so isRewardedAdLoaded reports false until the helper's retry
                    // succeeds.
                    _rewardedAd = null;

                    RussianAdHelper adHelper = FunctionLibrary.getRussianAdHelper();
                    if (adHelper != null) {
                        adHelper.loadRewardedAd();
                    }
                }
            });
            rewardedAdLoader.loadAd(new AdRequestConfiguration.Builder(adUnitId).build());
        } catch (Exception e) {
        }
    }

    /**
     * Reports the reward flag gathered during this showing, then schedules the next load after 500
     * ms, half the interstitial delay.
     */
    private void onRewardedAdClosed() {
        if (_rewardedAd != null) {
            _rewardedAd.setAdEventListener(null);
            _rewardedAd = null;
        }

        FunctionLibrary.onRewardedAdClosed(_userEarnedReward);
        FunctionLibrary.delayLoadRewardedAd(500);
    }

    /**
     * As with showInterstitialAd, nothing is shown without a loaded ad or activity, and no close
     * is reported.
     */
    public void showRewardedAd() {
        if (isRewardedAdLoaded()) {
            AppActivity activity = FunctionLibrary.getAppActivity();
            if (activity == null) return;

            _rewardedAd.show(activity);
        }
    }
}
