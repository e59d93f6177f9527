/*
 * Tests revenue recording through the analytics events written to the FirebaseAnalytics log and
 * through the preferences that hold the one-day total. events and value read those log messages
 * back, so the assertions depend only on the logged text.
 */
package com.belvirex.toolkit;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Ad revenue: the running totals, their analytics events and the daily reset. */
@RunWith(RobolectricTestRunner.class)
public class RevenueTest {
    private static List<String> events(String name) {
        List<String> found = new ArrayList<>();
        for (String message : InitializeAdTest.logs("FirebaseAnalytics")) {
            // The space after the name keeps a name from also matching longer event names that
            // begin with it.
            if (message.startsWith("logEvent " + name + " ")) {
                found.add(message);
            }
        }
        return found;
    }

    private static double value(String message) {
        // The greedy pattern drops everything through the last " value=", leaving the number; a
        // message without it is parsed whole and throws NumberFormatException.
        return Double.parseDouble(message.replaceAll(".* value=", ""));
    }

    @Test
    public void totalsCrossingThresholdsLogTheirEvents() {
        Device.start("");
        new RecordRevenueTask().execute(0.025);
        Device.idle(200);
        assertEquals(1, events("AdLTV_OneDay_Top50Percent").size());
        assertEquals(0, events("AdLTV_OneDay_Top40Percent").size());

        new RecordRevenueTask().execute(0.015);
        Device.idle(200);
        assertEquals(1, events("AdLTV_OneDay_Top50Percent").size());
        assertEquals(0.027, value(events("AdLTV_OneDay_Top40Percent").get(0)), 1e-9);
        assertEquals(0.038, value(events("AdLTV_OneDay_Top30Percent").get(0)), 1e-9);
        assertEquals(0, events("AdLTV_OneDay_Top20Percent").size());

        // Each Total_Ads_Revenue_* total starts again from zero once it is logged.
        List<String> cent = events("Total_Ads_Revenue_001");
        assertEquals(2, cent.size());
        assertEquals(0.025, value(cent.get(0)), 1e-6);
        assertEquals(0.015, value(cent.get(1)), 1e-6);
        assertEquals(1, events("Total_Ads_Revenue_003").size());
        assertEquals(0, events("Total_Ads_Revenue_005").size());
    }

    @Test
    public void aNewDayClearsTheOneDayTotal() {
        SharedPreferences preferences = Device.start("").getPreferences(Context.MODE_PRIVATE);
        Device.idle(200);
        // The stored date is left untouched, so a restart must keep this cached total.
        preferences.edit().putFloat("TaichitCPAOnedayAdRevenueCache", 0.05f).commit();
        Device.start("");
        Device.idle(200);
        assertEquals(0.05f, preferences.getFloat("TaichitCPAOnedayAdRevenueCache", 0f), 0f);

        // An old stored date makes the next start count as a new day.
        preferences.edit().putString("TaichitCPAOnedayAdRevenueDate", "20000101").commit();
        Device.start("");
        Device.idle(200);
        // With -1f as the default, a missing key would also fail, so the total must be written
        // back as zero rather than removed.
        assertEquals(0f, preferences.getFloat("TaichitCPAOnedayAdRevenueCache", -1f), 0f);
    }
}
