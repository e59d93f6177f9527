// Stand-in for myTarget's RewardedAd: loads an ad of a slot; a loaded ad is shown once, displayed,
// watched to the end (the reward), then dismissed when the user closes it.
package com.my.target.ads;

import android.content.Context;

import com.my.target.common.models.IAdLoadingError;

import standin.StandIn;

public class RewardedAd {
    private final int slotId;
    private final Context context;
    private RewardedAdListener listener;
    private boolean loaded = false;

    public RewardedAd(int slotId, Context context) {
        this.slotId = slotId;
        this.context = context;
    }

    public void setListener(RewardedAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdLoad.request(context, "rewarded", slotId, () -> {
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
     * This stub grants the reward on every show and never fires onClick, whereas myTarget rewards
     * only a watched ad and reports taps.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        StandIn.log("MyTarget", "rewarded " + slotId + " displayed");
        StandIn.post(() -> {
            if (listener != null) {
                listener.onDisplay(this);
            }
        });
        StandIn.post(() -> {
            if (listener != null) {
                listener.onReward(new Reward(), this);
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

    public interface RewardedAdListener {
        void onLoad(RewardedAd ad);

        void onNoAd(IAdLoadingError error, RewardedAd ad);

        void onClick(RewardedAd ad);

        void onDismiss(RewardedAd ad);

        void onDisplay(RewardedAd ad);

        void onReward(Reward reward, RewardedAd ad);
    }
}
