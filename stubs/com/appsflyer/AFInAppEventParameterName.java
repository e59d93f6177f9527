// Stand-in for AppsFlyer's in-app event parameter names.
package com.appsflyer;

public final class AFInAppEventParameterName {
    public static final String REVENUE = "af_revenue";
    public static final String CONTENT_TYPE = "af_content_type";
    public static final String CONTENT_ID = "af_content_id";
    public static final String CURRENCY = "af_currency";

    private AFInAppEventParameterName() {
    }
}
