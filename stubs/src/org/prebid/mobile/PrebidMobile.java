/*
 * Stand-in for Prebid Mobile's setup: keeps the account, host and context it was given.
 */
package org.prebid.mobile;

import android.content.Context;

public class PrebidMobile {

    static String accountId;
    static Host host;
    static Context applicationContext;

    public static void setPrebidServerAccountId(String accountId) {
        PrebidMobile.accountId = accountId;
    }

    public static String getPrebidServerAccountId() {
        return accountId;
    }

    public static void setPrebidServerHost(Host host) {
        PrebidMobile.host = host;
    }

    public static void setApplicationContext(Context context) {
        applicationContext = context;
    }
}
