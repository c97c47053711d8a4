/*
 * Stand-in for Prebid Mobile's banner ad unit; the stand-in auction does not use the size.
 */
package org.prebid.mobile;

public class BannerAdUnit extends AdUnit {

    public BannerAdUnit(String configId, int width, int height) {
        super(configId);
    }
}
