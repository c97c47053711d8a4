package org.prebid.mobile;

/**
 * Stand-in for Prebid Mobile's interstitial ad unit.
 */
public class InterstitialAdUnit extends AdUnit {

    public InterstitialAdUnit(String configId) {
        super(configId);
    }
}
