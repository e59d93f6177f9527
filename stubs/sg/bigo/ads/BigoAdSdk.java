// Stand-in for Bigo Ads' BigoAdSdk: SDK start-up, completed asynchronously on the main thread. The
// loaders, which take no context, reach the network through the context it was started with.
package sg.bigo.ads;

import android.content.Context;

import sg.bigo.ads.api.AdConfig;
import standin.StandIn;

public final class BigoAdSdk {
    private static Context context = null;

    private BigoAdSdk() {
    }

    public static void initialize(Context appContext, AdConfig config, InitListener listener) {
        StandIn.post(() -> {
            context = appContext;
            StandIn.log("BigoAds", "initialized, app " + config.getAppId());
            listener.onInitialized();
        });
    }

    /** The context the SDK was started with, or null before start-up (stand-in only). */
    public static Context getContext() {
        return context;
    }

    public interface InitListener {
        void onInitialized();
    }
}
