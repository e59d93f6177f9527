// Part of the AppLovin MAX stand-in: what MaxInterstitialAd and MaxRewardedAd share. A load fills
// when the device has an active network and fails with a network error when it has not; a loaded
// ad is shown once: displayed, then (rewarded) the reward, then hidden when the user closes it.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import java.util.function.Consumer;

import standin.StandIn;

abstract class MaxFullscreenAd<L extends MaxAdListener> {
    private final String adUnitId;
    private final String format;
    private final Context context;
    private L listener;
    private MaxAd ad = null;
    private boolean loading = false;

    MaxFullscreenAd(String adUnitId, String format, Context context) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.context = context;
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ad != null;
    }

    /** A load asked for while one is in flight is dropped, as the SDK does. */
    public void loadAd() {
        if (loading) {
            return;
        }
        loading = true;
        StandIn.post(() -> {
            loading = false;
            if (StandIn.online(context)) {
                StandIn.log("AppLovinSdk", format + " " + adUnitId + " loaded");
                MaxAd loaded = new MaxAd(null);
                ad = loaded;
                notify(listener -> listener.onAdLoaded(loaded));
            } else {
                StandIn.log("AppLovinSdk", format + " " + adUnitId + " failed: no network");
                ad = null;
                notify(listener -> listener.onAdLoadFailed(adUnitId, new MaxError("No network connection")));
            }
        });
    }

    public void showAd(Activity activity) {
        MaxAd shown = ad;
        ad = null;
        if (shown == null) {
            notify(listener -> listener.onAdDisplayFailed(new MaxAd(null), new MaxError("The ad is not ready")));
            return;
        }
        StandIn.log("AppLovinSdk", format + " " + adUnitId + " displayed");
        notify(listener -> listener.onAdDisplayed(shown));
        onWatched(shown);
        notify(listener -> listener.onAdHidden(shown));
    }

    /** What the user gets for watching the ad to its end, told between display and hide. */
    void onWatched(MaxAd shown) {
    }

    /** Tells the listener set when the callback runs, on the main thread. */
    void notify(Consumer<L> callback) {
        StandIn.post(() -> {
            if (listener != null) {
                callback.accept(listener);
            }
        });
    }
}
