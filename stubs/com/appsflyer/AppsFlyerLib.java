// Stand-in for AppsFlyer's SDK: each in-app event is logged through android.util.Log (tag
// "AppsFlyer") as "logEvent <name> <key=value ...>", values in key order.
package com.appsflyer;

import android.content.Context;

import java.util.Map;
import java.util.TreeMap;

import standin.StandIn;

public class AppsFlyerLib {
    private static AppsFlyerLib instance;

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        StringBuilder line = new StringBuilder("logEvent ").append(eventName);
        if (eventValues != null) {
            for (Map.Entry<String, Object> value : new TreeMap<>(eventValues).entrySet()) {
                line.append(' ').append(value.getKey()).append('=').append(value.getValue());
            }
        }
        StandIn.log("AppsFlyer", line.toString());
    }
}
