// Stand-in for Google Mobile Ads' MediationConfiguration: one ad source's setup handed to an
// adapter's initialize (the adapters here read nothing from it).
package com.google.android.gms.ads.mediation;

public class MediationConfiguration {
}
