package com.belvirex.toolkit;

import static com.belvirex.toolkit.ShadowFunctionLibrary.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.belvirex.toolkit.model.RussianAdConfig;
import com.my.target.common.MyTargetManager;
import com.unity3d.ads.UnityAds;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import sg.bigo.ads.BigoAdSdk;

/**
 * An ru_RU device routes the ads to MaxAdHelper, a low-RAM one to RussianAdHelper over
 * RussianAdInitializer's lists. Each test ends with no delayed load pending; the first one runs
 * long enough to let loads left by earlier test classes pass.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RussianAdsTest {
    /** The log tags of the networks, by channel, and of AppLovin MAX. */
    private static final String[] NETWORK = {"YandexAds", "UnityAds", "MyTarget", "BigoAds"};
    private static final List<String> TAGS = List.of("YandexAds", "UnityAds", "MyTarget", "BigoAds", "AppLovinSdk");

    @Before
    public void resetNetworks() {
        ReflectionHelpers.setStaticField(MyTargetManager.class, "initialized", false);
        ReflectionHelpers.setStaticField(UnityAds.class, "context", null);
        ((Collection<?>) ReflectionHelpers.getStaticField(UnityAds.class, "loaded")).clear();
        ReflectionHelpers.setStaticField(BigoAdSdk.class, "context", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(MaxRewardedAd.class, "instances")).clear();
        ShadowLog.clear();
    }

    private static int count(String call) {
        int count = 0;
        for (String line : ShadowFunctionLibrary.calls) {
            count += line.equals(call) ? 1 : 0;
        }
        return count;
    }

    /** What the networks logged, as "tag message", for messages that contain the word. */
    private static List<String> networkLog(String word) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (TAGS.contains(item.tag) && item.msg.contains(word)) {
                lines.add(item.tag + " " + item.msg);
            }
        }
        return lines;
    }

    /** A low-RAM device whose helper has all networks started but preloads no banner or interstitial. */
    private static RussianAdHelper startedHelper(String device) {
        AppActivity activity = Device.start(device);
        activity.russianAdHelper = new RussianAdHelper();
        activity.russianAdHelper.setAdRemoved(true);
        RussianAdInitializer.getInstance().initialize();
        Device.idle(700);
        return activity.russianAdHelper;
    }

    @Test
    public void adsOnMaxRoute() {
        AppActivity activity = Device.start("locale=ru-rRU");
        FunctionLibrary.initializeAD(false);
        Device.idle(6000);
        assertNotNull(activity.maxAdHelper);
        assertNull(activity.russianAdHelper);
        assertTrue((int) last("nativeUpdateBannerHeight")[1] > 0);
        assertEquals(last("nativeUpdateBannerHeight")[1], FunctionLibrary.getBannerHeight());
        assertTrue(FunctionLibrary.isInterstitialAdLoaded());
        assertTrue(FunctionLibrary.isRewardedAdLoaded());

        FunctionLibrary.showInterstitialAd();
        FunctionLibrary.showRewardedAd();
        Device.idle(100);
        assertEquals(1, count("nativeOnInterstitialAdClosed"));
        assertEquals(1, count("nativeOnEarnedRewarded"));
        assertFalse(FunctionLibrary.isRewardedAdLoaded());
        Device.idle(1400);
        assertTrue(FunctionLibrary.isInterstitialAdLoaded());
        assertEquals(2, count("nativeOnRewardedAdLoaded"));

        FunctionLibrary.removeBanner();
        assertEquals(0, FunctionLibrary.getBannerHeight());
    }

    @Test
    public void maxHelperDestroyedBeforeTheSdkStartsBuildsNoBanner() {
        AppActivity activity = Device.start("locale=ru-rRU");
        FunctionLibrary.initializeAD(false);
        activity.maxAdHelper.onDestroy();
        Device.idle(5100);
        assertEquals(0, FunctionLibrary.getBannerHeight());
        assertTrue(FunctionLibrary.isInterstitialAdLoaded());
    }

    @Test
    public void afterHundredAttemptsRussianRetriesWait() {
        // No network is started: myTarget, Unity and Bigo hand each attempt back at once and
        // Yandex fails offline, so the first 100 attempts run straight through the list.
        AppActivity activity = Device.start("locale=ru-rRU lowRam offline");
        RussianAdHelper helper = activity.russianAdHelper = new RussianAdHelper();
        helper.loadInterstitialAd();
        Device.idle(300);
        Device.setOnline(true);
        Device.idle(1200);
        assertFalse(helper.isInterstitialAdLoaded());
        Device.idle(1500);
        assertTrue(helper.isInterstitialAdLoaded());
        // Attempt 101 wrapped around to the first unit.
        List<String> loaded = networkLog("loaded");
        assertEquals(List.of("YandexAds interstitial YANDEX_INTERSTITIAL_ID_1 loaded"), loaded);
    }

    @Test
    public void lowRamRouteRunsInitializerChainAndRussianHelper() {
        AppActivity activity = Device.start("locale=ru-rRU lowRam");
        FunctionLibrary.initializeAD(false);
        Device.idle(6000);
        RussianAdHelper helper = activity.russianAdHelper;
        assertNotNull(helper);
        assertNull(activity.maxAdHelper);
        assertTrue(FunctionLibrary.getBannerHeight() > 0);
        assertEquals(last("nativeUpdateBannerHeight")[1], FunctionLibrary.getBannerHeight());
        assertTrue(FunctionLibrary.isInterstitialAdLoaded());
        assertTrue(FunctionLibrary.isRewardedAdLoaded());
        assertEquals(1, count("nativeOnRewardedAdLoaded"));

        FunctionLibrary.showInterstitialAd();
        FunctionLibrary.showRewardedAd();
        Device.idle(1500);
        assertEquals(1, count("nativeOnInterstitialAdClosed"));
        assertEquals(1, count("nativeOnEarnedRewarded"));
        // The reloads take the next units of the lists.
        assertTrue(networkLog("loaded").containsAll(List.of(
                "BigoAds interstitial BIGO_INTERSTITIAL_ID_1 loaded", "BigoAds rewarded BIGO_REWARDED_ID_1 loaded")));

        // removeBanner empties the container, and a later initialization makes no new one.
        FrameLayout container = helper._bannerContainer;
        assertEquals(1, container.getChildCount());
        FunctionLibrary.removeBanner();
        assertEquals(0, FunctionLibrary.getBannerHeight());
        assertEquals(0, container.getChildCount());
        helper.onInitializeCompleted();
        assertSame(container, helper._bannerContainer);
        Device.idle(700);
    }

    @Test
    public void maxRetriesBackOffAndClosesStillCome() {
        Device.start("locale=ru-rRU offline");
        FunctionLibrary.initializeAD(true);
        // The first load fails about 1 s in; the retries come 2 s, then 4 s after each failure.
        Device.idle(1500);
        assertEquals(1, networkLog("REWARDED_AD_UNIT_ID failed").size());
        idleLooper(2000);
        assertEquals(2, networkLog("REWARDED_AD_UNIT_ID failed").size());
        Device.setOnline(true);
        idleLooper(3200);
        assertFalse(FunctionLibrary.isRewardedAdLoaded());
        idleLooper(900);
        assertTrue(FunctionLibrary.isRewardedAdLoaded());
        assertNotNull(last("nativeOnRewardedAdLoaded"));

        // Offline, the loaded ad shows, and shows with nothing ready still close.
        Device.setOnline(false);
        FunctionLibrary.showRewardedAd();
        FunctionLibrary.showRewardedAd();
        FunctionLibrary.showInterstitialAd();
        Device.idle(1100);
        assertEquals(2, count("nativeOnEarnedRewarded"));
        assertEquals(1, count("nativeOnInterstitialAdClosed"));
    }

    private static void idleLooper(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void rotationWrapsAroundAndDispatchesByChannel() {
        RussianAdHelper helper = startedHelper("locale=ru-rRU lowRam");
        RussianAdInitializer lists = RussianAdInitializer.getInstance();
        List<String> expected = new ArrayList<>();
        for (int i = 0; i <= lists.getInterstitialIdConfigSize(); i++) {
            RussianAdConfig config = lists.getInterstitialIdConfig(i % lists.getInterstitialIdConfigSize());
            // VK's units here are no slot numbers, so myTarget is never asked for them.
            if (config.channel != 2) {
                expected.add(NETWORK[config.channel] + " " + config.id);
            }
            helper.loadInterstitialAd();
            Device.idle(20);
        }
        List<String> requested = new ArrayList<>();
        for (String line : networkLog(" loaded")) {
            if (!line.contains("REWARDED")) {
                requested.add(line.replace("interstitial ", "").replace(" loaded", ""));
            }
        }
        assertEquals(expected, requested);
    }

    @Test
    public void showPriorityIsYandexUnityMyTargetBigo() {
        RussianAdHelper helper = startedHelper("locale=ru-rRU lowRam");
        // Units 0-15 of the list leave a Yandex, a Bigo and a Unity interstitial loaded.
        for (int i = 0; i < 16; i++) {
            helper.loadInterstitialAd();
            Device.idle(20);
        }
        for (int i = 0; i < 3; i++) {
            FunctionLibrary.showInterstitialAd();
            Device.idle(50);
        }
        assertEquals(List.of("YandexAds interstitial YANDEX_INTERSTITIAL_ID_8 shown", "UnityAds INTRU1 shown",
                "BigoAds BIGO_INTERSTITIAL_ID_5 shown"), networkLog("shown"));
        assertEquals(3, count("nativeOnInterstitialAdClosed"));
        assertFalse(helper.isInterstitialAdLoaded());
        Device.idle(1200);
    }

    @Test
    public void initializerStateMachine() {
        Device.start("locale=ru-rRU lowRam");
        RussianAdInitializer initializer = RussianAdInitializer.getInstance();
        FunctionLibrary.initializeAD(true);
        assertEquals(1, (int) ReflectionHelpers.getField(initializer, "_initializeState"));
        // In progress: a second call neither restarts the chain nor reports.
        initializer.initialize();
        Device.idle(1200);
        assertEquals(2, (int) ReflectionHelpers.getField(initializer, "_initializeState"));
        assertTrue(initializer.hasUnityInitSuc());
        assertEquals(1, count("nativeOnRewardedAdLoaded"));
        // Done: each later call reports completion again, and the helper loads again.
        initializer.initialize();
        Device.idle(1000);
        assertEquals(2, count("nativeOnRewardedAdLoaded"));
    }
}
