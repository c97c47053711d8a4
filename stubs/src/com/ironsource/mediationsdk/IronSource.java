/*
 * Stand-in for IronSource's SDK: keeps the consent.
 */
package com.ironsource.mediationsdk;

public class IronSource {

    public static boolean consent;

    public static void setConsent(boolean consentGiven) {
        consent = consentGiven;
    }
}
