package com.ixdanix.spilsdk.ads;

import com.ixdanix.spilsdk.utils.logging.LoggingUtil;

/**
 * What the game hears of its ads. Each callback is logged; the game extends this class, overrides
 * the callbacks it wants and hands it to SpilSdk.setAdCallbacks.
 */
public class AdCallbacks {

    public void AdAvailable(String type) {
        LoggingUtil.d("AdAvailable: " + type);
    }

    public void AdNotAvailable(String type) {
        LoggingUtil.d("AdNotAvailable: " + type);
    }

    public void AdStart() {
        LoggingUtil.d("AdStart");
    }

    public void AdFinished(String network, String type, String reason) {
        LoggingUtil.d("AdFinished: " + network + ", " + type + ", " + reason);
    }
}
