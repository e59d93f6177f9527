// Stand-in for Bigo Ads' InterstitialAd (showing: see FullscreenAd).
package sg.bigo.ads.api;

public class InterstitialAd extends FullscreenAd<AdInteractionListener> {
    InterstitialAd(String slotId) {
        super(slotId);
    }
}
