/*
 * Runs the same load and retry cycle as the interstitial wrapper, but for one MAX rewarded ad, and
 * also tracks whether a reward was earned. showRewardedAd clears _userEarnedReward before showing,
 * onUserRewarded sets it, and onAdHidden passes it to FunctionLibrary.onRewardedAdClosed before
 * scheduling a reload one second later. Each successful load also calls
 * FunctionLibrary.onRewardedAdLoaded.
 */
package com.belvirex.toolkit;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.concurrent.TimeUnit;

import org.cocos2dx.cpp.AppActivity;

public class MaxRewarded implements MaxRewardedAdListener {
    private final String TAG = "MaxAdHelper";

    private MaxRewardedAd _rewardedAd = null;
    /**
     * Count of consecutive load failures since the last success; sets the retry delay.
     */
    private int _retryAttempt = 0;
    /**
     * Reset on each show, so a reward from an earlier ad cannot carry over; only onUserRewarded
     * sets it.
     */
    private boolean _userEarnedReward = false;

    //---------------[Constructor / Destructor and Override functions]---------------//
    public MaxRewarded() {

    }

    //-----------------------------[Public functions]------------------------------//
    public boolean isRewardedAdLoaded() {
        return ((null !=_rewardedAd) && (_rewardedAd.isReady()));
    }
    public void loadRewardedAd() {
        do {
            AppActivity activity = FunctionLibrary.getAppActivity();
            if (null == activity) {
                break;
            }
            if (null == _rewardedAd) {
                // getInstance returns the SDK's instance for this ad unit, and it is set up once
                // here and reused.
                _rewardedAd = MaxRewardedAd.getInstance("YOUR_REWARDED_AD_UNIT_ID", activity);
                _rewardedAd.setListener(this);
            }
            _rewardedAd.loadAd();
        } while (false);
    }
    public void showRewardedAd() {
        do {
            if ((null != _rewardedAd) && (_rewardedAd.isReady())) {
                AppActivity activity = FunctionLibrary.getAppActivity();
                if (null == activity) {
                    break;
                }
                _userEarnedReward = false;
                _rewardedAd.showAd(activity);
            }
            else {
                // With no ready ad the close is reported with true, the same as a display failure,
                // and a reload is queued one second later so a later call can find a ready ad.
                FunctionLibrary.onRewardedAdClosed(true);
                FunctionLibrary.delayLoadRewardedAd(1000L);
            }
        } while (false);
    }
    @Override
    public void onAdLoaded(@NonNull MaxAd ad) {
        _retryAttempt = 0;
        FunctionLibrary.onRewardedAdLoaded();
    }
    @Override
    public void onAdDisplayFailed(@NonNull MaxAd ad, @NonNull MaxError error) {
        FunctionLibrary.onRewardedAdClosed(true);
        FunctionLibrary.delayLoadRewardedAd(1000L);
    }
    @Override
    public void onAdDisplayed(@NonNull MaxAd ad) {

    }
    @Override
    public void onAdHidden(@NonNull MaxAd ad) {
        // _userEarnedReward is false here unless onUserRewarded ran during this showing.
        FunctionLibrary.onRewardedAdClosed(_userEarnedReward);
        FunctionLibrary.delayLoadRewardedAd(1000L);
        FunctionLibrary.logD(TAG, "onAdHidden...");
    }
    @Override
    public void onAdClicked(@NonNull MaxAd ad) {

    }
    @Override
    public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {
        // Worked delays: the first failure waits 2 s, the second 4 s, the fifth 32 s, and the
        // sixth and later 64 s, after which the reload runs on the UI thread.
        _retryAttempt++;
        // Exponential backoff, capped at 2^6 seconds
        long delayMs = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, _retryAttempt)));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                do {
                    if (FunctionLibrary.isMainThread()) {
                        loadRewardedAd();
                        break;
                    }
                    FunctionLibrary.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadRewardedAd();
                        }
                    });
                } while (false);
            }
        }, delayMs);
    }
    @Override
    public void onUserRewarded(@NonNull MaxAd ad, @NonNull MaxReward reward) {
        _userEarnedReward = true;
        FunctionLibrary.logD(TAG, "onUserRewarded...");
    }
}
