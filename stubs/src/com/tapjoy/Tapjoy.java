package com.tapjoy;

/**
 * Stand-in for Tapjoy's SDK: keeps the user's consent.
 */
public class Tapjoy {

    public static String userConsent;

    public static void setUserConsent(String consent) {
        userConsent = consent;
    }
}
