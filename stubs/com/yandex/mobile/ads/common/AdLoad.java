// Part of the Yandex Mobile Ads stand-in: the network's answer to a load, on the main thread. It
// fills when the device has an active network and fails with a network error when it has not.
package com.yandex.mobile.ads.common;

import android.content.Context;

import java.util.function.Consumer;

import standin.StandIn;

public final class AdLoad {
    private AdLoad() {
    }

    public static void request(Context context, String format, String adUnitId, Runnable filled, Consumer<AdRequestError> failed) {
        StandIn.post(() -> {
            if (StandIn.online(context)) {
                StandIn.log("YandexAds", format + " " + adUnitId + " loaded");
                filled.run();
            } else {
                StandIn.log("YandexAds", format + " " + adUnitId + " failed: no network");
                failed.accept(new AdRequestError("Network error: no connection"));
            }
        });
    }
}
