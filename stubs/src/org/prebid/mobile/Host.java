/*
 * Stand-in for Prebid Mobile's server hosts.
 */
package org.prebid.mobile;

public enum Host {
    APPNEXUS
}
