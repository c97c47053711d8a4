/*
 * Stand-in for Prebid Mobile's interstitial ad unit.
 */
package org.prebid.mobile;

public class InterstitialAdUnit extends AdUnit {

    public InterstitialAdUnit(String configId) {
        super(configId);
    }
}
