/*
 * Stand-in for Prebid Mobile's ad unit. fetchDemand checks the setup and answers on the main
 * looper; no Prebid server is reached, so a valid setup gets NO_BIDS and the request gets no bid
 * keywords.
 */
package org.prebid.mobile;

import android.os.Handler;
import android.os.Looper;

public abstract class AdUnit {

    private final String configId;

    AdUnit(String configId) {
        this.configId = configId;
    }

    public void fetchDemand(Object adObj, final OnCompleteListener listener) {
        final ResultCode resultCode;
        if (PrebidMobile.accountId == null || PrebidMobile.accountId.isEmpty()) {
            resultCode = ResultCode.INVALID_ACCOUNT_ID;
        } else if (configId == null || configId.isEmpty()) {
            resultCode = ResultCode.INVALID_CONFIG_ID;
        } else if (PrebidMobile.host == null) {
            resultCode = ResultCode.INVALID_HOST;
        } else if (PrebidMobile.applicationContext == null) {
            resultCode = ResultCode.INVALID_CONTEXT;
        } else {
            resultCode = ResultCode.NO_BIDS;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(resultCode));
    }
}
