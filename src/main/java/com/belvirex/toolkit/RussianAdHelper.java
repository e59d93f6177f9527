/*
 * Routes banner, interstitial and rewarded ad requests across four ad network wrappers. Each
 * request takes the next unit id in round-robin order from RussianAdInitializer and dispatches it
 * on the entry's channel number. After onInitializeCompleted, a bottom-anchored FrameLayout is
 * added to the activity, and its first layout pass requests the first banner; finished banner
 * views come back through addBanner. Each request kind keeps an attempt counter that the matching
 * success callback resets, and after 100 attempts without a reset, further requests are deferred
 * by a growing timer. Show calls try the wrappers in a fixed order and report an immediate close
 * to FunctionLibrary when none has an ad ready.
 */
package com.belvirex.toolkit;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.belvirex.toolkit.model.RussianAdConfig;

import java.util.Timer;
import java.util.TimerTask;

public class RussianAdHelper {
    
    private final String TAG = "RussianAd";
    /**
     * Read only by onInitializeCompleted: when true there, the banner container and the delayed
     * first interstitial load are skipped, while the rewarded load still runs.
     */
    private boolean _hasAdRemoved = false;
    public FrameLayout _bannerContainer = null;
    /**
     * The listener stays registered and fires on every layout pass of the container, so without
     * this flag each pass would start another banner request.
     */
    private boolean _initialAdContainerCompleted = false; // 防止 OnGlobalLayoutListener 被重複觸發
    /**
     * Kept separately so a visibility chosen before the container exists is applied when
     * createBannerContainer builds it.
     */
    private boolean _isBannerVisible = true;
    private int _bannerHeight = 0;
    /**
     * Index of the next banner config entry; it is advanced after each pick and wrapped to 0 at
     * the list size.
     */
    private int _curBannerIndex = 0;
    private int _curInterstitialIndex = 0;
    /**
     * Set by onInterstitialAdLoaded and cleared on every showInterstitialAd call, whichever
     * wrapper actually shows.
     */
    private boolean _isInterstitialAdLoaded = false;
    private int _curRewardedIndex = 0;
    private boolean _isRewardedAdLoaded = false;
    /**
     * Attempts since the last success for each ad kind; at 100 or more, the public request methods
     * switch from immediate to timer-deferred calls.
     */
    private int _bannerTimes = 0;
    private int _interstitialTimes = 0;
    private int _rewardedTimes = 0;
    private YandexAd _yandexAd;
    private UnityAd _unityAd;
    private MyTargetAd _myTargetAd;
    private BigoAd _bigoAd;

    public RussianAdHelper() {
        _yandexAd = new YandexAd();
        _unityAd = new UnityAd();
        _myTargetAd = new MyTargetAd();
        _bigoAd = new BigoAd();
    }

    /**
     * If no activity is available nothing is built, _bannerContainer stays null, and addBanner
     * then drops every view. The container spans the full width, wraps its height and is overlaid
     * at the bottom centre via addContentView.
     */
    private void createBannerContainer() {
        Activity activity = FunctionLibrary.getAppActivity();
        if (activity != null) {
            _bannerContainer = new FrameLayout(activity);
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            frameLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            activity.addContentView(_bannerContainer, frameLayoutParams);
            setBannerVisible(_isBannerVisible);
            
            // The first banner is requested only once the container has been laid out, not at
            // creation time.
            _bannerContainer.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                if (_initialAdContainerCompleted == false) {
                    _initialAdContainerCompleted = true;
                    createBanner();
                }
            });
        }
    }

    /**
     * Clamps the index into the list, takes that entry, then advances and wraps. Example with 3
     * entries and index 2: entry 2 is used, the index becomes 3 and wraps to 0. With an empty list
     * the clamp gives -1; any exception from the lookup or dispatch is swallowed by the catch.
     */
    private void createBanner_() {
        try {
            _bannerTimes++;
            _curBannerIndex = Math.max(_curBannerIndex, 0);
            _curBannerIndex = Math.min(_curBannerIndex, RussianAdInitializer.getInstance().getBannerIdConfigSize() - 1);
            RussianAdConfig config = RussianAdInitializer.getInstance().getBannerIdConfig(_curBannerIndex++);
            if(_curBannerIndex >= RussianAdInitializer.getInstance().getBannerIdConfigSize()) {
                _curBannerIndex = 0;
            }
            if(config != null) {
                int channel = config.channel; 
                // Channels without a case here, including 1, which the interstitial and rewarded
                // paths send to UnityAd, make no request, yet the attempt still counts toward
                // _bannerTimes.
                switch(channel) {
                    case 0: // yandex
                        _yandexAd.createBanner(config.id);
                        break;
                    case 2: // myTarget
                        _myTargetAd.createBanner(config.id);
                        break;
                    case 3: // bigo
                        _bigoAd.createBanner(config.id);
                        break;
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Same rotation as createBanner_, over the interstitial config list, with channel 1 also
     * dispatched.
     */
    private void loadInterstitialAd_() {
        try {
            _interstitialTimes++;
            _curInterstitialIndex = Math.max(_curInterstitialIndex, 0);
            _curInterstitialIndex = Math.min(_curInterstitialIndex, RussianAdInitializer.getInstance().getInterstitialIdConfigSize() - 1);
            RussianAdConfig config = RussianAdInitializer.getInstance().getInterstitialIdConfig(_curInterstitialIndex++);
            if(_curInterstitialIndex >= RussianAdInitializer.getInstance().getInterstitialIdConfigSize()) {
                _curInterstitialIndex = 0;
            }
            if(config != null) {
                int channel = config.channel; 
                switch(channel) {
                    case 0: // yandex
                        _yandexAd.loadInterstitialAd(config.id);
                        break;
                    case 1: // unity
                        _unityAd.loadInterstitialAd(config.id);
                        break;
                    case 2: // myTarget
                        _myTargetAd.loadInterstitialAd(config.id);
                        break;
                    case 3: // bigo
                        _bigoAd.loadInterstitialAd(config.id);
                        break;
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Same rotation as createBanner_, over the rewarded config list, with channel 1 also
     * dispatched.
     */
    private void loadRewardedAd_() {
        try {
            _rewardedTimes++;
            _curRewardedIndex = Math.max(_curRewardedIndex, 0);
            _curRewardedIndex = Math.min(_curRewardedIndex, RussianAdInitializer.getInstance().getRewardedIdConfigSize() - 1);
            RussianAdConfig config = RussianAdInitializer.getInstance().getRewardedIdConfig(_curRewardedIndex++);
            if(_curRewardedIndex >= RussianAdInitializer.getInstance().getRewardedIdConfigSize()) {
                _curRewardedIndex = 0;
            }
            if(config != null) {
                int channel = config.channel; 
                switch(channel) {
                    case 0: // yandex
                        _yandexAd.loadRewardedAd(config.id);
                        break;
                    case 1: // unity
                        _unityAd.loadRewardedAd(config.id);
                        break;
                    case 2: // myTarget
                        _myTargetAd.loadRewardedAd(config.id);
                        break;
                    case 3: // bigo
                        _bigoAd.loadRewardedAd(config.id);
                        break;
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Resets the banner attempt count even when the view is null or there is no container.
     * destroyLastBanner clears the container and each wrapper's previous banner first, so only the
     * new view remains.
     */
    public void addBanner(View adView) {
        try {
            _bannerTimes = 0;
            if(adView != null && _bannerContainer != null) {
                destroyLastBanner();
                _bannerContainer.addView(adView);
            }
        } catch (Exception e) {}
    }

    /**
     * Below 100 attempts, the request runs at once on the UI thread. Otherwise it is delayed
     * (_bannerTimes - 100 + 1) * 2000 ms, with the count read at scheduling time: 100 gives 2000
     * ms, 105 gives 12000 ms.
     */
    public void createBanner() {
        if(_bannerTimes < 100) {
            if(FunctionLibrary.isMainThread()) {
                createBanner_();
            } else {
                FunctionLibrary.runOnUiThread(new Runnable() {
                    public void run() {
                        createBanner_();
                    }
                });
            }
        } else {
            // A new Timer is made for each deferred call.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {	
                    // Cancelling inside the one-shot task ends this Timer's background thread once
                    // it has fired.
                    timer.cancel();
                    FunctionLibrary.runOnUiThread(new Runnable() {
                        public void run() {
                            createBanner_();
                        }
                    });
                }
            }, (_bannerTimes - 100 + 1) * 2000);
        }
    }

    /**
     * UnityAd is not included because this class routes no banners to it.
     */
    public void destroyLastBanner() {
        if(_bannerContainer != null) {
            _bannerContainer.removeAllViews();
        }
        if(_yandexAd != null) _yandexAd.destroyLastBanner();
        if(_myTargetAd != null) _myTargetAd.destroyLastBanner();
        if(_bigoAd != null) _bigoAd.destroyLastBanner();
    }

    /**
     * Changed only by updateBannerHeight and reset to 0 by removeBannerByIAP.
     */
    public int getBannerHeight() {
        return _bannerHeight;
    }

    public boolean isInterstitialAdLoaded() {
        return _isInterstitialAdLoaded;
    }
    public boolean isRewardedAdLoaded() {
        return _isRewardedAdLoaded;
    }

    /**
     * Same throttle as createBanner, using _interstitialTimes, which onInterstitialAdLoaded
     * resets.
     */
    public void loadInterstitialAd() {
        if(_interstitialTimes < 100) {
            if(FunctionLibrary.isMainThread()) {
                loadInterstitialAd_();
            } else {
                FunctionLibrary.runOnUiThread(new Runnable() {
                    public void run() {
                        loadInterstitialAd_();
                    }
                });
            }
        } else {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {	
                    timer.cancel();
                    FunctionLibrary.runOnUiThread(new Runnable() {
                        public void run() {
                            loadInterstitialAd_();
                        }
                    });
                }
            }, (_interstitialTimes - 100 + 1) * 2000);
        }
    }

    /**
     * Same throttle as createBanner, using _rewardedTimes, which onRewardedAdLoaded resets.
     */
    public void loadRewardedAd() {
        if(_rewardedTimes < 100) {
            if(FunctionLibrary.isMainThread()) {
                loadRewardedAd_();
            } else {
                FunctionLibrary.runOnUiThread(new Runnable() {
                    public void run() {
                        loadRewardedAd_();
                    }
                });
            }
        } else {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {	
                    timer.cancel();
                    FunctionLibrary.runOnUiThread(new Runnable() {
                        public void run() {
                            loadRewardedAd_();
                        }
                    });
                }
            }, (_rewardedTimes - 100 + 1) * 2000);
        }
    }
    
    /**
     * Each wrapper is nulled after its own onDestroy, so later show and destroy calls skip it
     * through their null checks.
     */
    public void onDestroy() {
        if(_bannerContainer != null) { 
            _bannerContainer.removeAllViews();
            _bannerContainer = null;
        }
        if(_yandexAd != null) { 
            _yandexAd.onDestroy();
            _yandexAd = null;
        }
        if(_unityAd != null) { 
            _unityAd.onDestroy();
            _unityAd = null;
        }
        if(_myTargetAd != null) { 
            _myTargetAd.onDestroy();
            _myTargetAd = null;
        }
        if(_bigoAd != null) { 
            _bigoAd.onDestroy();
            _bigoAd = null;
        }
    }

    /**
     * Passes the Unity initialisation result to UnityAd before any request. The rewarded load is
     * always scheduled, after 500 ms; the interstitial load comes after 5000 ms and only when ads
     * are not removed.
     */
    public void onInitializeCompleted() {
        _unityAd.setHasInitSuc(RussianAdInitializer.getInstance().hasUnityInitSuc());
        if(_hasAdRemoved == false) {
            createBannerContainer();
            FunctionLibrary.delayLoadInterstitialAd(5000);
        }
        FunctionLibrary.delayLoadRewardedAd(500);
    }

    /**
     * Resetting the count lets the next loadInterstitialAd run immediately instead of through the
     * delay timer.
     */
    public void onInterstitialAdLoaded() {
        _isInterstitialAdLoaded = true;
        _interstitialTimes = 0;
    }
    public void onPause() {}
    public void onResume() {}

    /**
     * Also forwards the event to FunctionLibrary.
     */
    public void onRewardedAdLoaded() {
        _isRewardedAdLoaded = true;
        _rewardedTimes = 0;
        FunctionLibrary.onRewardedAdLoaded();
    }

    /**
     * Sets _hasAdRemoved so a later onInitializeCompleted builds no container. The height is
     * zeroed directly, without the FunctionLibrary.updateBannerHeight notification that
     * updateBannerHeight sends.
     */
    public void removeBannerByIAP() {
        _hasAdRemoved = true;
        _bannerHeight = 0;
        if(_bannerContainer != null) {
            _bannerContainer.removeAllViews();
        }
        if(_yandexAd != null) {
            _yandexAd.destroyBanner();
            _yandexAd.destroyLastBanner();
        }
        if(_myTargetAd != null) {
            _myTargetAd.destroyBanner();
            _myTargetAd.destroyLastBanner();
        }
        if(_bigoAd != null) {
            _bigoAd.destroyBanner();
            _bigoAd.destroyLastBanner();
        }
    }

    /**
     * Only affects the next onInitializeCompleted; banners already shown stay until
     * removeBannerByIAP or destroyLastBanner.
     */
    public void setAdRemoved(boolean status) {
        _hasAdRemoved = status;
    }

    /**
     * GONE rather than INVISIBLE, so a hidden container takes no layout space.
     */
    public void setBannerVisible(boolean value) {
        _isBannerVisible = value;
        if(_bannerContainer != null) {
            _bannerContainer.setVisibility(_isBannerVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Tries Yandex, Unity, myTarget, then Bigo, and shows from the first wrapper reporting a
     * loaded ad. If none does, the close callback fires at once so the caller is not left waiting.
     */
    public void showInterstitialAd() {
        boolean isCalled = false;
        try {
            _isInterstitialAdLoaded = false;
            if(_yandexAd != null && _yandexAd.isInterstitialAdLoaded() == true) {
                isCalled = true;
                _yandexAd.showInterstitialAd();
            } else if(_unityAd != null && _unityAd.isInterstitialAdLoaded() == true) {
                isCalled = true;
                _unityAd.showInterstitialAd();
            } else if(_myTargetAd != null && _myTargetAd.isInterstitialAdLoaded() == true) {
                isCalled = true;
                _myTargetAd.showInterstitialAd();
            } else if(_bigoAd != null && _bigoAd.isInterstitialAdLoaded() == true) {
                isCalled = true;
                _bigoAd.showInterstitialAd();
            }
            if(isCalled == false) {
                FunctionLibrary.onInterstitialAdClosed();
            }
        } catch (Exception e) {}
    }

    /**
     * Same priority order as showInterstitialAd; when no wrapper has a rewarded ad,
     * onRewardedAdClosed is called with true.
     */
    public void showRewardedAd() {
        boolean isCalled = false;
        try {
            _isRewardedAdLoaded = false;
            if(_yandexAd != null && _yandexAd.isRewardedAdLoaded() == true) {
                isCalled = true;
                _yandexAd.showRewardedAd();
            } else if(_unityAd != null && _unityAd.isRewardedAdLoaded() == true) {
                isCalled = true;
                _unityAd.showRewardedAd();
            } else if(_myTargetAd != null && _myTargetAd.isRewardedAdLoaded() == true) {
                isCalled = true;
                _myTargetAd.showRewardedAd();
            } else if(_bigoAd != null && _bigoAd.isRewardedAdLoaded() == true) {
                isCalled = true;
                _bigoAd.showRewardedAd();
            }

            if(isCalled == false) {
                FunctionLibrary.onRewardedAdClosed(true);
            }
        } catch (Exception e) {}
    }

    /**
     * Notifies FunctionLibrary only when the value changes, so repeated reports of the same height
     * send a single update.
     */
    public void updateBannerHeight(int height) {
        if(_bannerHeight != height) {
            _bannerHeight = height;
            FunctionLibrary.updateBannerHeight(_bannerHeight);
        }
    }
}
