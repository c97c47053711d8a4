/*
 * Stand-in for Google's Vungle adapter consent: keeps the consent and its message version.
 */
package com.vungle.mediation;

import com.vungle.warren.Vungle;

public class VungleConsent {

    public static Vungle.Consent consent;
    public static String consentMessageVersion;

    public static void updateConsentStatus(Vungle.Consent consentStatus, String version) {
        consent = consentStatus;
        consentMessageVersion = version;
    }
}
