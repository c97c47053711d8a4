package com.ixdanix.spilsdk.models.ads.headerlift;

import java.util.ArrayList;

/**
 * The Tunnl configuration of the app's header-bidding ads, parsed from the server's JSON.
 */
public class TunnlConfig {

    public String accountId;
    public String networkCode;
    private AdConfig banner;
    private AdConfig interstitial;
    private AdConfig rewarded;

    public AdConfig getBanner() {
        return banner;
    }

    public AdConfig getInterstitial() {
        return interstitial;
    }

    public AdConfig getRewarded() {
        return rewarded;
    }

    /**
     * One ad's part of the configuration.
     */
    public static class AdConfig {
        public String adUnitId;
        public String configId;
        /**
         * Key/value pairs, each a list of two strings.
         */
        public ArrayList<ArrayList<String>> targeting;
        /**
         * Width and height.
         */
        public ArrayList<Integer> size;
    }
}
