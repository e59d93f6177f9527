// Stand-in for the AppLovin SDK's privacy settings: the user's GDPR consent and the CCPA
// do-not-sell choice, which the SDK's requests would carry (logged here).
package com.applovin.sdk;

import android.content.Context;

import standin.StandIn;

public class AppLovinPrivacySettings {
    private AppLovinPrivacySettings() {
    }

    public static void setHasUserConsent(boolean value, Context context) {
        StandIn.log("AppLovinSdk", "has user consent: " + value);
    }

    public static void setDoNotSell(boolean value, Context context) {
        StandIn.log("AppLovinSdk", "do not sell: " + value);
    }
}
