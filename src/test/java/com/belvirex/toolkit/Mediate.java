/*
 * Drives a Mobile Ads mediation adapter directly. run builds the adapter by reflection, gives it a
 * configuration carrying the server parameter and a callback from loaded, waits, then shows or
 * taps whatever ad that callback stored. The callback keeps the ad in a one-element array it
 * shares with run and answers with an Events. Every report from load to close therefore goes
 * through print, into the shared lines list and standard output. Nothing here resets lines;
 * callers clear it themselves.
 */
package com.belvirex.toolkit;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the Mobile Ads mediation: creates a custom-event adapter by class name, loads an ad of one
 * format through it with the server parameter, then shows it (a banner's view is tapped), and
 * prints what the adapter reports, each line also kept in {@link #lines}.
 */
public final class Mediate {
    public static final List<String> lines = new ArrayList<>();

    private Mediate() {
    }

    static void print(String line) {
        lines.add(line);
        System.out.println("mediation> " + line);
    }

    /** What an adapter's ad reports once it has loaded: shown, impression, click, reward, closed. */
    static class Events implements MediationBannerAdCallback, MediationInterstitialAdCallback, MediationRewardedAdCallback {
        @Override public void onAdOpened() { print("shown"); }
        @Override public void onAdClosed() { print("closed"); }
        @Override public void reportAdImpression() { print("impression"); }
        @Override public void reportAdClicked() { print("click"); }
        @Override public void onAdFailedToShow(AdError adError) { print("failed to show " + adError); }
        /**
         * Amount comes before type, so a reward of amount 1 and type "reward" prints as "reward 1
         * reward".
         */
        @Override public void onUserEarnedReward(RewardItem rewardItem) { print("reward " + rewardItem.getAmount() + " " + rewardItem.getType()); }
    }

    /** Answers a load: keeps the loaded ad in ad[0] and hands back the events. */
    @SuppressWarnings("unchecked")
    static <AdT, CallbackT> MediationAdLoadCallback<AdT, CallbackT> loaded(Object[] ad) {
        return new MediationAdLoadCallback<AdT, CallbackT>() {
            @Override
            public CallbackT onSuccess(AdT mediationAd) {
                print("loaded " + mediationAd.getClass().getSimpleName());
                ad[0] = mediationAd;
                // The unchecked cast holds because Events implements the banner, interstitial and
                // rewarded callback interfaces, whichever of them CallbackT stands for in this
                // load.
                return (CallbackT) new Events();
            }

            @Override
            public void onFailure(AdError adError) {
                // A failed load leaves ad[0] null, so run later shows nothing and this line is the
                // only one printed for that run.
                print("failed " + adError);
            }
        };
    }

    public static void run(String kind, String adapterClass, String serverParameter) throws Exception {
        // The class needs a public no-argument constructor and must implement Adapter; otherwise
        // reflection or the cast throws before anything loads.
        Adapter adapter = (Adapter) Class.forName(adapterClass).getDeclaredConstructor().newInstance();
        Context context = Device.controller.get();
        Bundle serverParameters = new Bundle();
        serverParameters.putString("parameter", serverParameter);
        // A one-element array lets the anonymous callback hand the ad back, since an inner class
        // can capture only effectively final locals.
        Object[] ad = new Object[1];
        switch (kind) {
            case "banner":
                adapter.loadBannerAd(new MediationBannerAdConfiguration(context, serverParameters, AdSize.BANNER), loaded(ad));
                break;
            case "interstitial":
                adapter.loadInterstitialAd(new MediationInterstitialAdConfiguration(context, serverParameters), loaded(ad));
                break;
            case "rewarded":
                adapter.loadRewardedAd(new MediationRewardedAdConfiguration(context, serverParameters), loaded(ad));
                break;
            default:
                throw new IllegalArgumentException("mediate banner|interstitial|rewarded, not " + kind);
        }
        // After this wait, the branch below is chosen by what ad[0] holds, not by kind; a load
        // that succeeds after the wait is never shown.
        Device.idle(500);
        if (ad[0] instanceof MediationBannerAd) {
            View view = ((MediationBannerAd) ad[0]).getView();
            print("banner view " + view.getClass().getSimpleName());
            // A banner has no show call, so tapping its view stands in for the user.
            view.performClick();
        } else if (ad[0] instanceof MediationInterstitialAd) {
            ((MediationInterstitialAd) ad[0]).showAd(context);
        } else if (ad[0] instanceof MediationRewardedAd) {
            ((MediationRewardedAd) ad[0]).showAd(context);
        }
        // The second wait lets the show's reports arrive before run returns, so a caller reading
        // lines sees the whole sequence.
        Device.idle(500);
    }
}
