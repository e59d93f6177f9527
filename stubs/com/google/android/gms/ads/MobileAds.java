// Stand-in for Google Mobile Ads' MobileAds: initialization completes on the main thread.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import standin.StandIn;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        StandIn.log("MobileAds", "initialize");
        StandIn.post(() -> listener.onInitializationComplete(new InitializationStatus() {
        }));
    }
}
