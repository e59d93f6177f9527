// Stand-in for the AppLovin SDK's utilities: tablet check, dp to px, and an ad's size in dp.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkUtils {
    private AppLovinSdkUtils() {
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static class Size {
        private final int height;

        public Size(int width, int height) {
            this.height = height;
        }

        public int getHeight() {
            return height;
        }
    }
}
