// Stand-in for Yandex Mobile Ads' MobileAds: SDK start-up, completed asynchronously on the main thread.
package com.yandex.mobile.ads.common;

import android.content.Context;

import standin.StandIn;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, InitializationListener listener) {
        StandIn.post(() -> {
            StandIn.log("YandexAds", "initialized");
            listener.onInitializationCompleted();
        });
    }
}
