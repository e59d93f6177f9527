/*
 * Checks the AdMob ad route end to end on a Robolectric activity. Each test starts a device
 * profile and turns ads on through FunctionLibrary.initializeAD. It then reads the outcome from
 * FunctionLibrary getters, the activity's view tree, the native calls recorded by
 * ShadowFunctionLibrary and the Analytics log. The tests cover banner placement and visibility,
 * interstitial and rewarded show-then-reload cycles, the offline case, revenue events and the
 * ads-removed flag.
 */
package com.belvirex.toolkit;

import static com.belvirex.toolkit.ShadowFunctionLibrary.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Banner, interstitial, rewarded and revenue on the AdMob route: FunctionLibrary.initializeAD drives AdmobHelper. */
@RunWith(RobolectricTestRunner.class)
public class AdmobHelperTest {
    /** Starts the route; the banner loads at once and the rewarded ad 1 s after Mobile Ads is up. */
    private static AppActivity startAds(String device, boolean adRemoved) {
        AppActivity activity = Device.start(device);
        FunctionLibrary.initializeAD(adRemoved);
        // Two seconds covers the one-second rewarded delay, so every test begins after the
        // rewarded load has had its chance.
        Device.idle(2000);
        return activity;
    }

    private static ViewGroup bannerContainer(AppActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner container is taken to be the last child added to the content view.
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void bannerSitsAtTheBottomAndReportsItsHeight() {
        AppActivity activity = startAds("", false);
        int height = FunctionLibrary.getBannerHeight();
        assertEquals(50, height);
        // Element 0 of a recorded call is its name, so index 1 is its first argument. The height
        // sent to native must equal the getter's value.
        assertEquals(height, last("nativeUpdateBannerHeight")[1]);
        ViewGroup container = bannerContainer(activity);
        assertTrue(container.getChildAt(0) instanceof AdView);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);

        FunctionLibrary.setBannerVisible(false);
        // Hiding acts on the container, not on the AdView inside it.
        assertEquals(View.GONE, container.getVisibility());
        FunctionLibrary.setBannerVisible(true);
        assertEquals(View.VISIBLE, container.getVisibility());

        FunctionLibrary.removeBanner();
        assertEquals(0, container.getChildCount());
        // Removal empties the container and resets the reported height to zero.
        assertEquals(0, FunctionLibrary.getBannerHeight());
    }

    @Test
    public void interstitialClosesAndReloads() {
        startAds("", false);
        // Nothing is loaded before the 5 s delay: the close still comes.
        FunctionLibrary.showInterstitialAd();
        Device.idle(100);
        assertNotNull(last("nativeOnInterstitialAdClosed"));

        ShadowFunctionLibrary.clear();
        // A zero delay loads at once, so 300 ms is enough for the load to finish.
        FunctionLibrary.delayLoadInterstitialAd(0);
        Device.idle(300);
        assertTrue(FunctionLibrary.isInterstitialAdLoaded());
        FunctionLibrary.showInterstitialAd();
        Device.idle(300);
        assertNotNull(last("nativeOnInterstitialAdClosed"));
        // Showing consumes the ad, and a new one is loaded within the following 1.5 s.
        assertFalse(FunctionLibrary.isInterstitialAdLoaded());
        Device.idle(1500);
        assertTrue(FunctionLibrary.isInterstitialAdLoaded());
    }

    @Test
    public void rewardedLoadsAndRewards() {
        startAds("", false);
        assertNotNull(last("nativeOnRewardedAdLoaded"));
        assertTrue(FunctionLibrary.isRewardedAdLoaded());
        FunctionLibrary.showRewardedAd();
        Device.idle(300);
        assertNotNull(last("nativeOnEarnedRewarded"));
        // A finished rewarded ad reports the reward and not the give-up.
        assertNull(last("nativeOnGiveUpRewarded"));
        assertFalse(FunctionLibrary.isRewardedAdLoaded());
        Device.idle(1500);
        assertTrue(FunctionLibrary.isRewardedAdLoaded());
    }

    @Test
    public void offlineRewardedShowStillCloses() {
        startAds("offline", false);
        assertFalse(FunctionLibrary.isRewardedAdLoaded());
        FunctionLibrary.showRewardedAd();
        Device.idle(100);
        // With nothing loaded, the show still ends in a reward call, and the banner height stays
        // 0.
        assertNotNull(last("nativeOnEarnedRewarded"));
        assertEquals(0, FunctionLibrary.getBannerHeight());
    }

    @Test
    public void paidEventsAreRecordedAsRevenue() {
        startAds("", false);
        FunctionLibrary.showRewardedAd();
        Device.idle(500);
        String events = ShadowLog.getLogsForTag("FirebaseAnalytics").toString();
        assertTrue(events, events.contains("logEvent Total_Ads_Revenue_002"));
        // The paid events must appear in the Analytics log as both a total-revenue event and a
        // one-day LTV event.
        assertTrue(events, events.contains("logEvent AdLTV_OneDay_Top50Percent"));
    }

    @Test
    public void removedAdsLeaveOnlyTheRewarded() {
        AppActivity activity = startAds("", true);
        // With ads removed, no banner is built and no height is sent, while the rewarded ad still
        // loads.
        assertNull(last("nativeUpdateBannerHeight"));
        assertEquals(0, FunctionLibrary.getBannerHeight());
        assertFalse(bannerContainer(activity).getChildAt(0) instanceof AdView);
        assertNotNull(last("nativeOnRewardedAdLoaded"));
    }
}
