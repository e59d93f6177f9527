// Stand-in for myTarget's MyTargetView: a banner view of a slot that takes the banner's height once
// it has loaded one (one ad per load; the stand-in does not refresh).
package com.my.target.ads;

import android.content.Context;
import android.content.res.Resources;
import android.widget.FrameLayout;

import com.my.target.common.models.IAdLoadingError;

public class MyTargetView extends FrameLayout {
    private int slotId;
    private AdSize adSize = AdSize.ADSIZE_320x50;
    private MyTargetViewListener listener;

    public MyTargetView(Context context) {
        super(context);
    }

    public void setSlotId(int slotId) {
        this.slotId = slotId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getSize() {
        return adSize;
    }

    /**
     * The argument is ignored and banners never refresh, whereas myTarget's view reloads its
     * banner periodically unless this is set to false.
     */
    public void setRefreshAd(boolean refreshAd) {
    }

    public void setListener(MyTargetViewListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdLoad.request(getContext(), "banner", slotId, () -> {
            setMinimumHeight(adSize.getHeightPixels());
            if (listener != null) {
                listener.onLoad(this);
            }
            if (listener != null) {
                listener.onShow(this);
            }
        }, error -> {
            if (listener != null) {
                listener.onNoAd(error, this);
            }
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }

    public static final class AdSize {
        public static final AdSize ADSIZE_320x50 = new AdSize(50);

        private final int heightDp;

        private AdSize(int heightDp) {
            this.heightDp = heightDp;
        }

        public int getHeightPixels() {
            return Math.round(heightDp * Resources.getSystem().getDisplayMetrics().density);
        }
    }

    public interface MyTargetViewListener {
        void onLoad(MyTargetView myTargetView);

        void onNoAd(IAdLoadingError error, MyTargetView myTargetView);

        void onShow(MyTargetView myTargetView);

        void onClick(MyTargetView myTargetView);
    }
}
