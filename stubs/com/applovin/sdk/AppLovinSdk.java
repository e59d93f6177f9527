// Stand-in for the AppLovin SDK's entry point: initialization, completed asynchronously on the main
// thread with the SDK's configuration.
package com.applovin.sdk;

import android.content.Context;

import standin.StandIn;

public class AppLovinSdk {
    private static final AppLovinSdk INSTANCE = new AppLovinSdk();

    private AppLovinSdk() {
    }

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    public void initialize(AppLovinSdkInitializationConfiguration configuration, SdkInitializationListener listener) {
        StandIn.post(() -> {
            StandIn.log("AppLovinSdk", "initialized, mediation provider " + configuration.getMediationProvider());
            listener.onSdkInitialized(new AppLovinSdkConfiguration());
        });
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
