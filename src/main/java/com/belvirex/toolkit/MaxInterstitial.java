/*
 * Loads and shows one lazily created MAX interstitial for the current activity. A failed load
 * retries after a delay that doubles with each consecutive failure, and a successful load resets
 * the count. When the ad is hidden or fails to display, the close is reported through
 * FunctionLibrary and a reload is scheduled one second later. showInterstitialAd reports a close
 * straight away when no ad is ready, so the close callback arrives even without an ad.
 */
package com.belvirex.toolkit;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.concurrent.TimeUnit;

import org.cocos2dx.cpp.AppActivity;

public class MaxInterstitial implements MaxAdListener {
    private final String TAG = "MaxAdHelper";

    private MaxInterstitialAd _interstitialAd = null;
    /**
     * Count of consecutive load failures since the last success; sets the retry delay.
     */
    private int _retryAttempt = 0;

    //---------------[Constructor / Destructor and Override functions]---------------//
    public MaxInterstitial() {

    }

    //-----------------------------[Public functions]------------------------------//
    public boolean isInterstitialAdLoaded()
    {
        return ((null !=_interstitialAd) && (_interstitialAd.isReady()));
    }
    public void loadInterstitialAd() {
        do {
            AppActivity activity = FunctionLibrary.getAppActivity();
            if (null == activity) {
                break;
            }
            // Created once and reused; later calls only run loadAd again on the same object.
            if (null == _interstitialAd) {
                _interstitialAd = new MaxInterstitialAd( "YOUR_INTERSTITIAL_AD_UNIT_ID", activity);
                _interstitialAd.setListener(this);
            }
            _interstitialAd.loadAd();
        } while (false);
    }
    public void showInterstitialAd() {
        do {
            if ((null != _interstitialAd) && (_interstitialAd.isReady())) {
                AppActivity activity = FunctionLibrary.getAppActivity();
                if (null == activity) {
                    break;
                }
                _interstitialAd.showAd(activity);
            }
            else {
                // No ready ad: the close is reported as if an ad had been shown and dismissed, and
                // no reload is scheduled on this path.
                FunctionLibrary.onInterstitialAdClosed();
            }
        } while (false);
    }
    @Override
    public void onAdLoaded(@NonNull MaxAd ad) {
        _retryAttempt = 0;
    }
    @Override
    public void onAdDisplayFailed(@NonNull MaxAd ad, @NonNull MaxError error) {
        FunctionLibrary.onInterstitialAdClosed();
        FunctionLibrary.delayLoadInterstitialAd(1000L);
    }
    @Override
    public void onAdDisplayed(@NonNull MaxAd ad) {

    }
    @Override
    public void onAdHidden(@NonNull MaxAd ad) {
        FunctionLibrary.onInterstitialAdClosed();
        FunctionLibrary.delayLoadInterstitialAd(1000L);
    }
    @Override
    public void onAdClicked(@NonNull MaxAd ad) {

    }
    @Override
    public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {
        // Worked delays: the first failure waits 2 s, the second 4 s, the fifth 32 s, and the
        // sixth and later 64 s.
        _retryAttempt++;
        // Exponential backoff, capped at 2^6 seconds
        long delayMs = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, _retryAttempt)));
        // new Handler() uses the looper of the thread running this callback; when the delay ends,
        // the runnable still checks the thread and moves to the UI thread before reloading.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                do {
                    if (FunctionLibrary.isMainThread()) {
                        loadInterstitialAd();
                        break;
                    }
                    FunctionLibrary.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadInterstitialAd();
                        }
                    });
                } while (false);
            }
        }, delayMs);
    }
}
