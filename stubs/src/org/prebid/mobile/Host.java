package org.prebid.mobile;

/**
 * Stand-in for Prebid Mobile's server hosts.
 */
public enum Host {
    APPNEXUS
}
