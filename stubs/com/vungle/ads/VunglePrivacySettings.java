// Stand-in for the Vungle SDK's privacy settings: logs the GDPR and CCPA choices the app hands over.
package com.vungle.ads;

import standin.StandIn;

public final class VunglePrivacySettings {
    private VunglePrivacySettings() {
    }

    public static void setGDPRStatus(boolean optIn, String consentMessageVersion) {
        StandIn.log("Vungle", "setGDPRStatus " + optIn + (consentMessageVersion == null ? "" : " " + consentMessageVersion));
    }

    public static void setCCPAStatus(boolean optIn) {
        StandIn.log("Vungle", "setCCPAStatus " + optIn);
    }
}
