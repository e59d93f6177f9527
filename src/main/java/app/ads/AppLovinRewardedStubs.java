/*
 * Holds two deprecated static methods that take a rewarded-interstitial adapter listener and leave
 * it unused.
 */
package app.ads;

import com.applovin.mediation.adapter.listeners.MaxRewardedInterstitialAdapterListener;

public final class AppLovinRewardedStubs {
    @Deprecated
    public static void attachListener(final MaxRewardedInterstitialAdapterListener listener) {
    }

    @Deprecated
    public static void detachListener(final MaxRewardedInterstitialAdapterListener listener) {
    }
}
