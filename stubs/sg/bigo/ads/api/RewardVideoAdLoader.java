// Stand-in for Bigo Ads' RewardVideoAdLoader: loads a rewarded video of the requested slot.
package sg.bigo.ads.api;

public class RewardVideoAdLoader {
    private final AdLoadListener<RewardVideoAd> listener;

    private RewardVideoAdLoader(AdLoadListener<RewardVideoAd> listener) {
        this.listener = listener;
    }

    public void loadAd(RewardVideoAdRequest request) {
        AdLoad.request("rewarded", request.slotId, listener, context -> new RewardVideoAd(request.slotId));
    }

    public static class Builder {
        private AdLoadListener<RewardVideoAd> listener;

        public Builder withAdLoadListener(AdLoadListener<RewardVideoAd> listener) {
            this.listener = listener;
            return this;
        }

        public RewardVideoAdLoader build() {
            return new RewardVideoAdLoader(listener);
        }
    }
}
