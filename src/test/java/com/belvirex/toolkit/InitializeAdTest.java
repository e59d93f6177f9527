/*
 * Tests ad start-up through FunctionLibrary.initializeAD on different simulated devices: a default
 * one, two named models, low memory, offline, and a German locale that requires privacy options.
 * Whether the ad SDKs started is judged by m_hasADInitialized together with log lines under one
 * partner tag. The consent form and the partners' privacy settings are checked through the log
 * lines under their own tags. The last two tests write a consent string into the default shared
 * preferences to drive later privacy results.
 */
package com.belvirex.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Ad start-up on the AdMob route and privacy: the device rules and the consent outcomes. */
@RunWith(RobolectricTestRunner.class)
public class InitializeAdTest {
    /**
     * Returns the messages logged under a tag, in order; LinksAnalyticsConfigTest uses it too.
     */
    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static boolean sdksStarted() {
        // The flag alone is not proof, since earlierConsentStartsTheSdksAtOnce shows it set before
        // any idle; the log line shows the SDKs actually ran.
        return FunctionLibrary.m_hasADInitialized && !logs("Smaato").isEmpty();
    }

    @Test
    public void consentNotRequiredStartsTheSdksAfterTheUsPrivacyResult() {
        Device.start("");
        FunctionLibrary.initializeAD(false);
        Device.idle(300);
        assertTrue(sdksStarted());
        assertFalse(FunctionLibrary.isPrivacyOptionsRequired());
        assertTrue(logs("UserMessagingPlatform").isEmpty());
        assertTrue(logs("Vungle").contains("setCCPAStatus false"));
        assertTrue(logs("MBridge").contains("setDoNotTrackStatus true"));
    }

    @Test
    public void limitAdsModelNeverStartsTheSdks() {
        // The underscores make the model "moto e5 play"; the ad helper is still created, but the
        // SDKs never start.
        AppActivity activity = Device.start("model=moto_e5_play");
        FunctionLibrary.initializeAD(false);
        Device.idle(300);
        assertNotNull(activity.m_admobHelper);
        assertFalse(sdksStarted());
    }

    @Test
    public void liteAdsModelSkipsOnlyUnderLowMemory() {
        Device.start("model=Nokia_2.4");
        FunctionLibrary.initializeAD(false);
        Device.idle(300);
        assertTrue(sdksStarted());

        // The log is cleared so that the second check sees only the new start's lines;
        // Device.start has already reset the flag.
        ShadowLog.clear();
        AppActivity activity = Device.start("model=Nokia_2.4");
        activity.onLowMemory();
        FunctionLibrary.initializeAD(false);
        // 5500 ms is past the five-second low-memory delay, so the SDKs staying off comes from the
        // model rule and not from the delay.
        Device.idle(5500);
        assertNotNull(activity.m_admobHelper);
        assertFalse(sdksStarted());
    }

    @Test
    public void lowMemoryDelaysTheStartByFiveSeconds() {
        AppActivity activity = Device.start("");
        activity.onLowMemory();
        FunctionLibrary.initializeAD(false);
        // At 3500 ms the delay has not run out; after 6000 ms in total it has.
        Device.idle(3500);
        assertFalse(sdksStarted());
        Device.idle(2500);
        assertTrue(sdksStarted());
    }

    @Test
    public void consentErrorStartsTheSdksWithoutPartnerSettings() {
        // Offline, the consent request fails; the SDKs still start, but no form is shown and no
        // partner setting is sent.
        Device.start("offline locale=de-rDE");
        FunctionLibrary.initializeAD(false);
        Device.idle(300);
        assertTrue(sdksStarted());
        assertTrue(logs("UserMessagingPlatform").isEmpty());
        assertTrue(logs("Vungle").isEmpty());
    }

    @Test
    public void eeaDeviceShowsTheFormAndHandsTheConsentOn() {
        AppActivity activity = Device.start("locale=de-rDE");
        FunctionLibrary.initializeAD(false);
        Device.idle(300);
        // The form is shown once at start-up, and the privacy options form adds a second line.
        assertEquals(1, logs("UserMessagingPlatform").size());
        assertTrue(FunctionLibrary.isPrivacyOptionsRequired());
        assertTrue(sdksStarted());
        assertEquals("[setGDPRStatus true]", logs("Vungle").toString());
        assertEquals("[setConsentStatus 1]", logs("MBridge").toString());

        // The user's choice, read back from the TCF string: purpose 4 refused.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("IABTCF_PurposeConsents", "1110111111").commit();
        assertFalse(LDAdHelperGoogleUMP.sharedInstance().getIsUserPurposeConsents());
        FunctionLibrary.sendGDPRResult(false);
        Device.idle(300);
        assertTrue(logs("Vungle").contains("setGDPRStatus false"));
        assertTrue(logs("MBridge").contains("setConsentStatus 0"));

        // The privacy options form asks again; its answer is resent.
        FunctionLibrary.showPrivacyOptionsForm();
        Device.idle(300);
        assertEquals(2, logs("UserMessagingPlatform").size());
        assertEquals("setGDPRStatus true", logs("Vungle").get(logs("Vungle").size() - 1));
    }

    @Test
    public void earlierConsentStartsTheSdksAtOnce() {
        // The first start only supplies a context for storing the consent string; the second start
        // reads it.
        Context context = Device.start("locale=de-rDE");
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("IABTCF_PurposeConsents", "11111111111").commit();
        Device.start("locale=de-rDE");
        FunctionLibrary.initializeAD(false);
        // Checked before any idle: with earlier consent, the flag is set synchronously and no form
        // or partner setting follows.
        assertTrue(FunctionLibrary.m_hasADInitialized);
        Device.idle(300);
        assertTrue(logs("UserMessagingPlatform").isEmpty());
        assertTrue(logs("Vungle").isEmpty());
    }
}
