/*
 * Loads, shows and tracks AdMob banner, interstitial and rewarded ads for the activity that
 * FunctionLibrary hands out, and reports each outcome back through FunctionLibrary's callbacks.
 * onInitializationComplete starts everything: the banner is built and an interstitial is scheduled
 * only when ads are not removed, while a rewarded ad is always scheduled. The loads themselves run
 * when FunctionLibrary calls back into loadInterstitialAd or loadRewardedAd after its delays. A
 * failed load retries with a growing delay, and a shown ad is dropped at once and reloaded a
 * second after it closes. initAdSize and setAdRemoved must run before onInitializationComplete to
 * shape or suppress the banner.
 */
package com.belvirex.toolkit;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.concurrent.TimeUnit;

import org.cocos2dx.cpp.AppActivity;

/**
 * The AdMob route's banner, interstitial and rewarded ads. The banner sits at the bottom inside a
 * FrameLayout added over the activity's content. Every show request ends in one close callback,
 * and every ad's paid event is recorded by RecordRevenueTask.
 */
public class AdmobHelper {
    private final String TAG = "AdmobHelper";

    /**
     * Read only by onInitializationComplete, so changing it later does not remove a banner that
     * already exists; removeBanner handles that case.
     */
    private boolean _hasAdRemoved = false;

    /**
     * Stays the fixed BANNER size unless initAdSize replaces it before createBanner runs.
     */
    private AdSize _adSize = AdSize.BANNER;
    private FrameLayout _adContainerView = null;
    private AdView _adView = null;
    /**
     * Pixel height last reported to FunctionLibrary; 0 before the first banner load and after
     * destroyBanner.
     */
    private int _adViewHeight = 0;
    private boolean _bannerVisible = true;

    private InterstitialAd _interstitialAd = null;
    /**
     * Counts consecutive failed loads and is reset to 0 on success; it feeds retryDelay.
     */
    private int _interstitialRetryAttempt = 0;

    private RewardedAd _rewardedAd = null;
    private int _rewardedRetryAttempt = 0;
    /**
     * Cleared at each show, set by the reward listener, and read when the ad is dismissed.
     */
    private boolean _userEarnedReward = false;

    /** Revenue comes in micros of USD and is recorded in USD. */
    private final OnPaidEventListener _paidEventListener = new OnPaidEventListener() {
        @Override
        public void onPaidEvent(@NonNull AdValue adValue) {
            // The double divisor keeps fractions that long division would drop, for example 1500
            // micros becomes 0.0015 USD rather than 0.
            new RecordRevenueTask().execute(adValue.getValueMicros() / 1000000.0);
        }
    };

    //---------------[Constructor / Destructor and Override functions]---------------//
    public AdmobHelper() {

    }

    //-----------------------------[Private functions]-----------------------------//
    private void createBanner() {
        // The do/while(false) lets break leave the block early; the same pattern recurs below.
        do {
            try {
                AppActivity activity = FunctionLibrary.getAppActivity();
                if (null == activity) {
                    break;
                }
                // addContentView lays the container over the existing content instead of replacing
                // it.
                _adContainerView = new FrameLayout(activity);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                activity.addContentView(_adContainerView, params);
                // Applies a visibility that setBannerVisible may have stored before the banner
                // existed.
                _adContainerView.setVisibility(_bannerVisible ? View.VISIBLE : View.GONE);

                _adView = new AdView(activity);
                _adView.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");
                _adView.setAdSize(_adSize);
                // Keeps focus away from the ad's inner views.
                _adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                _adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        AppActivity activity = FunctionLibrary.getAppActivity();
                        // The banner may have been destroyed before its load finished, so nothing
                        // is reported for an ad that is gone.
                        if ((null == activity) || (null == _adView)) {
                            return;
                        }
                        // FunctionLibrary is told only when the height changes, so reloads at
                        // the same size stay quiet.
                        int adViewHeight = _adView.getAdSize().getHeightInPixels(activity);
                        if (_adViewHeight != adViewHeight) {
                            _adViewHeight = adViewHeight;
                            FunctionLibrary.updateBannerHeight(adViewHeight);
                        }
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        FunctionLibrary.logD(TAG, "banner onAdFailedToLoad..." + loadAdError.getMessage());
                    }
                });
                _adView.setOnPaidEventListener(_paidEventListener);
                // The view is attached before loadAd, so onAdLoaded can size an ad that is already
                // in the layout.
                _adContainerView.addView(_adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                _adView.loadAd(new AdRequest.Builder().build());
            } catch (Exception ignored) {
            }
        } while (false);
    }
    private void destroyBanner() {
        do {
            // getBannerHeight reads 0 from here on, but updateBannerHeight is not called, so
            // FunctionLibrary keeps its last height.
            _adViewHeight = 0;
            if (null != _adContainerView) {
                // Detaching the AdView before destroy() means the destroyed view is no longer in
                // the container.
                _adContainerView.removeAllViews();
                _adContainerView = null;
            }
            if (null != _adView) {
                _adView.destroy();
                _adView = null;
            }
        } while (false);
    }
    private long retryDelay(int retryAttempt) {
        // Waits 2^min(6, attempt) seconds. Callers increment first, so the first failure waits
        // 2000 ms, the third waits 8000 ms, and the sixth and any later failure wait 64000 ms.
        return TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
    }

    //-----------------------------[Public functions]------------------------------//
    public void setAdRemoved(boolean hasAdRemoved) {
        _hasAdRemoved = hasAdRemoved;
    }
    /** An anchored adaptive banner as wide as the screen. */
    public void initAdSize() {
        do {
            AppActivity activity = FunctionLibrary.getAppActivity();
            if (null == activity) {
                break;
            }
            DisplayMetrics outMetrics = activity.getResources().getDisplayMetrics();
            // Converts pixels to dp, because the adaptive size takes its width in dp; for example
            // 1080 px at density 2.75 truncates to 392.
            int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);
            // The height follows the current orientation, so calling this after rotating gives a
            // different size.
            _adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
        } while (false);
    }
    public void onInitializationComplete() {
        FunctionLibrary.logD(TAG, "onInitializationComplete...");
        do {
            // Removing ads skips the banner and the interstitial but not the rewarded ad; the
            // interstitial starts 5 s later, the rewarded ad 1 s later.
            if (!_hasAdRemoved) {
                createBanner();
                FunctionLibrary.delayLoadInterstitialAd(5000L);
            }
            FunctionLibrary.delayLoadRewardedAd(1000L);
        } while (false);
    }
    /**
     * Stays 0 until a loaded banner reports its height.
     */
    public int getBannerHeight() {
        return _adViewHeight;
    }
    public void setBannerVisible(boolean visible) {
        do {
            // Stored so a banner created later starts with it.
            _bannerVisible = visible;
            // Without a banner only the stored flag changes.
            if (null != _adContainerView) {
                _adContainerView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        } while (false);
    }
    /** Ads were removed: the banner goes and is not created again. */
    public void removeBanner() {
        _hasAdRemoved = true;
        destroyBanner();
    }
    public boolean isInterstitialAdLoaded() {
        // True from a successful load until the next show clears it.
        return (null != _interstitialAd);
    }
    public void loadInterstitialAd() {
        do {
            AppActivity activity = FunctionLibrary.getAppActivity();
            if (null == activity) {
                break;
            }
            // The result arrives asynchronously through the callback; this method returns right
            // away.
            InterstitialAd.load(activity, "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    _interstitialRetryAttempt = 0;
                    _interstitialAd = interstitialAd;
                    _interstitialAd.setOnPaidEventListener(_paidEventListener);
                }
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    FunctionLibrary.logD(TAG, "interstitial onAdFailedToLoad..." + loadAdError.getMessage());
                    _interstitialAd = null;
                    // Growing the counter before computing the delay makes the first retry wait 2
                    // s rather than 1 s.
                    _interstitialRetryAttempt++;
                    FunctionLibrary.delayLoadInterstitialAd(retryDelay(_interstitialRetryAttempt));
                }
            });
        } while (false);
    }
    public void showInterstitialAd() {
        do {
            if (null != _interstitialAd) {
                AppActivity activity = FunctionLibrary.getAppActivity();
                // When there is no activity, the cached ad is left in place and no callback is
                // made, so a later show can still use it.
                if (null == activity) {
                    break;
                }
                // An interstitial shows once, so it is let go as it is shown.
                InterstitialAd interstitialAd = _interstitialAd;
                _interstitialAd = null;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        FunctionLibrary.onInterstitialAdClosed();
                        // Whether the ad was dismissed or failed to show, the next interstitial is
                        // requested 1 s later.
                        FunctionLibrary.delayLoadInterstitialAd(1000L);
                    }
                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        FunctionLibrary.onInterstitialAdClosed();
                        FunctionLibrary.delayLoadInterstitialAd(1000L);
                    }
                });
                interstitialAd.show(activity);
            }
            else {
                // Unlike the rewarded path, this branch schedules no reload.
                FunctionLibrary.onInterstitialAdClosed();
            }
        } while (false);
    }
    public boolean isRewardedAdLoaded() {
        return (null != _rewardedAd);
    }
    public void loadRewardedAd() {
        do {
            AppActivity activity = FunctionLibrary.getAppActivity();
            if (null == activity) {
                break;
            }
            RewardedAd.load(activity, "YOUR_ADMOB_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                    // A success resets the backoff, so the next failure waits 2 s again.
                    _rewardedRetryAttempt = 0;
                    _rewardedAd = rewardedAd;
                    _rewardedAd.setOnPaidEventListener(_paidEventListener);
                    // FunctionLibrary is notified every time an ad becomes ready.
                    FunctionLibrary.onRewardedAdLoaded();
                }
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    FunctionLibrary.logD(TAG, "rewarded onAdFailedToLoad..." + loadAdError.getMessage());
                    _rewardedAd = null;
                    _rewardedRetryAttempt++;
                    // A failure that follows a success restarts the backoff at attempt 1.
                    FunctionLibrary.delayLoadRewardedAd(retryDelay(_rewardedRetryAttempt));
                }
            });
        } while (false);
    }
    public void showRewardedAd() {
        do {
            if (null != _rewardedAd) {
                AppActivity activity = FunctionLibrary.getAppActivity();
                if (null == activity) {
                    break;
                }
                // Clearing the field before show() makes isRewardedAdLoaded false while the ad is
                // on screen, and keeps the same ad from showing twice.
                RewardedAd rewardedAd = _rewardedAd;
                _rewardedAd = null;
                // Reset before showing, so a reward from an earlier showing cannot carry over into
                // this one.
                _userEarnedReward = false;
                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Reports whatever the reward listener set during this showing.
                        FunctionLibrary.onRewardedAdClosed(_userEarnedReward);
                        FunctionLibrary.delayLoadRewardedAd(1000L);
                    }
                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        // A show failure is reported with true, as MaxRewarded does.
                        FunctionLibrary.onRewardedAdClosed(true);
                        FunctionLibrary.delayLoadRewardedAd(1000L);
                    }
                });
                // The listener only sets the flag; the dismissal callback reports it.
                rewardedAd.show(activity, rewardItem -> _userEarnedReward = true);
            }
            else {
                // With no ad ready, the request is reported as rewarded and a load is scheduled 1
                // s later.
                FunctionLibrary.onRewardedAdClosed(true);
                FunctionLibrary.delayLoadRewardedAd(1000L);
            }
        } while (false);
    }
    public void onPause() {
        // Passes the activity's pause and resume on to the banner; with no banner these do
        // nothing.
        if (null != _adView) {
            _adView.pause();
        }
    }
    public void onResume() {
        if (null != _adView) {
            _adView.resume();
        }
    }
    public void onDestroy() {
        // Only the banner is torn down here; any cached interstitial or rewarded ad stays
        // referenced.
        destroyBanner();
    }
}
