/*
 * Checks the start-up and lifecycle wiring between AppActivity and FunctionLibrary. It covers what
 * init fills in, how locale and memory select the Russian ad route and low-RAM mode, how missing
 * Play services are noticed, and which helpers survive teardown.
 */
package com.belvirex.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Start-up and lifecycle: Android starts AppActivity, which hands itself to FunctionLibrary. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void startUpInitializesTheLibrary() {
        AppActivity activity = Device.start("");
        assertSame(activity, FunctionLibrary.getAppActivity());
        assertNotNull(FunctionLibrary.m_firebaseAnalytics);
        assertNotNull(FunctionLibrary.m_gameservicesHelper);
        assertNotNull(FunctionLibrary.m_iapHelper);
        assertNotNull(FunctionLibrary.m_realtimeDatabaseLib);
        assertTrue(FunctionLibrary.m_isGooglePlayServicesAvailable);
        assertFalse(FunctionLibrary.m_isRussian);
        // A remote-config double can be read straight after start-up.
        assertEquals(0.038, FunctionLibrary.getRemoteDouble("top30Threshold"), 1e-9);
    }

    @Test
    public void russianLocaleAndMemorySetTheAdRoute() {
        Device.start("locale=ru-rRU lowRam");
        assertTrue(FunctionLibrary.m_isRussian);
        assertTrue(FunctionLibrary.isLowRam());

        Device.start("locale=ru-rRU ram=3");
        // ram=3 counts as low RAM even without the lowRam flag, while ram=4 does not.
        assertTrue(FunctionLibrary.isLowRam());

        Device.start("locale=ru-rRU ram=4");
        assertTrue(FunctionLibrary.m_isRussian);
        assertFalse(FunctionLibrary.isLowRam());

        // The route follows the language, not the region: English in Russia is not the Russian
        // route. Low-RAM mode then reads false even with the lowRam flag.
        Device.start("locale=en-rRU lowRam");
        assertFalse(FunctionLibrary.m_isRussian);
        assertFalse(FunctionLibrary.isLowRam());
    }

    @Test
    public void missingPlayServicesAreSeen() {
        Device.start("noPlayServices");
        assertFalse(FunctionLibrary.m_isGooglePlayServicesAvailable);
    }

    @Test
    public void lifecycleReachesTheLibrary() {
        AppActivity activity = Device.start("");
        FunctionLibrary.initializeAD(false);
        assertNotNull(activity.m_admobHelper);

        activity.onLowMemory();
        assertTrue(FunctionLibrary.m_onLowMemory);

        // Destroy releases the AdMob helper, IAP and game services, but the database library
        // outlives the activity.
        Device.controller.pause().resume().pause().stop().destroy();
        assertNull(activity.m_admobHelper);
        assertNull(FunctionLibrary.m_iapHelper);
        assertNull(FunctionLibrary.m_gameservicesHelper);
        assertNotNull(FunctionLibrary.m_realtimeDatabaseLib);
    }
}
