// Part of the Bigo Ads stand-in: what InterstitialAd and RewardVideoAd share. A loaded ad is shown
// once: opened, impression, then (rewarded) the reward, then closed when the user closes it.
package sg.bigo.ads.api;

import android.app.Activity;

import java.util.function.Consumer;

import standin.StandIn;

abstract class FullscreenAd<L extends AdInteractionListener> {
    private final String slotId;
    private L listener;
    private boolean shown = false;
    private boolean destroyed = false;

    FullscreenAd(String slotId) {
        this.slotId = slotId;
    }

    public void setAdInteractionListener(L listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        if (shown || destroyed) {
            notify(listener -> listener.onAdError(new AdError("The ad has expired")));
            return;
        }
        shown = true;
        StandIn.log("BigoAds", slotId + " shown");
        notify(AdInteractionListener::onAdOpened);
        notify(AdInteractionListener::onAdImpression);
        onWatched();
        notify(AdInteractionListener::onAdClosed);
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    /** What the user gets for watching the ad to its end, told before the close. */
    void onWatched() {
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
