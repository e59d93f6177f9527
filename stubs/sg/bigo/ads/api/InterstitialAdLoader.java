// Stand-in for Bigo Ads' InterstitialAdLoader: loads an interstitial of the requested slot.
package sg.bigo.ads.api;

public class InterstitialAdLoader {
    private final AdLoadListener<InterstitialAd> listener;

    private InterstitialAdLoader(AdLoadListener<InterstitialAd> listener) {
        this.listener = listener;
    }

    public void loadAd(InterstitialAdRequest request) {
        AdLoad.request("interstitial", request.slotId, listener, context -> new InterstitialAd(request.slotId));
    }

    public static class Builder {
        private AdLoadListener<InterstitialAd> listener;

        public Builder withAdLoadListener(AdLoadListener<InterstitialAd> listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialAdLoader build() {
            return new InterstitialAdLoader(listener);
        }
    }
}
