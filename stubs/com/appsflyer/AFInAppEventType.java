// Stand-in for AppsFlyer's in-app event names.
package com.appsflyer;

public final class AFInAppEventType {
    public static final String PURCHASE = "af_purchase";

    private AFInAppEventType() {
    }
}
