/*
 * Stand-in for Prebid Mobile's targeting parameters: keeps the bundle name it was given.
 */
package org.prebid.mobile;

public class TargetingParams {

    public static String bundleName;

    public static void setBundleName(String bundleName) {
        TargetingParams.bundleName = bundleName;
    }
}
