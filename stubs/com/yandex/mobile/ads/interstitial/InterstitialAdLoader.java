// Stand-in for Yandex Mobile Ads' InterstitialAdLoader: loads an interstitial of the configured unit.
package com.yandex.mobile.ads.interstitial;

import android.content.Context;

import com.yandex.mobile.ads.common.AdLoad;
import com.yandex.mobile.ads.common.AdRequestConfiguration;

public class InterstitialAdLoader {
    private final Context context;
    private InterstitialAdLoadListener listener;

    public InterstitialAdLoader(Context context) {
        this.context = context;
    }

    public void setAdLoadListener(InterstitialAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequestConfiguration configuration) {
        String adUnitId = configuration.getAdUnitId();
        // Fills whenever online; the real SDK may also find no ad to serve.
        AdLoad.request(context, "interstitial", adUnitId, () -> {
            if (listener != null) {
                listener.onAdLoaded(new InterstitialAd(adUnitId));
            }
        }, error -> {
            if (listener != null) {
                listener.onAdFailedToLoad(error);
            }
        });
    }
}
