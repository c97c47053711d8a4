package org.prebid.mobile;

/**
 * Stand-in for Prebid Mobile's demand fetch listener.
 */
public interface OnCompleteListener {

    void onComplete(ResultCode resultCode);
}
