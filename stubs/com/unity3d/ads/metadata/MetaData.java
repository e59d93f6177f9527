// Stand-in for Unity Ads' MetaData: entries (such as the user's privacy consent) set, then handed
// to the SDK on commit, kept in the app's "unityads" preferences.
package com.unity3d.ads.metadata;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.StandIn;

public class MetaData {
    private final Context context;
    private final Map<String, Object> entries = new LinkedHashMap<>();

    public MetaData(Context context) {
        this.context = context;
    }

    public boolean set(String key, Object value) {
        entries.put(key, value);
        return true;
    }

    public void commit() {
        SharedPreferences.Editor editor = context.getSharedPreferences("unityads", Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, Object> entry : entries.entrySet()) {
            editor.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
        editor.apply();
        StandIn.log("UnityAds", "metadata " + entries);
    }
}
