/*
 * Wraps the Bigo Ads SDK so the app can load and show banner, interstitial and rewarded video ads,
 * and reports each outcome to RussianAdHelper and FunctionLibrary. Each load method builds a
 * request for the given slot id and starts an asynchronous loader. The loader callbacks store the
 * ad in a field, attach an interaction listener and notify the helper. Banner view work is run on
 * the main thread, and the show methods act only when the matching field is non-null. Closing or
 * an error releases the ad and schedules a delayed reload, and onDestroy releases every ad still
 * held.
 */
package com.belvirex.toolkit;

import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

import org.cocos2dx.cpp.AppActivity;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.AdSize;
import sg.bigo.ads.api.BannerAd;
import sg.bigo.ads.api.BannerAdLoader;
import sg.bigo.ads.api.BannerAdRequest;
import sg.bigo.ads.api.InterstitialAd;
import sg.bigo.ads.api.InterstitialAdLoader;
import sg.bigo.ads.api.InterstitialAdRequest;
import sg.bigo.ads.api.RewardAdInteractionListener;
import sg.bigo.ads.api.RewardVideoAd;
import sg.bigo.ads.api.RewardVideoAdLoader;
import sg.bigo.ads.api.RewardVideoAdRequest;

public class BigoAd {
    private final String TAG = "RussianAd";

    /**
     * The banner from the most recent successful load; it is cleared when destroyed or when a
     * failure moves it to _lastBanner.
     */
    private BannerAd _banner = null;
    /**
     * Holds a banner whose view was still attached when a failure arrived, so the ad on screen
     * stays alive until destroyLastBanner or onDestroy releases it.
     */
    private BannerAd _lastBanner = null;
    /**
     * Makes the layout listener report the banner height only on its first global layout pass
     * after each load; onBannerLoaded resets it.
     */
    private boolean _initialContainerCompleted = false;

    /**
     * Non-null means an interstitial is loaded and ready; it is set to null on close, display
     * error and load failure.
     */
    private InterstitialAd _interstitialAd = null;

    private RewardVideoAd _rewardedAd = null;
    /**
     * Set by onAdRewarded while an ad is showing and read when it closes; each call to
     * loadRewardedAd clears it first.
     */
    private boolean	      _userEarnedReward = false;

    public BigoAd () {

    }

    /**
     * Each listener is detached before destroy so no SDK callback reaches this object afterwards,
     * and each field is nulled so the is*Loaded checks return false and a second call does
     * nothing.
     */
    public void onDestroy() {
        destroyLastBanner();
        destroyBanner();

        if (_interstitialAd != null) {
            _interstitialAd.setAdInteractionListener(null);
            _interstitialAd.destroy();
            _interstitialAd = null;
        }

        if (_rewardedAd != null) {
            _rewardedAd.setAdInteractionListener(null);
            _rewardedAd.destroy();
            _rewardedAd = null;
        }
    }

    /**
     * Runs on the main thread. It attaches the banner view through the helper and reports its
     * height, doing nothing when there is no helper or no view.
     */
    private void onBannerLoaded() {
        RussianAdHelper adHelper = FunctionLibrary.getRussianAdHelper();
        if (adHelper == null) return;

        if (_banner != null) {
            if (_banner.adView() != null) {
                // A view that already has a parent is left where it is, so a banner already in a
                // container is not added a second time.
                if (_banner.adView().getParent() == null) {
                    adHelper.addBanner(_banner.adView());
                }

                // Cleared before the new listener is registered so that listener reports once.
                // Later layout passes skip because the flag stays true until the next load.
                _initialContainerCompleted = false;
                _banner.adView().getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        public void onGlobalLayout() {
                            if (_initialContainerCompleted == false)
                            {
                                _initialContainerCompleted = true;
                                // Looks up the helper and banner again because by layout time the
                                // banner may have been destroyed or replaced.
                                RussianAdHelper adHelper = FunctionLibrary.getRussianAdHelper();
                                if (adHelper != null && _banner != null && _banner.adView() != null)
                                {
                                    adHelper.updateBannerHeight(_banner.adView().getHeight());
                                }
                            }
                        }
                    }
                );

                // Reports the height right away as well; before the first layout pass this may be
                // 0, which the listener corrects once the view is measured.
                adHelper.updateBannerHeight(_banner.adView().getHeight());
            }
        }
    }

    /**
     * Shared by load errors and display errors on the main thread. A banner that is still attached
     * is kept visible rather than destroyed, and an unattached one is released; the helper is then
     * asked to create a new banner.
     */
    private void onBannerLoadFailed() {
        if (_banner != null) {
            if (_banner.adView() != null) {
                if (_banner.adView().getParent() != null) {
                    // 광고가 화면에 표시되고 있다면 삭제되지 않음.
                    _lastBanner = _banner;
                    _banner = null;
                } else {
                    destroyBanner();
                }
            }
        }

        // Runs even when there was no banner, so every failure leads to a fresh banner request.
        RussianAdHelper adHelper = FunctionLibrary.getRussianAdHelper();
        if (adHelper != null) {
            adHelper.createBanner();
        }
    }

    /**
     * Requests a standard BANNER-size ad for the slot with a new loader on each call. Success and
     * failure both end in onBannerLoaded or onBannerLoadFailed on the main thread.
     */
    public void createBanner(String placementId) {
        BannerAdRequest bannerAdRequest = new BannerAdRequest.Builder()
                .withSlotId(
                    placementId
                )
                .withAdSizes(AdSize.BANNER)
                .build();

        BannerAdLoader bannerAdLoader = new BannerAdLoader.Builder()
                .withAdLoadListener(new AdLoadListener<BannerAd>() {
                    @Override
                    public void onError(@NonNull AdError adError) {
                        // The SDK may call back on another thread, and view changes must happen on
                        // the UI thread, so the call is posted there unless this is already the
                        // main thread.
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
                    public void onAdLoaded(@NonNull BannerAd bannerAd) {
                        // Stored on the callback thread before the hop, so onBannerLoaded sees
                        // this banner when it runs.
                        _banner = bannerAd;
                        // An error after loading takes the same failure path as a load error,
                        // which keeps an attached banner on screen and requests a replacement.
                        _banner.setAdInteractionListener(new AdInteractionListener() {
                            @Override
                            public void onAdError(@NonNull AdError error) {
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
                            public void onAdImpression() {
                            }

                            @Override
                            public void onAdClicked() {
                            }

                            @Override
                            public void onAdClosed() {
                            }

                            @Override
                            public void onAdOpened() {
                            }
                        });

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
                })
                .build();

        bannerAdLoader.loadAd(bannerAdRequest);
    }

    /**
     * Detaches the listener before destroying so no late callback reaches this object. Safe to
     * repeat, because the field is nulled.
     */
    public void destroyBanner() {
        if (_banner != null) {
            _banner.setAdInteractionListener(null);
            _banner.destroy();
            _banner = null;
        }
    }

    /**
     * Releases the banner retained by onBannerLoadFailed, with the same detach-then-destroy order
     * as destroyBanner.
     */
    public void destroyLastBanner() {
        if (_lastBanner != null) {
            _lastBanner.setAdInteractionListener(null);
            _lastBanner.destroy();
            _lastBanner = null;
        }
    }

    /**
     * Stays true while the ad is showing, because only the close or error callback clears the
     * field.
     */
    public boolean isInterstitialAdLoaded() {
        return _interstitialAd != null;
    }

    /**
     * Returns without a request when there is no activity. Any exception while building or
     * starting the loader is swallowed, which leaves the current state unchanged.
     */
    public void loadInterstitialAd(String placementId) {
        try
        {
            AppActivity activity = FunctionLibrary.getAppActivity();
            if (activity == null) return;

            // 광고 요청 생성
            InterstitialAdRequest interstitialAdRequest = new InterstitialAdRequest.Builder()
                    .withSlotId(
                            placementId
                    )
                    .build();

            // 로더 생성
            new InterstitialAdLoader.Builder()
                    .withAdLoadListener(new AdLoadListener <InterstitialAd> () {
                        // 광고 로드 성공 시 호출
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            // Replaces the field with the new ad; readiness is then announced to
                            // the helper.
                            _interstitialAd = interstitialAd;

                            _interstitialAd.setAdInteractionListener(new AdInteractionListener() {
                                @Override
                                public void onAdError(@NonNull AdError error) {
                                    // An error during display is handled like a close: the ad is
                                    // released, the closed event is reported so the caller can
                                    // resume, and a reload is scheduled with a delay of 1000.
                                    if (_interstitialAd != null) {
                                        _interstitialAd.setAdInteractionListener(null);
                                        _interstitialAd.destroy();
                                        _interstitialAd = null;
                                    }

                                    FunctionLibrary.onInterstitialAdClosed();
                                    FunctionLibrary.delayLoadInterstitialAd(1000);
                                }

                                @Override
                                public void onAdImpression() {
                                }

                                @Override
                                public void onAdClicked() {
                                }

                                @Override
                                public void onAdClosed() {
                                    // Releases the shown ad, because each interstitial is used for
                                    // one showing and a fresh one is loaded afterwards.
                                    if (_interstitialAd != null) {
                                        _interstitialAd.setAdInteractionListener(null);
                                        _interstitialAd.destroy();
                                        _interstitialAd = null;
                                    }

                                    FunctionLibrary.onInterstitialAdClosed();
                                    FunctionLibrary.delayLoadInterstitialAd(1000);
                                }

                                @Override
                                public void onAdOpened() {
                                }
                            });

                            RussianAdHelper adHelper = FunctionLibrary.getRussianAdHelper();
                            if (adHelper != null) {
                                adHelper.onInterstitialAdLoaded();
                            }
                        }

                        // 광고 로드 실패 시 호출
                        @Override
                        public void onError(@NonNull AdError adError) {
                            // On load failure the field is cleared and the helper is asked to load
                            // again; unlike the close path, this retry has no delay here.
                            _interstitialAd =null;


                            RussianAdHelper adHelper = FunctionLibrary.getRussianAdHelper();
                            if (adHelper != null) {
                                adHelper.loadInterstitialAd();
                            }
                        }
                    })
                    .build()
                    .loadAd(interstitialAdRequest);

        }
        catch(Exception e)
        {

        }
    }

    /**
     * Does nothing when no ad is loaded or there is no activity. The field is released later by
     * the close or error callback, not here.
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
     * Same flow as loadInterstitialAd, but closing passes a reward flag and reloads are scheduled
     * with a delay of 500.
     */
    public void loadRewardedAd(String placementId) {
        try {
            // Cleared before the activity check, so a call that returns early still resets the
            // flag.
            _userEarnedReward =false;

            AppActivity activity = FunctionLibrary.getAppActivity();
            if (activity == null) return;

            // 광고 요청 생성
            RewardVideoAdRequest rewardVideoAdRequest = new RewardVideoAdRequest.Builder()
                    .withSlotId(
                        placementId
                    )
                    .build();

            // 로더 생성
            new RewardVideoAdLoader.Builder()
                    .withAdLoadListener(new AdLoadListener<RewardVideoAd>() {
                        // 광고 로드 성공 시 호출
                        @Override
                        public void onAdLoaded(@NonNull RewardVideoAd rewardVideoAd) {
                            _rewardedAd = rewardVideoAd;

                            _rewardedAd.setAdInteractionListener(new RewardAdInteractionListener() {
                                @Override
                                public void onAdRewarded() {
                                    // Only this callback sets the flag, so the value read at close
                                    // reflects whether the SDK granted a reward during this
                                    // showing.
                                    _userEarnedReward = true;
                                }

                                @Override
                                public void onAdError(@NonNull AdError error) {
                                    if (_rewardedAd != null) {
                                        _rewardedAd.setAdInteractionListener(null);
                                        _rewardedAd.destroy();
                                        _rewardedAd = null;
                                    }

                                    // A display error reports the ad as closed with true, so the
                                    // reward is granted even if onAdRewarded never fired.
                                    FunctionLibrary.onRewardedAdClosed(true);
                                    FunctionLibrary.delayLoadRewardedAd(500);
                                }

                                @Override
                                public void onAdImpression() {
                                }

                                @Override
                                public void onAdClicked() {
                                }

                                @Override
                                public void onAdClosed() {
                                    if (_rewardedAd != null) {
                                        _rewardedAd.setAdInteractionListener(null);
                                        _rewardedAd.destroy();
                                        _rewardedAd = null;
                                    }

                                    // Passes the flag earned during this showing; for example,
                                    // closing before onAdRewarded fires reports false.
                                    FunctionLibrary.onRewardedAdClosed(_userEarnedReward);
                                    FunctionLibrary.delayLoadRewardedAd(500);
                                }

                                @Override
                                public void onAdOpened() {
                                }
                            });

                            RussianAdHelper adHelper = FunctionLibrary.getRussianAdHelper();
                            if (adHelper != null) {
                                adHelper.onRewardedAdLoaded();
                            }
                        }

                        // 광고 로드 실패 시 호출
                        @Override
                        public void onError(@NonNull AdError adError) {
                            // Load failure clears the field and asks the helper to reload right
                            // away, with no delay.
                            _rewardedAd =null;

                            RussianAdHelper adHelper = FunctionLibrary.getRussianAdHelper();
                            if (adHelper != null) {
                                adHelper.loadRewardedAd();
                            }
                        }
                    })
                    .build()
                    .loadAd(rewardVideoAdRequest);
        } catch (Exception e) {

        }
    }

    /**
     * Does nothing unless an ad is loaded and an activity is available; the close or error
     * callback releases the ad afterwards.
     */
    public void showRewardedAd() {
        if (isRewardedAdLoaded()) {
            AppActivity activity = FunctionLibrary.getAppActivity();
            if (activity == null) return;

            _rewardedAd.show(activity);
        }
    }
}
