// Stand-in for Google Mobile Ads' AdView: a banner view. A load fills when the device is online
// (then an impression and a paid event follow) and fails with a network error when it is not; a
// tap on the banner opens the ad and returns. Listeners are called on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

import standin.StandIn;

public class AdView extends FrameLayout {
    /** What one banner impression earns, in micros of USD. */
    private static final long IMPRESSION_VALUE_MICROS = 1000;

    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private boolean destroyed = false;

    public AdView(Context context) {
        super(context);
        setOnClickListener(view -> report(() -> {
            adListener.onAdClicked();
            adListener.onAdOpened();
            adListener.onAdClosed();
        }));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
        this.onPaidEventListener = onPaidEventListener;
    }

    public void loadAd(AdRequest adRequest) {
        StandIn.log("MobileAds", "banner load " + adUnitId + " " + adSize);
        if (!StandIn.online(getContext())) {
            report(() -> adListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NETWORK_ERROR, "Network Error.", "com.google.android.gms.ads")));
            return;
        }
        report(() -> adListener.onAdLoaded());
        report(() -> adListener.onAdImpression());
        StandIn.post(() -> {
            if (!destroyed && onPaidEventListener != null) {
                onPaidEventListener.onPaidEvent(new AdValue(IMPRESSION_VALUE_MICROS));
            }
        });
    }

    private void report(Runnable call) {
        StandIn.post(() -> {
            if (!destroyed && adListener != null) {
                call.run();
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
    }
}
