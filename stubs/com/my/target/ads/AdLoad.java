// Part of the myTarget stand-in: the network's answer to a load, on the main thread. It fills when
// the device has an active network and fails with a network error when it has not.
package com.my.target.ads;

import android.content.Context;

import com.my.target.common.models.IAdLoadingError;

import java.util.function.Consumer;

import standin.StandIn;

final class AdLoad {
    private AdLoad() {
    }

    static void request(Context context, String format, int slotId, Runnable filled, Consumer<IAdLoadingError> failed) {
        StandIn.post(() -> {
            if (StandIn.online(context)) {
                StandIn.log("MyTarget", format + " " + slotId + " loaded");
                filled.run();
            } else {
                StandIn.log("MyTarget", format + " " + slotId + " failed: no network");
                failed.accept(() -> "Network error: no connection");
            }
        });
    }
}
