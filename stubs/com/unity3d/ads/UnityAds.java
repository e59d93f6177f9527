// Stand-in for Unity Ads: initialization (completed asynchronously on the main thread), placement
// loads that fill when the device has an active network and fail with a network error when it has
// not, and shows of a loaded placement that the user watches to the end.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import standin.StandIn;

public final class UnityAds {
    private static Context context = null;
    private static final Set<String> loaded = new HashSet<>();

    private UnityAds() {
    }

    public enum UnityAdsInitializationError { INTERNAL_ERROR }

    public enum UnityAdsLoadError { INITIALIZE_FAILED, INTERNAL_ERROR }

    /**
     * Only NOT_READY here, while Unity Ads also has others, such as NO_CONNECTION.
     */
    public enum UnityAdsShowError { NOT_READY }

    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    /**
     * Start-up always completes here and testMode is ignored, unlike Unity Ads, where test mode
     * serves test ads and start-up can fail.
     */
    public static void initialize(Context appContext, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        StandIn.post(() -> {
            context = appContext;
            StandIn.log("UnityAds", "initialized, game " + gameId);
            listener.onInitializationComplete();
        });
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        StandIn.post(() -> {
            if (context == null) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "Unity Ads is not initialized");
            } else if (StandIn.online(context)) {
                loaded.add(placementId);
                StandIn.log("UnityAds", placementId + " loaded");
                listener.onUnityAdsAdLoaded(placementId);
            } else {
                StandIn.log("UnityAds", placementId + " failed: no network");
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INTERNAL_ERROR, "Network error: no connection");
            }
        });
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        boolean ready = loaded.remove(placementId);
        StandIn.post(() -> {
            if (!ready) {
                listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "Placement " + placementId + " is not ready");
                return;
            }
            StandIn.log("UnityAds", placementId + " shown");
            listener.onUnityAdsShowStart(placementId);
            StandIn.post(() -> listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED));
        });
    }
}
