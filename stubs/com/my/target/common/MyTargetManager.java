// Stand-in for myTarget's MyTargetManager: SDK start-up, done asynchronously on the main thread.
package com.my.target.common;

import android.content.Context;

import standin.StandIn;

public final class MyTargetManager {
    private static boolean initialized = false;

    private MyTargetManager() {
    }

    public static void initSdk(Context context) {
        StandIn.post(() -> {
            initialized = true;
            StandIn.log("MyTarget", "initialized");
        });
    }

    public static boolean isSdkInitialized() {
        return initialized;
    }
}
