// Stand-in for Firebase Analytics: each event is logged through android.util.Log (tag
// "FirebaseAnalytics") as "logEvent <name> <key=value ...>", parameters in key order.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.TreeSet;

import standin.StandIn;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder line = new StringBuilder("logEvent ").append(name);
        if (params != null) {
            for (String key : new TreeSet<>(params.keySet())) {
                line.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        StandIn.log("FirebaseAnalytics", line.toString());
    }
}
