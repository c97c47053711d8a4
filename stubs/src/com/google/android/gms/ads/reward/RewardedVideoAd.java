/*
 * Stand-in for Google Mobile Ads' rewarded video. It loads as MobileAds answers; show() on a loaded
 * video uses it up and plays it at once: opened, started, then, when the viewer watches it to the
 * end (a reward is set), completed and rewarded, and closed. No mediation network is behind it.
 */
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

public class RewardedVideoAd {

    /**
     * What a view earns, set by the run that plays the viewer; null when the viewer skips it.
     */
    public RewardItem reward;
    /**
     * The last request loaded, readable by a run.
     */
    public PublisherAdRequest request;
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(String adUnitId, PublisherAdRequest request) {
        this.request = request;
        MobileAds.answerLoad(adUnitId, () -> {
            loaded = true;
            listener.onRewardedVideoAdLoaded();
        }, listener::onRewardedVideoAdFailedToLoad);
    }

    public void show() {
        if (loaded) {
            loaded = false;
            final RewardItem earned = reward;
            MobileAds.post(() -> {
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                if (earned != null) {
                    listener.onRewardedVideoCompleted();
                    listener.onRewarded(earned);
                }
                listener.onRewardedVideoAdClosed();
            });
        }
    }

    public String getMediationAdapterClassName() {
        return null;
    }
}
