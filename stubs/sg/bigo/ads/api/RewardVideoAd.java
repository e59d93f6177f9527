// Stand-in for Bigo Ads' RewardVideoAd: the reward comes before the close (showing: see
// FullscreenAd).
package sg.bigo.ads.api;

public class RewardVideoAd extends FullscreenAd<RewardAdInteractionListener> {
    RewardVideoAd(String slotId) {
        super(slotId);
    }

    @Override
    void onWatched() {
        notify(RewardAdInteractionListener::onAdRewarded);
    }
}
