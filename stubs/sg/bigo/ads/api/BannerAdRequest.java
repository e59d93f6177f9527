// Stand-in for Bigo Ads' BannerAdRequest: a slot and the banner size asked for.
package sg.bigo.ads.api;

public class BannerAdRequest {
    final String slotId;
    final AdSize adSize;

    private BannerAdRequest(String slotId, AdSize adSize) {
        this.slotId = slotId;
        this.adSize = adSize;
    }

    public static class Builder {
        private String slotId;
        private AdSize adSize = AdSize.BANNER;

        public Builder withSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder withAdSizes(AdSize... adSizes) {
            // Only the first size is kept, while Bigo Ads takes them all.
            this.adSize = adSizes[0];
            return this;
        }

        public BannerAdRequest build() {
            return new BannerAdRequest(slotId, adSize);
        }
    }
}
