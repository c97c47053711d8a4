/*
 * Stand-in for Google Ad Manager's banner view. It loads as MobileAds answers, keeps its sizes and
 * last request where a run can read them, and a click on a loaded banner opens the ad outside the
 * app: onAdClicked, then onAdLeftApplication. A destroyed view answers nothing.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;

public class PublisherAdView extends FrameLayout {

    public AdSize[] adSizes;
    public PublisherAdRequest request;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;
    private boolean destroyed;

    public PublisherAdView(Context context) {
        super(context);
        setOnClickListener(view -> {
            if (loaded && !destroyed) {
                adListener.onAdClicked();
                adListener.onAdLeftApplication();
            }
        });
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    public void loadAd(PublisherAdRequest request) {
        this.request = request;
        MobileAds.answerLoad(adUnitId, () -> {
            if (!destroyed) {
                loaded = true;
                adListener.onAdLoaded();
            }
        }, errorCode -> {
            if (!destroyed) {
                adListener.onAdFailedToLoad(errorCode);
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
