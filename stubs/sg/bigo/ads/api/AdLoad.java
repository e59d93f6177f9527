// Part of the Bigo Ads stand-in: the network's answer to a load, on the main thread. It fills when
// the SDK has started on a device with an active network and fails with a network error otherwise.
package sg.bigo.ads.api;

import android.content.Context;

import java.util.function.Function;

import sg.bigo.ads.BigoAdSdk;
import standin.StandIn;

final class AdLoad {
    private AdLoad() {
    }

    static <T> void request(String format, String slotId, AdLoadListener<T> listener, Function<Context, T> filled) {
        StandIn.post(() -> {
            Context context = BigoAdSdk.getContext();
            if (StandIn.online(context)) {
                StandIn.log("BigoAds", format + " " + slotId + " loaded");
                listener.onAdLoaded(filled.apply(context));
            } else {
                StandIn.log("BigoAds", format + " " + slotId + " failed: no network");
                listener.onError(new AdError("Network error: no connection"));
            }
        });
    }
}
