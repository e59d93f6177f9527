/*
 * Shows an AppLovin MAX banner in a bottom-centred FrameLayout added over the activity's content.
 * create adds the container and a global-layout listener. On the first layout pass the listener
 * applies the stored visibility, and createBanner builds the MaxAdView, 90 dp high on tablets and
 * 50 dp otherwise, and starts loading. This object is the view's listener: onAdLoaded converts the
 * served ad height to pixels and passes changes to FunctionLibrary.updateBannerHeight. destroy
 * undoes all of this and resets the height to 0.
 */
package com.belvirex.toolkit;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.cocos2dx.cpp.AppActivity;

public class MaxBanner implements MaxAdViewAdListener {
    private final String TAG = "MaxAdHelper";

    /**
     * Lets createBanner run only on the first global layout pass, even though the layout listener
     * stays registered until destroy and fires on every pass.
     */
    private final AtomicBoolean _initialLayoutComplete = new AtomicBoolean(false);
    /**
     * Parent of the ad view; created by create, then detached from the activity and set to null by
     * destroy.
     */
    private FrameLayout _adContainerView = null;
    /**
     * Kept so destroy can unregister the same listener object that create added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener _layoutListener = null;
    private MaxAdView _adView = null;
    /**
     * Last reported banner height in pixels, 0 until an ad loads and after destroy; onAdLoaded
     * compares against it so FunctionLibrary hears only changes.
     */
    private int _adViewHeight = 0;
    /**
     * Requested visibility, stored so a setBannerVisible call made before the first layout pass is
     * applied when the container is first laid out.
     */
    private boolean _bannerVisible = true;

    //---------------[Constructor / Destructor and Override functions]---------------//
    public MaxBanner() {

    }

    //-----------------------------[Private functions]-----------------------------//
    private void createBanner() {
        do {
            try {
                AppActivity activity = FunctionLibrary.getAppActivity();
                if (null == activity) {
                    break;
                }
                if (null != _adContainerView) {
                    _adView = new MaxAdView("YOUR_BANNER_AD_UNIT_ID", activity);
                    _adView.setListener(this);

                    //-------Dynamic Banner Size-------//
                    boolean isTablet = AppLovinSdkUtils.isTablet(activity);
                    // Uses the standard MAX banner heights, 90 dp for tablets and 50 dp for
                    // phones, converted to pixels for the layout params; for example, 50 dp at
                    // density 3 becomes 150 px.
                    int heightDp = isTablet ? 90 : 50;
                    int heightPx = AppLovinSdkUtils.dpToPx(activity, heightDp);
                    _adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx));

                    //-------Banner Color-------//
                    _adView.setBackgroundColor(Color.TRANSPARENT);

                    // Keeps the ad view's children from taking focus, so focus stays with the
                    // activity's other views.
                    _adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    _adContainerView.addView(_adView);
                    _adView.loadAd();
                }
            } catch (Exception e) {
                FunctionLibrary.logD(TAG, "createBanner..." + e.getMessage());
            }
        } while (false);
    }

    //-----------------------------[Public functions]------------------------------//
    public void create() {
        do {
            try {
                Activity activity = FunctionLibrary.getAppActivity();
                if (null == activity) {
                    break;
                }

                _adContainerView = new FrameLayout(activity);
                // WRAP_CONTENT lets the container take the ad view's fixed height, and bottom
                // gravity pins it to the bottom edge of the screen.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                activity.addContentView(_adContainerView, params);

                final ViewTreeObserver viewTreeObserver = _adContainerView.getViewTreeObserver();
                _layoutListener = () -> {
                    do {
                        if (!_initialLayoutComplete.getAndSet(true)) {
                            if (null != _adContainerView) {
                                _adContainerView.setVisibility(_bannerVisible ? View.VISIBLE : View.GONE);
                            }
                            createBanner();
                        }
                    } while (false);
                };
                viewTreeObserver.addOnGlobalLayoutListener(_layoutListener);
            } catch (Exception e) {
                FunctionLibrary.logD(TAG, "create..." + e.getMessage());
            }
        } while (false);
    }
    /**
     * Unregisters the layout listener before removing views, detaches the container from its
     * parent, and clears the ad view's listener before destroying it. Each step checks for null,
     * so a second call only resets the height.
     */
    public void destroy() {
        do {
            _adViewHeight = 0;
            if (null != _adContainerView) {
                _adContainerView.getViewTreeObserver().removeOnGlobalLayoutListener(_layoutListener);
                _adContainerView.removeAllViews();
                ViewGroup parent = (ViewGroup) _adContainerView.getParent();
                if (null != parent) {
                    parent.removeView(_adContainerView);
                }
                _adContainerView = null;
            }
            if (null != _adView) {
                _adView.setListener(null);
                _adView.destroy();
                _adView = null;
            }
        } while (false);
    }
    public int getBannerHeight() {
        return _adViewHeight;
    }
    @Override
    public void onAdClicked(@NonNull MaxAd ad) {

    }
    @Override
    public void onAdLoaded(@NonNull MaxAd ad) {
        do {
            try {
                AppActivity activity = FunctionLibrary.getAppActivity();
                if (null == activity) {
                    break;
                }
                // The ad size is in dp and is converted to pixels before it is compared and
                // reported.
                int adViewHeight = AppLovinSdkUtils.dpToPx(activity, ad.getSize().getHeight());
                if (_adViewHeight != adViewHeight) {
                    _adViewHeight = adViewHeight;
                    FunctionLibrary.updateBannerHeight(adViewHeight);
                }
            } catch (Exception ignored) {
            }
        } while (false);
    }
    @Override
    public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {
        FunctionLibrary.logD(TAG, "onAdLoadFailed..." + error.getMessage());
    }
    @Override
    public void onAdDisplayFailed(@NonNull MaxAd ad, @NonNull MaxError error) {

    }
    @Override
    public void onAdDisplayed(@NonNull MaxAd ad) {

    }
    @Override
    public void onAdHidden(@NonNull MaxAd ad) {

    }
    @Override
    public void onAdCollapsed(@NonNull MaxAd ad) {

    }
    @Override
    public void onAdExpanded(@NonNull MaxAd ad) {

    }
    /**
     * Always stores the value for the first layout pass, and applies it at once if the container
     * exists.
     */
    public void setBannerVisible(boolean visible) {
        do {
            _bannerVisible = visible;
            if (null != _adContainerView) {
                _adContainerView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        } while (false);
    }
}
