// Stand-in for the MBridge (Mintegral) SDK factory: one SDK object per process.
package com.mbridge.msdk.out;

import com.mbridge.msdk.MBridgeSDK;

public final class MBridgeSDKFactory {
    private static MBridgeSDK sdk;

    private MBridgeSDKFactory() {
    }

    public static synchronized MBridgeSDK getMBridgeSDK() {
        if (sdk == null) {
            sdk = new MBridgeSDK();
        }
        return sdk;
    }
}
