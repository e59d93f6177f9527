package com.belvirex.toolkit;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Runs off the main thread, once per start. Clears the one-day ad revenue total that
 * RecordRevenueTask adds to when the local date differs from the one this task saw last.
 */
public class ResetTaichitTask extends AsyncTask<Void, Integer, Void> {
    @Override
    protected Void doInBackground(Void... params) {
        try {
            Activity activity = FunctionLibrary.getAppActivity();
            if (activity != null) {
                // The same preferences file RecordRevenueTask keeps its totals in.
                SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
                String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
                if (!today.equals(preferences.getString("TaichitCPAOnedayAdRevenueDate", ""))) {
                    preferences.edit()
                            .putFloat("TaichitCPAOnedayAdRevenueCache", 0f)
                            .putString("TaichitCPAOnedayAdRevenueDate", today)
                            .apply();
                }
            }
        } catch (Exception ex) {
        }
        return null;
    }
}
