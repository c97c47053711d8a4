package com.ironsource.mediationsdk;

/**
 * Stand-in for IronSource's SDK: keeps the consent.
 */
public class IronSource {

    public static boolean consent;

    public static void setConsent(boolean consentGiven) {
        consent = consentGiven;
    }
}
