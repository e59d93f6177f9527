// Stand-in for Google Mobile Ads' mediation InitializationCompleteCallback: what an adapter's
// initialize is handed (the adapters here answer nothing through it).
package com.google.android.gms.ads.mediation;

public interface InitializationCompleteCallback {
}
