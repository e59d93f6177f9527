/*
 * Tests FunctionLibrary's link, analytics and remote-config calls on a simulated device. Link
 * calls are checked against the next activity the application recorded as started, with chooser
 * intents unwrapped first. Analytics calls are checked by the log lines under each service's tag.
 * Remote config is fetched once offline and once online, and values are read back after each.
 */
package com.belvirex.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Analytics, remote config and links. */
@RunWith(RobolectricTestRunner.class)
public class LinksAnalyticsConfigTest {
    private static Intent started() {
        // Takes and removes the oldest recorded start, so each call sees the next screen in order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real intent in EXTRA_INTENT; checking the action first makes a
        // plain intent fail clearly.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void linksOpenTheirScreens() {
        Device.start("");
        FunctionLibrary.share();
        Intent share = chosen(started());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=raltelio.new1010.jewelgames.puzzlegames"));
        FunctionLibrary.rate();
        assertEquals("https://play.google.com/store/apps/details?id=raltelio.new1010.jewelgames.puzzlegames", started().getDataString());
        FunctionLibrary.sendEmail();
        Intent email = chosen(started());
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:support@contact.example", email.getDataString());
        FunctionLibrary.showTermsOfService();
        assertEquals("https://www.site.example/TermsOfUse.html", started().getDataString());
        FunctionLibrary.showPrivacyPolicy();
        assertEquals("https://www.site.example/PrivacyPolicy.html", started().getDataString());

        // Without the Play services package, rate uses the market scheme instead of the web
        // address.
        Device.start("noPlayServices");
        FunctionLibrary.rate();
        assertEquals("market://details?id=raltelio.new1010.jewelgames.puzzlegames", started().getDataString());
    }

    @Test
    public void analyticsEventsReachBothServices() {
        Device.start("");
        FunctionLibrary.logEvent("level_up");
        FunctionLibrary.logEventSS("level_up", "stage", "7");
        FunctionLibrary.trackAFEvent("af_level");
        // The revenue call's third argument appears as the content id in the logged event.
        FunctionLibrary.trackAFRevenue(1.99, "inapp", "order-1", "USD");
        assertEquals("[logEvent level_up, logEvent level_up stage=7]", InitializeAdTest.logs("FirebaseAnalytics").toString());
        assertEquals("[logEvent af_level, logEvent af_purchase af_content_id=order-1 af_content_type=inapp af_currency=USD af_revenue=1.99]",
                InitializeAdTest.logs("AppsFlyer").toString());
    }

    @Test
    public void remoteConfigFetchesOverTheXmlDefaults() {
        // Offline, the fetch never completes, so the fetched flag stays false.
        Device.start("offline");
        FunctionLibrary.fetchRemoteConfig();
        Device.idle(100);
        assertFalse(FunctionLibrary.getIsRemoteConfigFetched());

        Device.start("");
        FunctionLibrary.fetchRemoteConfig();
        Device.idle(100);
        assertTrue(FunctionLibrary.getIsRemoteConfigFetched());
        assertEquals(0.02, FunctionLibrary.getRemoteDouble("top50Threshold"), 0);
        // An absent key gives 0 even though 5 is passed.
        assertEquals(0, FunctionLibrary.getRemoteInt("missing_key", 5));
    }
}
