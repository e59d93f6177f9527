// Stand-in for Bigo Ads' BannerAd: a loaded banner and its view, which has the banner's height.
package sg.bigo.ads.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class BannerAd {
    private FrameLayout view;
    private AdInteractionListener listener;

    BannerAd(Context context, AdSize adSize) {
        view = new FrameLayout(context);
        view.setMinimumHeight(Math.round(adSize.heightDp * context.getResources().getDisplayMetrics().density));
    }

    public View adView() {
        return view;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
        view = null;
    }
}
