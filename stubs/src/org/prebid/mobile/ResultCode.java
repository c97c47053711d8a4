/*
 * Stand-in for Prebid Mobile's demand fetch results.
 */
package org.prebid.mobile;

public enum ResultCode {
    NO_BIDS,
    INVALID_ACCOUNT_ID,
    INVALID_CONFIG_ID,
    INVALID_HOST,
    INVALID_CONTEXT
}
