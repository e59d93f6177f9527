// Stand-in for Bigo Ads' BannerAdLoader: loads a banner of the requested slot and size.
package sg.bigo.ads.api;

public class BannerAdLoader {
    private final AdLoadListener<BannerAd> listener;

    private BannerAdLoader(AdLoadListener<BannerAd> listener) {
        this.listener = listener;
    }

    public void loadAd(BannerAdRequest request) {
        AdLoad.request("banner", request.slotId, listener, context -> new BannerAd(context, request.adSize));
    }

    public static class Builder {
        private AdLoadListener<BannerAd> listener;

        public Builder withAdLoadListener(AdLoadListener<BannerAd> listener) {
            this.listener = listener;
            return this;
        }

        public BannerAdLoader build() {
            return new BannerAdLoader(listener);
        }
    }
}
