package com.ixdanix.spilsdk.utils.error;

public enum ErrorCodes {
    /**
     * The request did not reach the server, or the server answered with an error status.
     */
    REQUEST_FAILED,
    /**
     * The server answered, but not with a configuration.
     */
    INVALID_CONFIG
}
