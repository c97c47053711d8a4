package com.ixdanix.spilsdk;

import android.content.Context;

import com.ixdanix.spilsdk.ads.AdCallbacks;
import com.ixdanix.spilsdk.utils.storage.StorageUtil;

/**
 * The SDK's entry point: holds the game's ad callbacks, the COPPA flag and the SDK's storage.
 */
public class SpilSdk {

    private static SpilSdk mInstance;

    private final StorageUtil storageUtil;
    private AdCallbacks adCallbacks = new AdCallbacks();
    private boolean coppaEnabled;

    private SpilSdk(Context context) {
        storageUtil = new StorageUtil(context.getApplicationContext());
    }

    public static synchronized SpilSdk getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SpilSdk(context);
        }
        return mInstance;
    }

    public StorageUtil getStorageUtil() {
        return storageUtil;
    }

    public boolean isCoppaEnabled() {
        return coppaEnabled;
    }

    public void setCoppaEnabled(boolean coppaEnabled) {
        this.coppaEnabled = coppaEnabled;
    }

    public AdCallbacks getAdCallbacks() {
        return adCallbacks;
    }

    /**
     * The game hands in its own callbacks, a subclass of AdCallbacks, to hear of its ads.
     */
    public void setAdCallbacks(AdCallbacks adCallbacks) {
        this.adCallbacks = adCallbacks;
    }
}
