// Stand-in for Yandex Mobile Ads' RewardedAdLoader: loads a rewarded ad of the configured unit.
package com.yandex.mobile.ads.rewarded;

import android.content.Context;

import com.yandex.mobile.ads.common.AdLoad;
import com.yandex.mobile.ads.common.AdRequestConfiguration;

public class RewardedAdLoader {
    private final Context context;
    private RewardedAdLoadListener listener;

    public RewardedAdLoader(Context context) {
        this.context = context;
    }

    public void setAdLoadListener(RewardedAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequestConfiguration configuration) {
        String adUnitId = configuration.getAdUnitId();
        // Fills whenever online; the real SDK may also find no ad to serve.
        AdLoad.request(context, "rewarded", adUnitId, () -> {
            if (listener != null) {
                listener.onAdLoaded(new RewardedAd(adUnitId));
            }
        }, error -> {
            if (listener != null) {
                listener.onAdFailedToLoad(error);
            }
        });
    }
}
