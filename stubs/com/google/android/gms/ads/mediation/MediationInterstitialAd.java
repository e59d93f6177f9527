// Stand-in for Google Mobile Ads' MediationInterstitialAd: a mediated interstitial ad shows itself.
package com.google.android.gms.ads.mediation;

import android.content.Context;

public interface MediationInterstitialAd {
    void showAd(Context context);
}
