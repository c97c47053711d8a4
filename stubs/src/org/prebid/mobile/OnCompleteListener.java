/*
 * Stand-in for Prebid Mobile's demand fetch listener.
 */
package org.prebid.mobile;

public interface OnCompleteListener {

    void onComplete(ResultCode resultCode);
}
