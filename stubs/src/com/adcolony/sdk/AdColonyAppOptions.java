/*
 * Stand-in for AdColony's app options: keeps the consent and user metadata it was given.
 */
package com.adcolony.sdk;

public class AdColonyAppOptions {

    public String gdprConsentString;
    public boolean gdprRequired;
    public AdColonyUserMetadata userMetadata;

    public AdColonyAppOptions setGDPRConsentString(String consentString) {
        gdprConsentString = consentString;
        return this;
    }

    public AdColonyAppOptions setGDPRRequired(boolean required) {
        gdprRequired = required;
        return this;
    }

    public AdColonyAppOptions setUserMetadata(AdColonyUserMetadata metadata) {
        userMetadata = metadata;
        return this;
    }
}
