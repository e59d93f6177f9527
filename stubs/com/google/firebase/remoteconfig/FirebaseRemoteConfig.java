// Stand-in for Firebase Remote Config, one per application. Defaults come from an XML resource of
// <entry><key/><value/></entry> items. The server holds no values for this app, so a fetch
// succeeds (when online, or when the last fetch is younger than the minimum interval) and
// activates nothing new: every value read is a default, or the library's own (0, 0.0, false).
// getInstance takes no context, so the instance is bound to the running application, as the real
// one is to the app that Firebase's start-up provider hands it.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.app.Application;
import android.content.res.XmlResourceParser;
import android.os.SystemClock;

import com.google.android.gms.tasks.Task;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

import standin.StandIn;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private final Application application;
    private final Map<String, String> defaults = new HashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private long lastFetchMillis = -1;

    private FirebaseRemoteConfig(Application application) {
        this.application = application;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        Application application = ActivityThread.currentApplication();
        if (instance == null || instance.application != application) {
            instance = new FirebaseRemoteConfig(application);
        }
        return instance;
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Task.completed(null);
    }

    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, String> values = new HashMap<>();
        try (XmlResourceParser parser = application.getResources().getXml(resourceId)) {
            String key = null;
            String value = null;
            String tag = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    value = parser.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                    if ("entry".equals(parser.getName()) && key != null && value != null) {
                        values.put(key, value);
                        key = null;
                        value = null;
                    }
                }
            }
        } catch (Exception e) {
            return Task.failed(e);
        }
        synchronized (this) {
            defaults.putAll(values);
        }
        return Task.completed(null);
    }

    public synchronized Task<Boolean> fetchAndActivate() {
        long now = SystemClock.elapsedRealtime();
        boolean cached = lastFetchMillis >= 0 && now - lastFetchMillis < settings.getMinimumFetchIntervalInSeconds() * 1000;
        if (!cached && !StandIn.online(application)) {
            return Task.failed(new Exception("The client is offline: fetch failed"));
        }
        if (!cached) {
            lastFetchMillis = now;
        }
        return Task.completed(false);
    }

    private synchronized String value(String key) {
        return defaults.get(key);
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(value(key).trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(value(key).trim());
        } catch (Exception e) {
            return 0.0;
        }
    }

    public boolean getBoolean(String key) {
        String value = value(key);
        return value != null && value.trim().matches("(?i)1|true|t|yes|y|on");
    }
}
