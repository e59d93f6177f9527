// Stand-in for Google UMP's UserMessagingPlatform. The consent form, when shown, is answered with
// every purpose granted: it writes the IAB TCF keys to the default SharedPreferences, as the real
// form does, and is then dismissed without error.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

import java.util.Map;
import java.util.WeakHashMap;

import standin.StandIn;

public final class UserMessagingPlatform {
    private static final Map<Context, ConsentInformation> INFORMATION = new WeakHashMap<>();

    private UserMessagingPlatform() {
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        Context application = context.getApplicationContext();
        ConsentInformation information = INFORMATION.get(application);
        if (information == null) {
            information = new ConsentInformation(application);
            INFORMATION.put(application, information);
        }
        return information;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation information = getConsentInformation(activity);
        if (information.getConsentStatus() != ConsentInformation.ConsentStatus.REQUIRED) {
            StandIn.post(() -> listener.onConsentFormDismissed(null));
            return;
        }
        showForm(activity, information, "consent", listener);
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation information = getConsentInformation(activity);
        if (information.getPrivacyOptionsRequirementStatus() != ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
            StandIn.post(() -> listener.onConsentFormDismissed(new FormError(FormError.ErrorCode.INVALID_OPERATION,
                    "Privacy options form is not required.")));
            return;
        }
        showForm(activity, information, "privacy options", listener);
    }

    private static void showForm(Activity activity, ConsentInformation information, String kind,
            ConsentForm.OnConsentFormDismissedListener listener) {
        StandIn.post(() -> {
            StandIn.log("UserMessagingPlatform", "show " + kind + " form: all purposes granted");
            // Only these two TCF keys are written, where the real form also stores others, such as
            // IABTCF_TCString.
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putInt("IABTCF_gdprApplies", 1)
                    .putString("IABTCF_PurposeConsents", "11111111111")
                    .commit();
            information.formCompleted();
            listener.onConsentFormDismissed(null);
        });
    }
}
