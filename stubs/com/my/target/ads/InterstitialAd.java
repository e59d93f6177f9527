// Stand-in for myTarget's InterstitialAd: loads an ad of a slot; a loaded ad is shown once,
// displayed, then dismissed when the user closes it.
package com.my.target.ads;

import android.content.Context;

import com.my.target.common.models.IAdLoadingError;

import standin.StandIn;

public class InterstitialAd {
    private final int slotId;
    private final Context context;
    private InterstitialAdListener listener;
    private boolean loaded = false;

    public InterstitialAd(int slotId, Context context) {
        this.slotId = slotId;
        this.context = context;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdLoad.request(context, "interstitial", slotId, () -> {
            loaded = true;
            if (listener != null) {
                listener.onLoad(this);
            }
        }, error -> {
            if (listener != null) {
                listener.onNoAd(error, this);
            }
        });
    }

    /**
     * This stub never fires onClick or onVideoCompleted and posts only onDisplay then onDismiss,
     * whereas myTarget reports clicks and finished videos as they happen.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        StandIn.log("MyTarget", "interstitial " + slotId + " displayed");
        StandIn.post(() -> {
            if (listener != null) {
                listener.onDisplay(this);
            }
        });
        StandIn.post(() -> {
            if (listener != null) {
                listener.onDismiss(this);
            }
        });
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }

    public interface InterstitialAdListener {
        void onLoad(InterstitialAd ad);

        void onNoAd(IAdLoadingError error, InterstitialAd ad);

        void onClick(InterstitialAd ad);

        void onDismiss(InterstitialAd ad);

        void onDisplay(InterstitialAd ad);

        void onVideoCompleted(InterstitialAd ad);
    }
}
