/*
 * Singleton around the User Messaging Platform consent SDK for the app's activity.
 * checkGatherConsent refreshes consent information, records the status, then loads and shows the
 * consent form when required and tells a listener about an error or null on completion. The other
 * methods read the resulting state, including the per-purpose consent string stored in default
 * shared preferences.
 */
package com.belvirex.toolkit;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class LDAdHelperGoogleUMP {
    private static final String kLDAdHelperGoogleUMPTAG = "LDAdHelperGoogleUMP";
    /**
     * Taken from the activity that FunctionLibrary returns when the singleton is first created;
     * later calls keep using this object.
     */
    private final ConsentInformation consentInformation;
    static private LDAdHelperGoogleUMP adHelperGoogleUMPInstance = null;

    /**
     * Stays 0 until the first successful consent info update in checkGatherConsent.
     */
    private int m_LastConsentStatus = 0;

    private LDAdHelperGoogleUMP() {
        consentInformation = UserMessagingPlatform.getConsentInformation(FunctionLibrary.getAppActivity());
    }

    /**
     * Both branches pass the SDK's error, or null on success, to the listener; a null listener is
     * allowed and gets nothing.
     */
    private void loadAndShowConsentFormIfRequired(final CheckGatherConsentCompleteListener listener) {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
            FunctionLibrary.getAppActivity(),
            loadAndShowError -> {
                if (loadAndShowError != null) {
                    if(listener!=null)
                        listener.consentGatheringComplete(loadAndShowError);
                }
                else {
                    // Consent has been gathered; the listener checks whether ads may be requested.
                    if(listener!=null)
                        listener.consentGatheringComplete(null);
                }
            }
        );
    }

    /**
     * Created lazily on first use, with no locking.
     */
    public static LDAdHelperGoogleUMP sharedInstance() {
        if(adHelperGoogleUMPInstance == null) {
            adHelperGoogleUMPInstance = new LDAdHelperGoogleUMP();
        }
        return adHelperGoogleUMPInstance;
    }

    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    public void checkGatherConsent(CheckGatherConsentCompleteListener listener) {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
            .build();

        consentInformation.requestConsentInfoUpdate(
            FunctionLibrary.getAppActivity(),
            params,
            ()-> {
                // Recorded after the info update and before any form is shown, so it holds the
                // status as it was before the user answered.
                m_LastConsentStatus = LDAdHelperGoogleUMP.sharedInstance().getConsentStatus();
                LDAdHelperGoogleUMP.sharedInstance().loadAndShowConsentFormIfRequired(listener);
            },
            requestConsentError -> {
                // Consent gathering failed.
                if(listener!=null)
                    listener.consentGatheringComplete(requestConsentError);
            });
    }

    public int getConsentStatus() {
        return consentInformation.getConsentStatus();
    }

    /**
     * Returns true when the consent string is missing or empty, or when reading it throws. For
     * example "1111011111" passes every check, while "111100" fails because it is shorter than 7
     * characters.
     */
    public boolean getIsUserPurposeConsents() {
        SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(FunctionLibrary.getAppActivity());
        if(sharedPreference == null)
            return false;

        try {
            String purposeConsents = sharedPreference.getString("IABTCF_PurposeConsents", "");
            if(!purposeConsents.isEmpty()) {
                int len = purposeConsents.length();
                if(len > 0) {
                    // Purposes 1, 2, 3, 4 and 7 are required
                    boolean ret = purposeConsents.charAt(0) == '1';
                    if(ret) {
                        // Indexes 1, 2, 3 and 6 are the second, third, fourth and seventh
                        // characters, and a string shorter than 7 characters fails outright.
                        ret = len >= 7 && purposeConsents.charAt(1) != '0' && purposeConsents.charAt(2) != '0' && purposeConsents.charAt(3) != '0' && purposeConsents.charAt(6) != '0';
                    }
                    // Purposes 9 and 10 are checked when present
                    if(ret && len >= 9) {
                        ret = purposeConsents.charAt(8) != '0';
                    }
                    if(ret && len >= 10) {
                        ret = purposeConsents.charAt(9) != '0';
                    }
                    return ret;
                }
            }
        }
        catch (Exception | Error e) {
        }
        return true;
    }

    public int getLastConsentStatus() {
        return m_LastConsentStatus;
    }

    public boolean isPrivacyOptionsRequired()
    {
        return consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        UserMessagingPlatform.showPrivacyOptionsForm(
                activity,
                listener);

    }

    /**
     * Called once per checkGatherConsent, with null on success or the FormError from the failed
     * step.
     */
    public interface CheckGatherConsentCompleteListener {
        void consentGatheringComplete(FormError error);
    }
}
