// Stand-in for Google Mobile Ads' MediationAdLoadCallback: the adapter answers a load with its ad,
// getting back the callback its ad reports to, or with an error.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

public interface MediationAdLoadCallback<MediationAdT, MediationAdCallbackT> {
    MediationAdCallbackT onSuccess(MediationAdT mediationAd);

    void onFailure(AdError adError);
}
