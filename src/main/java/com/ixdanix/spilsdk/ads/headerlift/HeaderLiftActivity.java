package com.ixdanix.spilsdk.ads.headerlift;

import android.app.Activity;
import android.os.Bundle;

import com.ixdanix.spilsdk.utils.logging.LoggingUtil;

/**
 * Shows the manager's ad named by the "adType" extra, then finishes.
 */
public class HeaderLiftActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String adType = getIntent().getStringExtra("adType");
        LoggingUtil.v("Called HeaderLiftActivity.onCreate(Bundle savedInstanceState) for " + adType);
        HeaderLiftManager manager = HeaderLiftManager.getInstance();
        if (HeaderLiftManager.INTERSTITIAL.equals(adType)) {
            manager.getInterstitialAd().show();
        } else if (HeaderLiftManager.REWARD_VIDEO.equals(adType)) {
            // Only a reward from this view may mark it as rewarded when it closes.
            manager.setVideoReward(null);
            manager.getRewardedVideoAd().show();
        }
        finish();
    }
}
