/*
 * Adds ad revenue to totals kept in the activity's SharedPreferences on an AsyncTask background
 * thread, and logs Firebase Analytics events when those totals reach thresholds. doInBackground
 * takes one USD amount and adds it to a one-day tCPA total, which this class only ever increases.
 * It logs one event for each percentile threshold that the addition crosses. It then adds the same
 * amount to five separate tROAS buckets, and each bucket logs its total and resets to zero on
 * reaching 0.01, 0.02, 0.03, 0.05 or 0.10.
 */
package com.belvirex.toolkit;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

public class RecordRevenueTask extends AsyncTask<Double, Integer, Void> {
    /**
     * An event fires for each threshold t where old total < t <= new total, so one large amount
     * can fire several. For example, 0.015 plus 0.03 gives 0.045, which crosses 0.02, 0.027 and
     * 0.038 and logs Top50, Top40 and Top30.
     */
    private void LogTaichiTcpaFirebaseAdRevenueEvent(float aAdRevenueCache, float aAdRevenueCacheTotal) {
        try {
            double topThreshold50 = 0.02;
            double topThreshold40 = 0.027;
            double topThreshold30 = 0.038;
            double topThreshold20 = 0.054;
            double topThreshold10 = 0.086;

            // Once remote config has been fetched, all five thresholds are read from it and every
            // default is replaced.
            if (FunctionLibrary.getIsRemoteConfigFetched()) {
                topThreshold50 = FunctionLibrary.getRemoteDouble("top50Threshold");
                topThreshold40 = FunctionLibrary.getRemoteDouble("top40Threshold");
                topThreshold30 = FunctionLibrary.getRemoteDouble("top30Threshold");
                topThreshold20 = FunctionLibrary.getRemoteDouble("top20Threshold");
                topThreshold10 = FunctionLibrary.getRemoteDouble("top10Threshold");
            }

            // Ordered from the lowest default to the highest; the array index picks the event name
            // below.
            double[] thresholds = new double[5];
            thresholds[0] = topThreshold50;
            thresholds[1] = topThreshold40;
            thresholds[2] = topThreshold30;
            thresholds[3] = topThreshold20;
            thresholds[4] = topThreshold10;


            for (int i = 0; i < thresholds.length; i++) {
                if (aAdRevenueCache < thresholds[i] && aAdRevenueCacheTotal >= thresholds[i]) {
                    Bundle bundle = new Bundle();
                    // The logged value is the threshold crossed, not the revenue amount.
                    bundle.putDouble("value", thresholds[i]);
                    bundle.putString("currency", "USD");

                    // Index 4 has no case, so it keeps this preset Top10 name.
                    String eventType = "AdLTV_OneDay_Top10Percent";

                    switch (i) {
                        case 0:
                            eventType = "AdLTV_OneDay_Top50Percent";
                            break;
                        case 1:
                            eventType = "AdLTV_OneDay_Top40Percent";
                            break;
                        case 2:
                            eventType = "AdLTV_OneDay_Top30Percent";
                            break;
                        case 3:
                            eventType = "AdLTV_OneDay_Top20Percent";
                            break;
                    }

                    // An exception here, such as from a null m_firebaseAnalytics, is swallowed by
                    // the outer catch and also skips any remaining thresholds.
                    FunctionLibrary.m_firebaseAnalytics.logEvent(eventType, bundle);
                }
            }

        } catch (Exception ex) {
        }
    }

    private void LogTaichiTroasFirebaseAdRevenueEvent(float aAdRevenueCache, String aEventName) {
        try {
            Bundle bundle = new Bundle();
            // The value is the bucket's accumulated total, unlike the tCPA event, which logs the
            // threshold.
            bundle.putDouble("value", aAdRevenueCache);
            bundle.putString("currency", "USD");

            FunctionLibrary.m_firebaseAnalytics.logEvent(aEventName, bundle);
        } catch (Exception ex) {
        }
    }

    @Override
    protected Void doInBackground(Double... adRevenueUsd) {
        // An exception anywhere in this block skips editor.apply, so no total is saved even if
        // some events were already logged.
        try {
            Activity activity = FunctionLibrary.getAppActivity();
            if (activity != null) {
                SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();

                // Only the first argument is used. Calling with no arguments or a null element
                // throws, and the catch swallows it before anything is written.
                double adRevenueDouble = adRevenueUsd[0];

                float taichiTcpaCache = preferences.getFloat("TaichitCPAOnedayAdRevenueCache", 0f);
                // Preferences hold a float, so the sum is narrowed back to float precision before
                // it is stored and compared.
                float taichiTcpaCacheTotal = (float) (taichiTcpaCache + adRevenueDouble);
                editor.putFloat("TaichitCPAOnedayAdRevenueCache", taichiTcpaCacheTotal);

                // Receives the totals from before and after this amount so it can find which
                // thresholds were crossed.
                LogTaichiTcpaFirebaseAdRevenueEvent(taichiTcpaCache, taichiTcpaCacheTotal);

                //<editor-fold desc="0.01">
                {
                    float taichiTroasCache = preferences.getFloat("TaichiTroasCache", 0f);
                    float taichiTroasCacheTotal = (float) (taichiTroasCache + adRevenueDouble);

                    // The whole total is logged and the bucket resets to 0, so any excess is not
                    // carried over. For example, 0.004 stored plus 0.007 logs 0.011 and stores 0.
                    if (taichiTroasCacheTotal >= 0.01) {
                        LogTaichiTroasFirebaseAdRevenueEvent(taichiTroasCacheTotal, "Total_Ads_Revenue_001");
                        editor.putFloat("TaichiTroasCache", 0f);
                    } else {
                        editor.putFloat("TaichiTroasCache", taichiTroasCacheTotal);
                    }
                }
                //</editor-fold>

                //<editor-fold desc="0.02">
                {
                    // Each bucket has its own key and threshold, so the five buckets fill and
                    // reset independently from the same amount.
                    float taichiTroasCache = preferences.getFloat("TaichiTroasCache_002", 0f);
                    float taichiTroasCacheTotal = (float) (taichiTroasCache + adRevenueDouble);

                    if (taichiTroasCacheTotal >= 0.02) {
                        LogTaichiTroasFirebaseAdRevenueEvent(taichiTroasCacheTotal, "Total_Ads_Revenue_002");
                        editor.putFloat("TaichiTroasCache_002", 0f);
                    } else {
                        editor.putFloat("TaichiTroasCache_002", taichiTroasCacheTotal);
                    }
                }
                //</editor-fold>

                //<editor-fold desc="0.03">
                {
                    float taichiTroasCache = preferences.getFloat("TaichiTroasCache_003", 0f);
                    float taichiTroasCacheTotal = (float) (taichiTroasCache + adRevenueDouble);

                    if (taichiTroasCacheTotal >= 0.03) {
                        LogTaichiTroasFirebaseAdRevenueEvent(taichiTroasCacheTotal, "Total_Ads_Revenue_003");
                        editor.putFloat("TaichiTroasCache_003", 0f);
                    } else {
                        editor.putFloat("TaichiTroasCache_003", taichiTroasCacheTotal);
                    }
                }
                //</editor-fold>

                //<editor-fold desc="0.05">
                {
                    float taichiTroasCache = preferences.getFloat("TaichiTroasCache_005", 0f);
                    float taichiTroasCacheTotal = (float) (taichiTroasCache + adRevenueDouble);

                    if (taichiTroasCacheTotal >= 0.05) {
                        LogTaichiTroasFirebaseAdRevenueEvent(taichiTroasCacheTotal, "Total_Ads_Revenue_005");
                        editor.putFloat("TaichiTroasCache_005", 0f);
                    } else {
                        editor.putFloat("TaichiTroasCache_005", taichiTroasCacheTotal);
                    }
                }
                //</editor-fold>

                //<editor-fold desc="0.10">
                {
                    float taichiTroasCache = preferences.getFloat("TaichiTroasCache_01", 0f);
                    float taichiTroasCacheTotal = (float) (taichiTroasCache + adRevenueDouble);

                    if (taichiTroasCacheTotal >= 0.1) {
                        LogTaichiTroasFirebaseAdRevenueEvent(taichiTroasCacheTotal, "Total_Ads_Revenue_01");
                        editor.putFloat("TaichiTroasCache_01", 0f);
                    } else {
                        editor.putFloat("TaichiTroasCache_01", taichiTroasCacheTotal);
                    }
                }
                //</editor-fold>

                editor.apply();
            }
        } catch (Exception ex) {
        }

        return null;
    }
}
