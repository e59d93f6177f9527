// Stand-in for AppLovin MAX's MaxAd: a loaded ad, with its size in dp (banners).
package com.applovin.mediation;

import com.applovin.sdk.AppLovinSdkUtils;

public class MaxAd {
    private final AppLovinSdkUtils.Size size;

    public MaxAd(AppLovinSdkUtils.Size size) {
        this.size = size;
    }

    public AppLovinSdkUtils.Size getSize() {
        return size;
    }
}
