/*
 * Holds the ordered ad unit lists for banner, interstitial and rewarded ads, and starts four ad
 * SDKs one after another through a single shared instance. A call to initialize starts VK and then
 * Yandex on the main thread. Yandex's completion callback starts Unity. Unity's result, success or
 * failure, is stored and then starts Bigo. Bigo's callback marks the work done and notifies
 * FunctionLibrary. Each hop out of an SDK callback is moved onto the main thread when it arrives
 * elsewhere, and the state field stops a second call from restarting the chain while still letting
 * a call after completion report completion again.
 */
package com.belvirex.toolkit;

import com.belvirex.toolkit.model.RussianAdChannel;
import com.belvirex.toolkit.model.RussianAdConfig;
import com.my.target.common.MyTargetManager;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.yandex.mobile.ads.common.InitializationListener;
import com.yandex.mobile.ads.common.MobileAds;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.MyApplication;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.AdConfig;

public class RussianAdInitializer {
    // 0: not started, 1: in progress, 2: completed
    private int _initializeState = 0;
    /**
     * Written once Unity answers, so it stays false while the chain is still before or inside the
     * Unity step.
     */
    private boolean _hasUnityInitSuc = false;
    /**
     * Entries store the channel as its RussianAdChannel ordinal, not as the enum, so reordering
     * the enum constants changes which channel every stored int refers to.
     */
    private final List<RussianAdConfig> _bannerConfigList = new ArrayList<>();
    private final List<RussianAdConfig> _interstitialIdList = new ArrayList<>();
    private final List<RussianAdConfig> _rewardedIdList = new ArrayList<>();

    /**
     * Holder class: the JVM initialises it on the first getInstance call, so the instance and its
     * filled lists are built lazily and exactly once without explicit locking.
     */
    private static class SingletonInstance {
        private static final RussianAdInitializer INSTANCE = new RussianAdInitializer();

        private SingletonInstance() {
        }
    }

    public static RussianAdInitializer getInstance() {
        return SingletonInstance.INSTANCE;
    }

    /**
     * Fills the three lists in the index order the getters expose: 17 banner entries and 25 each
     * for interstitial and rewarded. Nothing else in the class adds or removes entries, so the
     * contents are fixed once constructed.
     */
    private RussianAdInitializer() {
        _bannerConfigList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "YANDEX_BANNER_ID_1"));
        _bannerConfigList.add(new RussianAdConfig(RussianAdChannel.VK.ordinal(), "VK_BANNER_ID_1"));
        _bannerConfigList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "YANDEX_BANNER_ID_2"));
        _bannerConfigList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "YANDEX_BANNER_ID_3"));
        _bannerConfigList.add(new RussianAdConfig(RussianAdChannel.VK.ordinal(), "VK_BANNER_ID_2"));
        _bannerConfigList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "YANDEX_BANNER_ID_4"));
        _bannerConfigList.add(new RussianAdConfig(RussianAdChannel.BIGO.ordinal(), "BIGO_BANNER_ID_1"));
        _bannerConfigList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "YANDEX_BANNER_ID_5"));
        _bannerConfigList.add(new RussianAdConfig(RussianAdChannel.VK.ordinal(), "VK_BANNER_ID_3"));
        _bannerConfigList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "YANDEX_BANNER_ID_6"));
        _bannerConfigList.add(new RussianAdConfig(RussianAdChannel.BIGO.ordinal(), "BIGO_BANNER_ID_2"));
        _bannerConfigList.add(new RussianAdConfig(RussianAdChannel.VK.ordinal(), "VK_BANNER_ID_4"));
        _bannerConfigList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "YANDEX_BANNER_ID_7"));
        _bannerConfigList.add(new RussianAdConfig(RussianAdChannel.BIGO.ordinal(), "BIGO_BANNER_ID_3"));
        _bannerConfigList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "YANDEX_BANNER_ID_8"));
        _bannerConfigList.add(new RussianAdConfig(RussianAdChannel.VK.ordinal(), "VK_BANNER_ID_5"));
        _bannerConfigList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "YANDEX_BANNER_ID_9"));

        // Unity entries appear only in the interstitial and rewarded lists, at indices 15, 18 and
        // 20 in both.
        _interstitialIdList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "YANDEX_INTERSTITIAL_ID_1"));
        _interstitialIdList.add(new RussianAdConfig(RussianAdChannel.BIGO.ordinal(), "BIGO_INTERSTITIAL_ID_1"));
        _interstitialIdList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "YANDEX_INTERSTITIAL_ID_2"));
        _interstitialIdList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "YANDEX_INTERSTITIAL_ID_3"));
        _interstitialIdList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "YANDEX_INTERSTITIAL_ID_4"));
        _interstitialIdList.add(new RussianAdConfig(RussianAdChannel.BIGO.ordinal(), "BIGO_INTERSTITIAL_ID_2"));
        _interstitialIdList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "YANDEX_INTERSTITIAL_ID_5"));
        _interstitialIdList.add(new RussianAdConfig(RussianAdChannel.BIGO.ordinal(), "BIGO_INTERSTITIAL_ID_3"));
        _interstitialIdList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "YANDEX_INTERSTITIAL_ID_6"));
        _interstitialIdList.add(new RussianAdConfig(RussianAdChannel.VK.ordinal(), "VK_INTERSTITIAL_ID_1"));
        _interstitialIdList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "YANDEX_INTERSTITIAL_ID_7"));
        _interstitialIdList.add(new RussianAdConfig(RussianAdChannel.BIGO.ordinal(), "BIGO_INTERSTITIAL_ID_4"));
        _interstitialIdList.add(new RussianAdConfig(RussianAdChannel.VK.ordinal(), "VK_INTERSTITIAL_ID_2"));
        _interstitialIdList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "YANDEX_INTERSTITIAL_ID_8"));
        _interstitialIdList.add(new RussianAdConfig(RussianAdChannel.BIGO.ordinal(), "BIGO_INTERSTITIAL_ID_5"));
        _interstitialIdList.add(new RussianAdConfig(RussianAdChannel.UNITY.ordinal(), "INTRU1"));
        _interstitialIdList.add(new RussianAdConfig(RussianAdChannel.VK.ordinal(), "VK_INTERSTITIAL_ID_3"));
        _interstitialIdList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "YANDEX_INTERSTITIAL_ID_9"));
        _interstitialIdList.add(new RussianAdConfig(RussianAdChannel.UNITY.ordinal(), "INTRU2"));
        _interstitialIdList.add(new RussianAdConfig(RussianAdChannel.BIGO.ordinal(), "BIGO_INTERSTITIAL_ID_6"));
        _interstitialIdList.add(new RussianAdConfig(RussianAdChannel.UNITY.ordinal(), "INTRU3"));
        _interstitialIdList.add(new RussianAdConfig(RussianAdChannel.VK.ordinal(), "VK_INTERSTITIAL_ID_4"));
        _interstitialIdList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "YANDEX_INTERSTITIAL_ID_10"));
        _interstitialIdList.add(new RussianAdConfig(RussianAdChannel.BIGO.ordinal(), "BIGO_INTERSTITIAL_ID_7"));
        _interstitialIdList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "YANDEX_INTERSTITIAL_ID_11"));

        _rewardedIdList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "YANDEX_REWARDED_ID_1"));
        _rewardedIdList.add(new RussianAdConfig(RussianAdChannel.BIGO.ordinal(), "BIGO_REWARDED_ID_1"));
        _rewardedIdList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "YANDEX_REWARDED_ID_2"));
        _rewardedIdList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "YANDEX_REWARDED_ID_3"));
        _rewardedIdList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "YANDEX_REWARDED_ID_4"));
        _rewardedIdList.add(new RussianAdConfig(RussianAdChannel.BIGO.ordinal(), "BIGO_REWARDED_ID_2"));
        _rewardedIdList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "YANDEX_REWARDED_ID_5"));
        _rewardedIdList.add(new RussianAdConfig(RussianAdChannel.BIGO.ordinal(), "BIGO_REWARDED_ID_3"));
        _rewardedIdList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "YANDEX_REWARDED_ID_6"));
        _rewardedIdList.add(new RussianAdConfig(RussianAdChannel.VK.ordinal(), "VK_REWARDED_ID_1"));
        _rewardedIdList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "YANDEX_REWARDED_ID_7"));
        _rewardedIdList.add(new RussianAdConfig(RussianAdChannel.BIGO.ordinal(), "BIGO_REWARDED_ID_4"));
        _rewardedIdList.add(new RussianAdConfig(RussianAdChannel.VK.ordinal(), "VK_REWARDED_ID_2"));
        _rewardedIdList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "YANDEX_REWARDED_ID_8"));
        _rewardedIdList.add(new RussianAdConfig(RussianAdChannel.BIGO.ordinal(), "BIGO_REWARDED_ID_5"));
        _rewardedIdList.add(new RussianAdConfig(RussianAdChannel.UNITY.ordinal(), "RVRU1"));
        _rewardedIdList.add(new RussianAdConfig(RussianAdChannel.VK.ordinal(), "VK_REWARDED_ID_3"));
        _rewardedIdList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "YANDEX_REWARDED_ID_9"));
        _rewardedIdList.add(new RussianAdConfig(RussianAdChannel.UNITY.ordinal(), "RVRU2"));
        _rewardedIdList.add(new RussianAdConfig(RussianAdChannel.BIGO.ordinal(), "BIGO_REWARDED_ID_6"));
        _rewardedIdList.add(new RussianAdConfig(RussianAdChannel.UNITY.ordinal(), "RVRU3"));
        _rewardedIdList.add(new RussianAdConfig(RussianAdChannel.VK.ordinal(), "VK_REWARDED_ID_4"));
        _rewardedIdList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "YANDEX_REWARDED_ID_10"));
        _rewardedIdList.add(new RussianAdConfig(RussianAdChannel.BIGO.ordinal(), "BIGO_REWARDED_ID_7"));
        _rewardedIdList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "YANDEX_REWARDED_ID_11"));
    }

    /**
     * Third step of the chain, started from the Yandex callback; false is the test-mode flag of
     * UnityAds.initialize. Both listener outcomes lead to onInitializeUnityCompleted, so a Unity
     * failure does not stop Bigo from starting.
     */
    private void initializeUnity() {
        UnityAds.initialize(MyApplication.getInstance(), "YOUR_UNITY_GAME_ID", false, new IUnityAdsInitializationListener() {
            public void onInitializationComplete() {
                onInitializeUnityCompleted(true);
            }

            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                onInitializeUnityCompleted(false);
            }
        });
    }

    /**
     * Stores Unity's result for hasUnityInitSuc and then starts Bigo, calling it directly when
     * already on the main thread and otherwise posting it through runOnUiThread.
     */
    private void onInitializeUnityCompleted(boolean isSuc) {
        _hasUnityInitSuc = isSuc;
        if (FunctionLibrary.isMainThread()) {
            initializeBigo();
        } else {
            FunctionLibrary.runOnUiThread(new Runnable() {
                public void run() {
                    initializeBigo();
                }
            });
        }
    }

    /**
     * Last step of the chain. Only onInitialized is handled, so completion is reported only when
     * Bigo calls it back, with the same main-thread hop as the earlier steps.
     */
    private void initializeBigo() {
        BigoAdSdk.initialize(MyApplication.getInstance(), new AdConfig.Builder().setAppId("YOUR_BIGO_APP_ID")
                .build(), new BigoAdSdk.InitListener() {
            public void onInitialized() {
                if (FunctionLibrary.isMainThread()) {
                    onInitializationCompleted();
                } else {
                    FunctionLibrary.runOnUiThread(new Runnable() {
                        public void run() {
                            onInitializationCompleted();
                        }
                    });
                }
            }
        });
    }

    /**
     * Called without a listener, so the chain does not wait for VK; Yandex is started as soon as
     * this returns.
     */
    private void initializeVK() {
        MyTargetManager.initSdk(MyApplication.getInstance());
    }

    /**
     * Second step: when Yandex reports completion, Unity is started on the main thread. This
     * callback is the only path onward, so if it never arrives the chain stops here and the state
     * stays 1.
     */
    private void initializeYandex() {
        MobileAds.initialize(MyApplication.getInstance(), new InitializationListener() {
            public void onInitializationCompleted() {
                if (FunctionLibrary.isMainThread()) {
                    initializeUnity();
                } else {
                    FunctionLibrary.runOnUiThread(new Runnable() {
                        public void run() {
                            initializeUnity();
                        }
                    });
                }
            }
        });
    }

    /**
     * Moves the state to 2 so later initialize calls take the repeat-notice path, then notifies
     * FunctionLibrary; it runs on the main thread because initializeBigo posts it there.
     */
    private void onInitializationCompleted() {
        _initializeState = 2;
        FunctionLibrary.onRussianAdInitializationCompleted();
    }

    /**
     * Returns null for any index outside 0 to size-1. For example, -1 or 17 on the banner list
     * both give null, so a caller looping up to getBannerIdConfigSize never gets an
     * IndexOutOfBoundsException.
     */
    public RussianAdConfig getBannerIdConfig(int index) {
        return (index < 0 || index >= _bannerConfigList.size()) ? null : _bannerConfigList.get(index);
    }

    public int getBannerIdConfigSize() {
        return _bannerConfigList.size();
    }

    /**
     * Same bounds rule as the banner getter; valid indices are 0 to 24.
     */
    public RussianAdConfig getInterstitialIdConfig(int index) {
        return (index < 0 || index >= _interstitialIdList.size()) ? null : _interstitialIdList.get(index);
    }

    public int getInterstitialIdConfigSize() {
        return _interstitialIdList.size();
    }

    /**
     * Same bounds rule; valid indices are 0 to 24.
     */
    public RussianAdConfig getRewardedIdConfig(int index) {
        return (index < 0 || index >= _rewardedIdList.size()) ? null : _rewardedIdList.get(index);
    }

    public int getRewardedIdConfigSize() {
        return _rewardedIdList.size();
    }

    /**
     * False both before Unity has answered and after a failed Unity start; the two cases cannot be
     * told apart here.
     */
    public boolean hasUnityInitSuc() {
        return _hasUnityInitSuc;
    }

    // Starts VK, then chains Yandex -> Unity -> Bigo; reports completion if already done.
    public void initialize() {
        // State 0 starts the chain, and state 2 repeats the completion notice. State 1 (chain
        // running) falls to default and returns, so a duplicate call in progress neither restarts
        // the SDKs nor reports completion early.
        switch (_initializeState) {
            case 0:
                initializeVK();
                if (FunctionLibrary.isMainThread()) {
                    initializeYandex();
                } else {
                    FunctionLibrary.runOnUiThread(new Runnable() {
                        public void run() {
                            initializeYandex();
                        }
                    });
                }
                // Set after the Yandex start has been issued or posted; from here a repeated call
                // takes the default branch until onInitializationCompleted sets 2.
                _initializeState = 1;
                return;
            case 2:
                // A caller arriving after completion still gets the callback, delivered on the
                // main thread like the first one.
                if (FunctionLibrary.isMainThread()) {
                    FunctionLibrary.onRussianAdInitializationCompleted();
                } else {
                    FunctionLibrary.runOnUiThread(new Runnable() {
                        public void run() {
                            FunctionLibrary.onRussianAdInitializationCompleted();
                        }
                    });
                }
                return;
            default:
                return;
        }
    }
}
