/*
 * Loads and shows header-bidding banner, interstitial and rewarded video ads through Google Mobile
 * Ads, configured from a TunnlConfig that initialise fetches once with HeaderLiftRequest and then
 * reuses. Calls need an order: initialise must succeed before the start methods, which read
 * tunnlConfig, create each ad object and trigger the matching request method; the show methods
 * then reveal the banner or launch HeaderLiftActivity. Banner and interstitial requests first ask
 * Prebid for demand with fetchDemand and load the ad only in its completion callback, while the
 * rewarded video loads directly. Every request recomputes the stored GDPR consent, pushes it to
 * each mediation network and adds it as "npa" targeting. All state lives in one singleton, and
 * outcomes go to SpilSdk's ad callbacks and to AdEvents.
 */
package com.ixdanix.spilsdk.ads.headerlift;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyUserMetadata;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.facebook.ads.AdSettings;
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter;
import com.google.ads.mediation.inmobi.InMobiConsent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.inmobi.sdk.InMobiSdk;
import com.ironsource.mediationsdk.IronSource;
import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.ads.AdEvents;
import com.ixdanix.spilsdk.models.ads.headerlift.TunnlConfig;
import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.metadata.MetaData;
import com.vungle.mediation.VungleConsent;
import com.vungle.warren.Vungle;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.prebid.mobile.AdUnit;
import org.prebid.mobile.BannerAdUnit;
import org.prebid.mobile.Host;
import org.prebid.mobile.InterstitialAdUnit;
import org.prebid.mobile.OnCompleteListener;
import org.prebid.mobile.PrebidMobile;
import org.prebid.mobile.ResultCode;
import org.prebid.mobile.TargetingParams;

public class HeaderLiftManager {

    /**
     * Returned unchanged by getURL; nothing else in this class reads it.
     */
    private static final String baseTunnlUrl = "https://pub.tunnl.com/opphb";
    /**
     * These three strings name the ad type in every AdAvailable, AdNotAvailable and AdFinished
     * callback, and two of them go into the "adType" extra for HeaderLiftActivity.
     */
    public static final String REWARD_VIDEO = "rewardVideo";
    public static final String BANNER = "banner";
    public static final String INTERSTITIAL = "interstitial";
    /**
     * Monitor for the second null check in getInstance, so that only one thread can create the
     * instance.
     */
    private static final Object lock = new Object();
    /**
     * Volatile so that a thread passing the unsynchronised first check in getInstance sees a fully
     * constructed object. resetHeaderLiftManager sets it back to null.
     */
    private static volatile HeaderLiftManager mInstance;

    /**
     * Becomes true only in the success callback of initialise. It makes later initialise calls
     * reuse tunnlConfig, and requestHeaderLiftBanner refuses to run while it is false.
     */
    public boolean initialised;
    /**
     * True after the banner loads, false after a load failure or while the banner is being
     * rebuilt. showHeaderLiftBanner shows nothing unless it is true, and requestHeaderLiftBanner
     * reports the banner available without loading again while it is true.
     */
    public boolean isBannerEnabled;
    public boolean isInterstitialEnabled;
    /**
     * Set true when a rewarded video is loaded or found already loaded, and false when loading
     * fails or showHeaderLiftRewardVideo finds nothing loaded.
     */
    public boolean isVideoEnabled;
    /**
     * A fresh value from View.generateViewId each time a banner view is created. Show and hide use
     * it to find the view in the activity.
     */
    private int bannerAdViewId;
    private PublisherAdView bannerAd;
    /**
     * Built once in startHeaderLiftBanner. It is reused when requestHeaderLiftBanner rebuilds the
     * view for a new size, so the rebuilt banner keeps the same unit.
     */
    private String bannerAdUnitId;
    private RewardedVideoAd rewardedVideoAd;
    private String rewardVideoUnitId;
    /**
     * Filled by onRewarded. At close time, null means the user is reported as having dismissed the
     * video, and non-null means it was closed with a reward.
     */
    private JSONObject videoReward;
    private String videoRewardType;
    private String rewardVideoRequestId;
    private String videoLocation;
    private PublisherInterstitialAd interstitialAd;
    /**
     * Passed to the interstitial click and close events, and reset to 0 after a close or a failed
     * load, so each value belongs to one interstitial showing.
     */
    private int conditionId;
    /**
     * Bound to the main looper so the delayed reward callback in onRewarded runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null until initialise succeeds. It supplies the Prebid account id, the network code, the ad
     * unit ids, the per-type targeting pairs, the Prebid config ids and the banner size.
     */
    private TunnlConfig tunnlConfig;

    /**
     * Reads the stored "gdprStatus" integer, which defaults to -1 when absent. Only the values 2
     * and 3 allow personalised ads. For example, a stored 1 or a missing value returns false, and
     * the request then carries npa "1".
     */
    private boolean checkPersonalisedAdsPermission(Context context) {
        int gdprStatus = SpilSdk.getInstance(context).getStorageUtil().getInt("gdprStatus", -1);
        boolean personalisedAdsEnabled = false;
        switch (gdprStatus) {
            case 2:
            case 3:
                personalisedAdsEnabled = true;
                break;
        }
        return personalisedAdsEnabled;
    }

    /**
     * Pushes one consent flag to every mediation network, and adds child or age flags when COPPA
     * is enabled. Everything runs in one try, so if a network's class is missing, the networks
     * after it are not configured and only an error is logged. It is called before every request,
     * so the latest stored consent always applies.
     */
    private void configureMediationConsent(Context context, boolean consentGiven) {
        try {
            MetaData gdprMetaData = new MetaData(context);
            gdprMetaData.set("gdpr.consent", consentGiven);
            gdprMetaData.commit();

            // AdColony takes consent as the string "1" or "0" on the shared app options of the
            // mediation adapter.
            String consentOption = consentGiven ? "1" : "0";
            AdColonyAppOptions appOptions = AdColonyMediationAdapter.getAppOptions();
            appOptions.setGDPRConsentString(consentOption);


            // With COPPA enabled, AdColony gets user metadata with an age of 12.
            if (SpilSdk.getInstance(context).isCoppaEnabled()) {
                AdColonyUserMetadata coppaMetaData = new AdColonyUserMetadata();
                coppaMetaData.setUserAge(12);
                appOptions.setUserMetadata(coppaMetaData);
            }

            // Marks GDPR as applying whatever the consent value is; only the consent string
            // carries the user's choice.
            appOptions.setGDPRRequired(true);

            // Vungle gets OPTED_IN or OPTED_OUT together with a fixed consent message version
            // string.
            VungleConsent.updateConsentStatus(consentGiven ? Vungle.Consent.OPTED_IN : Vungle.Consent.OPTED_OUT, "1.0.0");

            // Set plugin preference
            AppLovinPrivacySettings.setHasUserConsent(consentGiven, context);

            if (SpilSdk.getInstance(context).isCoppaEnabled()) {
                AppLovinPrivacySettings.setIsAgeRestrictedUser(true, context);
            }

            if (SpilSdk.getInstance(context).isCoppaEnabled()) {
                AdSettings.setIsChildDirected(true);
            }

            // InMobi receives a JSON object carrying the consent flag and a GDPR applicability
            // value of "1". A JSON error is only printed, and the possibly incomplete object is
            // still passed on.
            JSONObject consentObject = new JSONObject();
            try {
                // Provide correct consent value to sdk.
                consentObject.put("gdpr_consent_available", consentGiven);
                // Provide 0 or 1 depending on whether the user is in GDPR region or not.
                consentObject.put("gdpr", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            InMobiConsent.updateGDPRConsent(consentObject);

            if (SpilSdk.getInstance(context).isCoppaEnabled()) {
                InMobiSdk.setAgeGroup(InMobiSdk.AgeGroup.BELOW_18);
            }

            // Sets the Prebid targeting bundle name to the app's package. It sits in this method,
            // so it repeats on every request.
            TargetingParams.setBundleName(context.getPackageName());

            Tapjoy.setUserConsent(consentGiven ? "1" : "0");

            IronSource.setConsent(consentGiven);
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
            LoggingUtil.e("Spil AdMob Module not included! If you want to use AdMob please include the spilsdk-admob dependency");
        }
    }

    /**
     * Double-checked locking: once the instance exists, callers skip the lock, and only the first
     * creators contend on it.
     */
    public static HeaderLiftManager getInstance() {
        if (mInstance == null) {
            synchronized (lock) {
                if (mInstance == null) {
                    mInstance = new HeaderLiftManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Needs tunnlConfig to be set, so it runs only from the success callback of initialise. It
     * sets the Prebid account, Host.APPNEXUS and the application context.
     */
    private void initialisePrebid(Context context) {
        PrebidMobile.setPrebidServerAccountId(tunnlConfig.accountId);
        PrebidMobile.setPrebidServerHost(Host.APPNEXUS);
        PrebidMobile.setApplicationContext(context.getApplicationContext());
    }

    public int getConditionId() {
        return conditionId;
    }

    /**
     * Package-private and returns the object that startHeaderLiftInterstitial created, or null
     * before that call.
     */
    PublisherInterstitialAd getInterstitialAd() {
        LoggingUtil.v("Called HeaderLiftManager.getInterstitialAd()");
        return interstitialAd;
    }

    public String getRewardVideoRequestId() {
        return rewardVideoRequestId;
    }

    /**
     * Returns the shared rewarded video instance after startHeaderLiftRewardVideo, otherwise null.
     */
    public RewardedVideoAd getRewardedVideoAd() {
        LoggingUtil.v("Called HeaderLiftManager.getRewardedVideoAd()");
        return rewardedVideoAd;
    }

    public String getURL() {
        return baseTunnlUrl;
    }

    public String getVideoLocation() {
        return videoLocation;
    }

    public JSONObject getVideoReward() {
        return videoReward;
    }

    public String getVideoRewardType() {
        return videoRewardType;
    }

    /**
     * Does nothing while no banner view exists. Hiding does not clear isBannerEnabled, so a later
     * showHeaderLiftBanner can reveal the same loaded banner again.
     */
    public void hideHeaderLiftBanner(Context context) {
        if (null != bannerAd) {
            final Activity activity;
            try {
                activity = (Activity) context;
            } catch (NullPointerException | ClassCastException ex) {
                try {
                    SpilSdk.getInstance(context).getAdCallbacks().AdNotAvailable(HeaderLiftManager.BANNER);
                    LoggingUtil.e("Failed to hide AdMob Banner. Context doesn't belong to an activity.");
                    return;
                } catch (NullPointerException | ClassCastException ex2) {
                    ex2.printStackTrace();
                    return;
                }
            }
            try {
                // Hides both the view found by the stored id and the field itself, on the UI
                // thread, because views may be changed only there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (activity.findViewById(bannerAdViewId) != null) {
                            activity.findViewById(bannerAdViewId).setVisibility(View.GONE);
                        }
                        if (bannerAd != null) {
                            bannerAd.setVisibility(View.GONE);
                        }
                    }
                });
            } catch (NullPointerException | ClassCastException ex3) {
                ex3.printStackTrace();
            }
        }
    }

    /**
     * The first successful call fetches the configuration asynchronously and completes setup in
     * its callback; later calls answer at once with the cached config. On error, initialised stays
     * false, so the next call asks for the configuration again.
     */
    public void initialise(final Context context, final HeaderLiftRequestListener listener) {
        if (!initialised) {
            new HeaderLiftRequest(context, new HeaderLiftRequestListener() {
                @Override
                public void Error(ErrorCodes errorCode) {
                    listener.Error(errorCode);
                }

                @Override
                public void Success(TunnlConfig config) {
                    // Stores the configuration before initialisePrebid, because that method reads
                    // the account id from it.
                    tunnlConfig = config;
                    LoggingUtil.d("Tunnl Configuration received!");
                    initialisePrebid(context);
                    initialised = true;
                    listener.Success(config);
                }
            }).execute();
        } else {
            listener.Success(tunnlConfig);
        }
    }

    /**
     * Requests a banner ad
     *
     * @param context:  Used as a context to load up the ad
     * @param position: Used to allow for both top and bottom placed banners
     */
    public void requestHeaderLiftBanner(final Context context, String position, final String adSize) {
        LoggingUtil.v("Called HeaderLiftManager.requestHeaderLiftBanner(final Context context, String position, final String adSize)");
        // Without initialise, tunnlConfig is null and the targeting and size reads below would
        // fail, so the banner is reported unavailable instead.
        if (!initialised) {
            SpilSdk.getInstance(context).getAdCallbacks().AdNotAvailable(HeaderLiftManager.BANNER);
            return;
        }

        final Activity activity;
        try {
            activity = (Activity) context;
        } catch (NullPointerException | ClassCastException ex) {
            LoggingUtil.e("Failed to request AdMob Banner. Context doesn't belong to an activity.");
            SpilSdk.getInstance(context).getAdCallbacks().AdNotAvailable(HeaderLiftManager.BANNER);
            return;
        }
        // Runs only when a size or a position is given. It clears isBannerEnabled, so the load
        // branch below always fetches again for the rebuilt or moved banner.
        if (adSize != null || position != null) {
            isBannerEnabled = false;
            // The banner lives in the first child of the activity's content view, the same parent
            // that startHeaderLiftBanner uses.
            final ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity
                    .findViewById(android.R.id.content)).getChildAt(0);
            // Bottom-centred default; a position other than "TOP" or "BOTTOM" keeps it.
            FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
                    | Gravity.CENTER_HORIZONTAL);
            // The remove, rebuild and re-add steps are separate runOnUiThread calls. They run in
            // the order issued, either at once on the UI thread or queued behind one another, so
            // the old view is detached before the new one is attached.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bannerAd != null) {
                        bannerAd.setVisibility(View.GONE);
                        viewGroup.removeView(bannerAd);
                    }
                }
            });

            // A new size needs a new view, so the old one is destroyed and replaced. The
            // replacement gets a new view id, the stored unit id and the same listener behaviour
            // as in startHeaderLiftBanner.
            if (null != adSize) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            bannerAd.destroy();
                            bannerAd = new PublisherAdView(context);
                            bannerAdViewId = View.generateViewId();
                            bannerAd.setId(bannerAdViewId);
                            bannerAd.setAdUnitId(bannerAdUnitId);
                            bannerAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    isBannerEnabled = false;
                                    SpilSdk.getInstance(context).getAdCallbacks().AdNotAvailable(HeaderLiftManager.BANNER);
                                    if (null != bannerAd) {
                                        bannerAd.setVisibility(View.INVISIBLE);
                                    }
                                }

                                @Override
                                public void onAdLoaded() {
                                    isBannerEnabled = true;
                                    SpilSdk.getInstance(context).getAdCallbacks().AdAvailable(HeaderLiftManager.BANNER);
                                }

                                @Override
                                public void onAdLeftApplication() {
                                    AdEvents.bannerDidClick(context);
                                }
                            });
                            // Maps the size name to a Google AdSize. An unknown name falls back to
                            // SMART_BANNER; for example "MEDIUM_RECTANGLE" gives
                            // AdSize.MEDIUM_RECTANGLE, while "SKYSCRAPER" gives SMART_BANNER.
                            switch (adSize) {
                                case "BANNER":
                                    bannerAd.setAdSizes(AdSize.BANNER);
                                    break;
                                case "LEADERBOARD":
                                    bannerAd.setAdSizes(AdSize.LEADERBOARD);
                                    break;
                                case "FULL_BANNER":
                                    bannerAd.setAdSizes(AdSize.FULL_BANNER);
                                    break;
                                case "LARGE_BANNER":
                                    bannerAd.setAdSizes(AdSize.LARGE_BANNER);
                                    break;
                                case "SMART_BANNER":
                                    bannerAd.setAdSizes(AdSize.SMART_BANNER);
                                    break;
                                case "MEDIUM_RECTANGLE":
                                    bannerAd.setAdSizes(AdSize.MEDIUM_RECTANGLE);
                                    break;
                                default:
                                    bannerAd.setAdSizes(AdSize.SMART_BANNER);
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            SpilSdk.getInstance(context).getAdCallbacks().AdNotAvailable(HeaderLiftManager.BANNER);
                        }
                    }
                });
            }
            // A size-only call still re-adds the banner, at the bottom by default.
            if (null == position) {
                position = "BOTTOM";
            }

            switch (position) {
                case "TOP":
                    bannerParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP
                            | Gravity.CENTER_HORIZONTAL);
                    break;
                case "BOTTOM":
                    bannerParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                    break;
            }
            // Copied into a final local so that the runnable below can capture it.
            final FrameLayout.LayoutParams finalBannerParams = bannerParams;
            // Re-attaches the banner with the chosen placement but keeps it GONE, so it appears
            // only after showHeaderLiftBanner.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bannerAd != null) {
                        bannerAd.setLayoutParams(finalBannerParams);
                        viewGroup.addView(bannerAd, finalBannerParams);
                        bannerAd.setVisibility(View.GONE);
                    }
                }
            });
        }

        // An already loaded banner that was not rebuilt is reported available without a new
        // network request.
        if (isBannerEnabled) {
            SpilSdk.getInstance(context).getAdCallbacks().AdAvailable(HeaderLiftManager.BANNER);
        } else {
            final PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();

            boolean personalisedAdsEnabled = checkPersonalisedAdsPermission(context);

            configureMediationConsent(context, personalisedAdsEnabled);

            // The "npa" key carries "0" for personalised and "1" for non-personalised ads, the
            // reverse of the boolean.
            builder.addCustomTargeting("npa", personalisedAdsEnabled ? "0" : "1");

            if (SpilSdk.getInstance(context).isCoppaEnabled()) {
                builder.tagForChildDirectedTreatment(true);
            }

            // Each targeting entry is a list whose element 0 is the key and element 1 is the
            // value; for example ["pos", "top"] adds pos=top.
            for (int i = 0; i < tunnlConfig.getBanner().targeting.size(); i++) {
                ArrayList<String> keyValue = tunnlConfig.getBanner().targeting.get(i);
                builder.addCustomTargeting(keyValue.get(0), keyValue.get(1));
            }

            // Prebid banner unit from the config id, with width and height taken from elements 0
            // and 1 of the configured size list.
            final AdUnit adUnit = new BannerAdUnit(tunnlConfig.getBanner().configId, tunnlConfig.getBanner().size.get(0), tunnlConfig.getBanner().size.get(1));

            final PublisherAdRequest adRequest = builder.build();

            // Runs on the UI thread, and only if a banner view exists. loadAd runs in the
            // completion callback whatever the ResultCode is, so a failed bid fetch still loads
            // the ad, just without Prebid's keywords.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (null != bannerAd) {
                            adUnit.fetchDemand(adRequest, new OnCompleteListener() {
                                @Override
                                public void onComplete(ResultCode resultCode) {
                                    bannerAd.loadAd(adRequest);
                                }
                            });
                        }
                    } catch (NullPointerException ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Starts loading a HeaderLift Interstitial
     */
    public void requestHeaderLiftInterstitial(final Context context) {
        // Unlike the banner, this does not check initialised; a null configuration throws inside
        // the runnable and ends up in the catch.
        LoggingUtil.v("Called HeaderLiftManager.requestHeaderLiftInterstitial()");
        final Activity activity;
        try {
            activity = (Activity) context;
        } catch (NullPointerException | ClassCastException ex) {
            SpilSdk.getInstance(context).getAdCallbacks().AdNotAvailable(HeaderLiftManager.INTERSTITIAL);
            LoggingUtil.e("Failed to request AdMob Interstitial. Context doesn't belong to an activity.");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A loaded interstitial is kept for the next show rather than replaced.
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        LoggingUtil.d("AdMob Interstitial aleardy loaded. Skipping new request. Will play cached interstitial.");
                        return;
                    }

                    final PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();

                    boolean personalisedAdsEnabled = checkPersonalisedAdsPermission(context);

                    configureMediationConsent(context, personalisedAdsEnabled);

                    builder.addCustomTargeting("npa", personalisedAdsEnabled ? "0" : "1");

                    if (SpilSdk.getInstance(context).isCoppaEnabled()) {
                        builder.tagForChildDirectedTreatment(true);
                    }

                    // Adds the interstitial's own targeting pairs, key at index 0 and value at
                    // index 1, as in the banner request.
                    for (int i = 0; i < tunnlConfig.getInterstitial().targeting.size(); i++) {
                        ArrayList<String> keyValue = tunnlConfig.getInterstitial().targeting.get(i);
                        builder.addCustomTargeting(keyValue.get(0), keyValue.get(1));
                    }

                    final AdUnit adUnit = new InterstitialAdUnit(tunnlConfig.getInterstitial().configId);

                    final PublisherAdRequest adRequest = builder.build();

                    // Loading needs the object from startHeaderLiftInterstitial. Without it, no
                    // load happens and no callback is made.
                    if (null != interstitialAd) {
                        adUnit.fetchDemand(adRequest, new OnCompleteListener() {
                            @Override
                            public void onComplete(ResultCode resultCode) {
                                interstitialAd.loadAd(adRequest);

                            }
                        });
                    }
                } catch (NoClassDefFoundError | Exception e) {
                    e.printStackTrace();
                    LoggingUtil.e("Spil AdMob Module not included! If you want to use AdMob please include the spilsdk-admob dependency");
                }
            }
        });
    }

    /**
     * Starts loading a HeaderLift Reward Video
     */
    public void requestHeaderLiftRewardVideo(final Context context) {
        // Consent and targeting follow the same steps as the other ad types, but there is no
        // Prebid fetch; the ad loads directly with the stored unit id.
        LoggingUtil.v("Called HeaderLiftManager.requestHeaderLiftRewardVideo(final Context context)");
        final Activity activity;
        try {
            activity = (Activity) context;
        } catch (NullPointerException | ClassCastException ex) {
            LoggingUtil.e("Failed to request AdMob Reward Video. Context doesn't belong to an activity.");
            SpilSdk.getInstance(context).getAdCallbacks().AdNotAvailable(HeaderLiftManager.REWARD_VIDEO);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An already loaded video is reported at once through both the callback and
                    // AdEvents, and no new request is made.
                    if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
                        LoggingUtil.d("Ad is available");
                        isVideoEnabled = true;
                        SpilSdk.getInstance(context).getAdCallbacks().AdAvailable(HeaderLiftManager.REWARD_VIDEO);
                        AdEvents.rewardVideoAvailable(context);
                        return;
                    }

                    PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();

                    boolean personalisedAdsEnabled = checkPersonalisedAdsPermission(context);

                    configureMediationConsent(context, personalisedAdsEnabled);

                    builder.addCustomTargeting("npa", personalisedAdsEnabled ? "0" : "1");

                    if (SpilSdk.getInstance(context).isCoppaEnabled()) {
                        builder.tagForChildDirectedTreatment(true);
                    }

                    for (int i = 0; i < tunnlConfig.getRewarded().targeting.size(); i++) {
                        ArrayList<String> keyValue = tunnlConfig.getRewarded().targeting.get(i);
                        builder.addCustomTargeting(keyValue.get(0), keyValue.get(1));
                    }

                    PublisherAdRequest adRequest = builder.build();

                    // rewardVideoUnitId and the instance are both set by
                    // startHeaderLiftRewardVideo; without that call, the video is reported
                    // unavailable.
                    if (null != rewardedVideoAd) {
                        rewardedVideoAd.loadAd(rewardVideoUnitId, adRequest);
                    } else {
                        SpilSdk.getInstance(context).getAdCallbacks().AdNotAvailable(HeaderLiftManager.REWARD_VIDEO);
                    }
                } catch (NoClassDefFoundError | Exception e) {
                    e.printStackTrace();
                    LoggingUtil.e("Spil AdMob Module not included! If you want to use AdMob please include the spilsdk-admob dependency");
                }
            }
        });
    }

    /**
     * Only clears the static reference. The next getInstance builds a new manager with initialised
     * false and no ads, while holders of this instance keep its state.
     */
    public void resetHeaderLiftManager() {
        mInstance = null;
    }

    public void setConditionId(int conditionId) {
        this.conditionId = conditionId;
    }

    public void setRewardVideoRequestId(String requestId) {
        this.rewardVideoRequestId = requestId;
    }

    public void setVideoLocation(String location) {
        videoLocation = location;
    }

    public void setVideoReward(JSONObject videoReward) {
        this.videoReward = videoReward;
    }

    public void setVideoRewardType(String videoRewardType) {
        this.videoRewardType = videoRewardType;
    }

    /**
     * Displays the banner of HeaderLift (AdMob)
     */
    public void showHeaderLiftBanner(Context context) {
        // Shows only when a banner exists and has loaded. Every other path falls through to the
        // AdNotAvailable at the end.
        if (isBannerEnabled && bannerAd != null) {
            final Activity activity;
            try {
                activity = (Activity) context;
            } catch (NullPointerException | ClassCastException ex) {
                try {
                    SpilSdk.getInstance(context).getAdCallbacks().AdNotAvailable(HeaderLiftManager.BANNER);
                    LoggingUtil.e("Failed to show AdMob Banner. Context doesn't belong to an activity.");
                    return;
                } catch (ClassCastException ex2) {
                    ex2.printStackTrace();
                    SpilSdk.getInstance(context).getAdCallbacks().AdNotAvailable(HeaderLiftManager.BANNER);
                    return;
                }
            }

            try {
                // Makes both the view found by id and the field visible on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (activity.findViewById(bannerAdViewId) != null) {
                            activity.findViewById(bannerAdViewId).setVisibility(View.VISIBLE);
                        }
                        if (bannerAd != null) {
                            bannerAd.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // Returns after posting the show, so the AdNotAvailable below is reached only on
                // the failure paths.
                return;
            } catch (ClassCastException ex3) {
                ex3.printStackTrace();
            }
        }
        SpilSdk.getInstance(context).getAdCallbacks().AdNotAvailable(HeaderLiftManager.BANNER);
    }

    /**
     * Starts HeaderLiftActivity with the HeaderLift Interstitial
     */
    public void showHeaderLiftInterstitial(final Context context) {
        // Casts the context and then does all its work on the UI thread. If no interstitial object
        // exists yet, nothing happens and nothing is reported.
        LoggingUtil.v("Called HeaderLiftManager.showHeaderLiftInterstitial(final Context context)");
        final Activity activity;
        try {
            activity = (Activity) context;
        } catch (NullPointerException | ClassCastException ex) {
            SpilSdk.getInstance(context).getAdCallbacks().AdNotAvailable(HeaderLiftManager.INTERSTITIAL);
            LoggingUtil.e("Failed to show AdMob Interstitial. Context doesn't belong to an activity.");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (interstitialAd != null) {
                        // An unloaded interstitial starts a new request and is reported
                        // unavailable at once. The caller must show again after AdAvailable.
                        if (!interstitialAd.isLoaded()) {
                            requestHeaderLiftInterstitial(context);
                            SpilSdk.getInstance(context).getAdCallbacks().AdNotAvailable(HeaderLiftManager.INTERSTITIAL);
                            return;
                        }
                        LoggingUtil.d("Show HeaderLift Interstitial");
                        // AdStart is reported before HeaderLiftActivity is launched with the
                        // "adType" extra. The NEW_TASK flag lets the launch go through the given
                        // context.
                        Intent adActivity = new Intent(context, HeaderLiftActivity.class);
                        adActivity.putExtra("adType", HeaderLiftManager.INTERSTITIAL);
                        adActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        SpilSdk.getInstance(context).getAdCallbacks().AdStart();
                        context.startActivity(adActivity);
                    }
                } catch (NullPointerException ex) {
                    SpilSdk.getInstance(context).getAdCallbacks().AdNotAvailable(HeaderLiftManager.INTERSTITIAL);
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts HeaderLiftActivity with the HeaderLift Reward Video
     */
    public void showHeaderLiftRewardVideo(final Context context) {
        // Unlike the interstitial, an unloaded video here is not requested again; isVideoEnabled
        // is cleared and it is reported unavailable.
        LoggingUtil.v("Called HeaderLiftManager.showHeaderLiftRewardVideo(final Context context)");
        final Activity activity;
        try {
            activity = (Activity) context;
        } catch (NullPointerException | ClassCastException ex) {
            LoggingUtil.e("Failed to show AdMob Reward Video. Context doesn't belong to an activity.");
            SpilSdk.getInstance(context).getAdCallbacks().AdNotAvailable(HeaderLiftManager.REWARD_VIDEO);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (rewardedVideoAd != null) {
                        if (!rewardedVideoAd.isLoaded()) {
                            LoggingUtil.d("No ad loaded. Stopping request.");
                            isVideoEnabled = false;
                            SpilSdk.getInstance(context).getAdCallbacks().AdNotAvailable(HeaderLiftManager.REWARD_VIDEO);
                            return;
                        }

                        LoggingUtil.d("Show HeaderLift Reward Video");
                        Intent adActivity = new Intent(context, HeaderLiftActivity.class);
                        adActivity.putExtra("adType", HeaderLiftManager.REWARD_VIDEO);
                        adActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        SpilSdk.getInstance(context).getAdCallbacks().AdStart();
                        context.startActivity(adActivity);
                    }
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                    // A null-pointer failure during the show is recorded as a video that did not
                    // display, as well as being reported unavailable.
                    AdEvents.rewardVideoDidNotDisplay(context);
                    SpilSdk.getInstance(context).getAdCallbacks().AdNotAvailable(HeaderLiftManager.REWARD_VIDEO);
                }
            }
        });
    }

    /**
     * Creates the banner view and attaches it, hidden, to the activity's content view
     */
    public void startHeaderLiftBanner(final Context context) {
        // The view is built on the calling thread and attached later on the UI thread. This method
        // does not load the ad; loading happens in requestHeaderLiftBanner.
        LoggingUtil.v("Called HeaderLiftManager.startHeaderLiftBanner(final Context context");
        LoggingUtil.d("Start HeaderLift Banner");

        final Activity activity;
        try {
            activity = (Activity) context;
        } catch (NullPointerException | ClassCastException ex) {
            LoggingUtil.e("Failed to start HeaderLift Banner. Context doesn't belong to an activity.");
            return;
        }

        try {
            // Each call replaces bannerAd and bannerAdViewId with a new view id.
            bannerAd = new PublisherAdView(context);
            bannerAdViewId = View.generateViewId();
            bannerAd.setId(bannerAdViewId);

            final FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
                    | Gravity.CENTER_HORIZONTAL);
            bannerAd.setLayoutParams(bannerParams);

            bannerAd.setAdSizes(AdSize.SMART_BANNER);

            // Ad unit path from the config, for example network code 1234 and unit "game_banner"
            // give "/1234/game_banner".
            bannerAdUnitId = "/" + tunnlConfig.networkCode + "/" + tunnlConfig.getBanner().adUnitId;
            bannerAd.setAdUnitId(bannerAdUnitId);
            // The listener keeps isBannerEnabled in step with load results. onAdLeftApplication is
            // what gets counted as a banner click.
            bannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    isBannerEnabled = false;
                    SpilSdk.getInstance(context).getAdCallbacks().AdNotAvailable(HeaderLiftManager.BANNER);
                    if (null != bannerAd) {
                        bannerAd.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAdLoaded() {
                    isBannerEnabled = true;
                    SpilSdk.getInstance(context).getAdCallbacks().AdAvailable(HeaderLiftManager.BANNER);
                }

                @Override
                public void onAdLeftApplication() {
                    AdEvents.bannerDidClick(context);
                }
            });

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Added GONE, so the banner stays invisible until it loads and
                    // showHeaderLiftBanner is called.
                    ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity
                            .findViewById(android.R.id.content)).getChildAt(0);
                    viewGroup.addView(bannerAd, bannerParams);
                    if (bannerAd != null) {
                        bannerAd.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Creates the interstitial ad once and starts loading it if it isn't loaded yet
     */
    public void startHeaderLiftInterstitial(final Context context) {
        // The interstitial object and its listener are created only on the first call; every call
        // then asks for a load if the ad is not loaded yet.
        LoggingUtil.v("Called HeaderLiftManager.startHeaderLiftInterstitial(final Context context)");
        LoggingUtil.d("Start HeaderLift Interstitial");

        final Activity activity;
        try {
            activity = (Activity) context;
        } catch (NullPointerException | ClassCastException ex) {
            LoggingUtil.e("Failed to start AdMob Interstitial. Context doesn't belong to an activity.");
            return;
        }

        try {
            if (null == interstitialAd) {
                // Same "/" + networkCode + "/" + adUnitId path format as the banner, using the
                // interstitial's unit.
                String adUnitId = "/" + tunnlConfig.networkCode + "/" + tunnlConfig.getInterstitial().adUnitId;
                interstitialAd = new PublisherInterstitialAd(context);
                interstitialAd.setAdUnitId(adUnitId);
                interstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {
                        AdEvents.interstitialDidClose(context, conditionId);
                        SpilSdk.getInstance(context).getAdCallbacks().AdFinished("HeaderLift", HeaderLiftManager.INTERSTITIAL, "close");
                        conditionId = 0;
                        requestHeaderLiftInterstitial(context);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A failed load resets conditionId too, so a value set before the failure
                        // does not carry over to a later interstitial.
                        SpilSdk.getInstance(context).getAdCallbacks().AdNotAvailable(HeaderLiftManager.INTERSTITIAL);
                        conditionId = 0;
                    }

                    @Override
                    public void onAdClicked() {
                        AdEvents.interstitialDidClick(context, conditionId);
                    }

                    @Override
                    public void onAdOpened() {
                    }
                });
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Requests only when nothing is loaded, so a cached interstitial is not
                        // reloaded.
                        if (!interstitialAd.isLoaded()) {
                            requestHeaderLiftInterstitial(context);
                        }
                    } catch (NullPointerException ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates the rewarded video ad once and starts loading it if it isn't loaded yet
     */
    public void startHeaderLiftRewardVideo(final Context context) {
        // The listener and unit id are set up only when the shared instance is first taken from
        // MobileAds. Later calls only ask for a load if needed.
        LoggingUtil.v("Called HeaderLiftManager.startHeaderLiftRewardVideo(final Context context, String adUnitId, Map<String, String> customTargeting)");
        LoggingUtil.d("Start HeaderLift Reward Video");

        final Activity activity;
        try {
            activity = (Activity) context;
        } catch (NullPointerException | ClassCastException ex) {
            LoggingUtil.e("Failed to start AdMob Reward Video. Context doesn't belong to an activity.");
            return;
        }

        try {
            if (null == rewardedVideoAd) {
                rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);

                rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                    @Override
                    public void onRewarded(RewardItem rewardItem) {
                        LoggingUtil.v("Called HeaderLiftManager.onRewarded(RewardItem rewardItem)");
                        // Replaces any earlier reward. For example, type "coins" and amount 50
                        // give {"currencyName":"coins","currencyId":"coins","reward":"50"}.
                        videoReward = new JSONObject();
                        try {
                            videoReward.put("currencyName", rewardItem.getType());
                            videoReward.put("currencyId", rewardItem.getType());
                            videoReward.put("reward", String.valueOf(rewardItem.getAmount()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Five seconds after the reward, a close is reported only when the
                        // mediation adapter class name is exactly the Facebook adapter; other
                        // adapters report through onRewardedVideoAdClosed alone.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (rewardedVideoAd != null && null != rewardedVideoAd.getMediationAdapterClassName() && rewardedVideoAd.getMediationAdapterClassName().equals("com.google.ads.mediation.facebook.FacebookAdapter")) {
                                    SpilSdk.getInstance(context).getAdCallbacks().AdFinished("HeaderLift", HeaderLiftManager.REWARD_VIDEO, "close");
                                }
                            }
                        }, 5000L);
                    }

                    @Override
                    public void onRewardedVideoAdLoaded() {
                        LoggingUtil.v("Called HeaderLiftManager.onRewardedVideoAdLoaded()");
                        LoggingUtil.d("Ad is available");
                        // Marks the video as ready for showHeaderLiftRewardVideo and tells the
                        // caller it is available.
                        isVideoEnabled = true;
                        SpilSdk.getInstance(context).getAdCallbacks().AdAvailable(HeaderLiftManager.REWARD_VIDEO);
                    }

                    @Override
                    public void onRewardedVideoAdOpened() {
                    }

                    @Override
                    public void onRewardedVideoStarted() {
                    }

                    @Override
                    public void onRewardedVideoAdClosed() {
                        // A null reward at close means the video was dismissed early, and a filled
                        // reward means it was closed after a reward. Each case sends its own
                        // AdEvents entry and AdFinished reason.
                        if (videoReward == null) {
                            AdEvents.rewardVideoDidDismiss(context);
                            SpilSdk.getInstance(context).getAdCallbacks().AdFinished("HeaderLift", HeaderLiftManager.REWARD_VIDEO, "dismiss");
                        } else {
                            AdEvents.rewardVideoDidClose(context);
                            SpilSdk.getInstance(context).getAdCallbacks().AdFinished("HeaderLift", HeaderLiftManager.REWARD_VIDEO, "close");
                        }
                    }

                    @Override
                    public void onRewardedVideoAdLeftApplication() {
                    }

                    @Override
                    public void onRewardedVideoAdFailedToLoad(int errorCode) {
                        LoggingUtil.v("Called HeaderLiftManager.onRewardedVideoAdFailedToLoad(int errorCode)");
                        LoggingUtil.d("No ad available: reward video. Error: " + errorCode);
                        // Clears the ready flag so the caller is not told a failed video can be
                        // shown.
                        isVideoEnabled = false;
                        SpilSdk.getInstance(context).getAdCallbacks().AdNotAvailable(HeaderLiftManager.REWARD_VIDEO);
                    }

                    @Override
                    public void onRewardedVideoCompleted() {
                        LoggingUtil.v("Called HeaderLiftManager.onRewardedVideoCompleted()");
                    }
                });

                // Computed only in the creation branch, so it reflects the configuration loaded at
                // the first start.
                rewardVideoUnitId = "/" + tunnlConfig.networkCode + "/" + tunnlConfig.getRewarded().adUnitId;

            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Loads only if no video is ready. A ready video is reported through
                        // requestHeaderLiftRewardVideo's own early check when that method is
                        // called directly.
                        if (!rewardedVideoAd.isLoaded()) {
                            requestHeaderLiftRewardVideo(context);
                        }
                    } catch (NullPointerException ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
