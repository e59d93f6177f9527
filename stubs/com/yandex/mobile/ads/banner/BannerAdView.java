// Stand-in for Yandex Mobile Ads' BannerAdView: a view that loads a banner of its unit and size and
// takes the banner's height once it has one.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

import com.yandex.mobile.ads.common.AdLoad;
import com.yandex.mobile.ads.common.AdRequest;

public class BannerAdView extends FrameLayout {
    private String adUnitId;
    private BannerAdSize adSize;
    private BannerAdEventListener listener;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(BannerAdSize adSize) {
        this.adSize = adSize;
    }

    public void setBannerAdEventListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdLoad.request(getContext(), "banner", adUnitId, () -> {
            setMinimumHeight(adSize.getHeightInPixels(getContext()));
            if (listener != null) {
                listener.onAdLoaded();
            }
        }, error -> {
            if (listener != null) {
                listener.onAdFailedToLoad(error);
            }
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
