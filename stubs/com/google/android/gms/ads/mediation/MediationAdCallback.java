// Stand-in for Google Mobile Ads' MediationAdCallback: what a mediated ad reports to the mediation.
package com.google.android.gms.ads.mediation;

public interface MediationAdCallback {
    void onAdOpened();

    void onAdClosed();

    void reportAdImpression();

    void reportAdClicked();
}
