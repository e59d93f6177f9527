// Stand-in for the MBridge (Mintegral) SDK object: logs the consent and do-not-track choices the
// app hands over.
package com.mbridge.msdk;

import android.content.Context;

import standin.StandIn;

public class MBridgeSDK {
    public void setConsentStatus(Context context, int status) {
        StandIn.log("MBridge", "setConsentStatus " + status);
    }

    public void setDoNotTrackStatus(boolean status) {
        StandIn.log("MBridge", "setDoNotTrackStatus " + status);
    }
}
