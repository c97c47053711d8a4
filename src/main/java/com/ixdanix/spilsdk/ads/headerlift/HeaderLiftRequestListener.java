package com.ixdanix.spilsdk.ads.headerlift;

import com.ixdanix.spilsdk.models.ads.headerlift.TunnlConfig;
import com.ixdanix.spilsdk.utils.error.ErrorCodes;

/**
 * Hears, on the main thread, how a HeaderLiftRequest ended.
 */
public interface HeaderLiftRequestListener {

    void Success(TunnlConfig config);

    void Error(ErrorCodes errorCode);
}
