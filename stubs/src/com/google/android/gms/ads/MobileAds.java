/*
 * Stand-in for Google Mobile Ads' entry point. No ad server is reached: the stand-in ads answer
 * here, asynchronously on the main looper as the real callbacks come.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.function.IntConsumer;

public class MobileAds {

    /**
     * The error code of a request that the service refuses, as AdRequest.ERROR_CODE_INVALID_REQUEST.
     */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }

    /**
     * A load succeeds for an ad unit path "/networkCode/adUnitId" that names both parts, and fails
     * for any other.
     */
    public static void answerLoad(String adUnitId, Runnable onLoaded, IntConsumer onFailed) {
        post(() -> {
            if (adUnitId != null && adUnitId.matches("/[^/]+/[^/]+")) {
                onLoaded.run();
            } else {
                onFailed.accept(ERROR_CODE_INVALID_REQUEST);
            }
        });
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
