// Stand-in for Google UMP's ConsentInformation. An update needs the network and finds consent
// required when the device's country is in the EEA or the UK, and not required elsewhere. A choice
// made earlier is the IAB TCF data that the form left in the default SharedPreferences.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

import java.util.Arrays;
import java.util.List;

import standin.StandIn;

public class ConsentInformation {
    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;

        private ConsentStatus() {
        }
    }

    public enum PrivacyOptionsRequirementStatus {
        UNKNOWN, NOT_REQUIRED, REQUIRED
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    private static final List<String> REGULATED = Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB");

    private final Context context;
    private volatile int consentStatus;
    private volatile PrivacyOptionsRequirementStatus privacyOptions = PrivacyOptionsRequirementStatus.UNKNOWN;

    ConsentInformation(Context context) {
        this.context = context.getApplicationContext();
        consentStatus = hasChoice(this.context) ? ConsentStatus.OBTAINED : ConsentStatus.UNKNOWN;
    }

    /**
     * The locale's country decides here, where UMP places the device by its network location, not
     * by its locale.
     */
    static boolean isRegulated(Context context) {
        String country = context.getResources().getConfiguration().getLocales().get(0).getCountry();
        return REGULATED.contains(country);
    }

    static boolean hasChoice(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).contains("IABTCF_PurposeConsents");
    }

    /**
     * The activity and params are ignored, so debug geography and other request options have no
     * effect in this stub.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        if (!StandIn.online(context)) {
            StandIn.post(() -> onFailure.onConsentInfoUpdateFailure(
                    new FormError(FormError.ErrorCode.INTERNET_ERROR, "Error making request: no network")));
            return;
        }
        StandIn.post(() -> {
            if (isRegulated(context)) {
                privacyOptions = PrivacyOptionsRequirementStatus.REQUIRED;
                consentStatus = hasChoice(context) ? ConsentStatus.OBTAINED : ConsentStatus.REQUIRED;
            } else {
                privacyOptions = PrivacyOptionsRequirementStatus.NOT_REQUIRED;
                consentStatus = ConsentStatus.NOT_REQUIRED;
            }
            onSuccess.onConsentInfoUpdateSuccess();
        });
    }

    public int getConsentStatus() {
        return consentStatus;
    }

    public boolean canRequestAds() {
        return consentStatus == ConsentStatus.NOT_REQUIRED || consentStatus == ConsentStatus.OBTAINED;
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return privacyOptions;
    }

    void formCompleted() {
        consentStatus = ConsentStatus.OBTAINED;
    }
}
