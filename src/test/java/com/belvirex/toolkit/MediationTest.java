/*
 * Runs each ad format through a custom-event adapter with Mediate and checks two things: the order
 * of events the adapters report, in one list, and the load lines logged under the MobileAds tag.
 */
package com.belvirex.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** The mediation creates the custom-event adapters by class name and loads through them. */
@RunWith(RobolectricTestRunner.class)
public class MediationTest {
    @Before
    public void start() {
        Device.start("");
        // lines is static and survives across tests, so it is emptied before each one.
        Mediate.lines.clear();
    }

    @Test
    public void loadersServeTheServerParameterUnitAndForwardTheAdsEvents() throws Exception {
        Mediate.run("banner", "cn.fenvotor.toolkit.ad.AdMobBannerCustomEvent_3", "unit-b");
        Mediate.run("interstitial", "cn.fenvotor.toolkit.ad.AdMobInterstitialCustomEvent_6", "unit-i");
        Mediate.run("rewarded", "com.belvirex.toolkit.ad.AdGamCustomEvent", "unit-r");
        // Mediate.run never clears lines, so the three runs' events follow one another in this
        // single list.
        assertEquals(List.of("loaded BannerCustomEventLoader", "impression", "banner view AdView", "click", "shown", "closed",
                "loaded InterstitialCustomEventLoader", "shown", "impression", "closed",
                "loaded RewardedCustomEventLoader", "shown", "impression", "reward 1 reward", "closed"), Mediate.lines);
        // The MobileAds log shows that each load received its own server parameter.
        String loads = ShadowLog.getLogsForTag("MobileAds").toString();
        assertTrue(loads, loads.contains("banner load unit-b") && loads.contains("interstitial load unit-i") && loads.contains("rewarded load unit-r"));
    }

    @Test
    public void offlineLoadFailsWithANetworkError() throws Exception {
        Device.setOnline(false);
        Mediate.run("rewarded", "cn.fenvotor.toolkit.ad.AdMobRewardedVideoCustomEvent_8", "unit-r");
        // Offline the load fails, so nothing is stored or shown and the failure is the only line.
        assertEquals(List.of("failed com.google.android.gms.ads 2: Network Error."), Mediate.lines);
    }
}
