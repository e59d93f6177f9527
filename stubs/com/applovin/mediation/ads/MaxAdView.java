// Stand-in for AppLovin MAX's MaxAdView: a banner view of a unit. A load fills when the device has
// an active network (a 320x50 banner, 728x90 on tablets) and fails with a network error when it
// has not.
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdkUtils;

import standin.StandIn;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        StandIn.post(() -> {
            if (listener == null) {
                return;
            }
            if (StandIn.online(getContext())) {
                boolean tablet = AppLovinSdkUtils.isTablet(getContext());
                StandIn.log("AppLovinSdk", "banner " + adUnitId + " loaded");
                listener.onAdLoaded(new MaxAd(tablet ? new AppLovinSdkUtils.Size(728, 90) : new AppLovinSdkUtils.Size(320, 50)));
            } else {
                StandIn.log("AppLovinSdk", "banner " + adUnitId + " failed: no network");
                listener.onAdLoadFailed(adUnitId, new MaxError("No network connection"));
            }
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
