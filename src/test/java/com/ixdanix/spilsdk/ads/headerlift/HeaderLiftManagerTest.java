/*
 * Drives the HeaderLift ad manager end to end under Robolectric. Each test resets the manager
 * singleton, runs a local TunnlServer that answers for this app's package, and installs
 * AdCallbacks that record every callback as a string. AsyncTask background work waits on a paused
 * executor until a test calls runAll. Main-thread answers arrive only when idle() drains the main
 * looper, so each test decides exactly when configs and ad loads land. Assertions check the
 * callbacks heard, the views in the content FrameLayout, the consent each ad network received and
 * the event lines in the SDK log.
 */
package com.ixdanix.spilsdk.ads.headerlift;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.adcolony.sdk.AdColonyAppOptions;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.facebook.ads.AdSettings;
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter;
import com.google.ads.mediation.inmobi.InMobiConsent;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.inmobi.sdk.InMobiSdk;
import com.ironsource.mediationsdk.IronSource;
import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.ads.AdCallbacks;
import com.ixdanix.spilsdk.models.ads.headerlift.TunnlConfig;
import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.tapjoy.Tapjoy;
import com.tunnl.server.TunnlServer;
import com.unity3d.ads.metadata.MetaData;
import com.vungle.mediation.VungleConsent;
import com.vungle.warren.Vungle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.prebid.mobile.PrebidMobile;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class HeaderLiftManagerTest {

    /**
     * Callback strings in arrival order, for example "AdNotAvailable banner"; tests compare the
     * whole list, so an extra or missing callback fails.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Installed as AsyncTask's executor in setUp, so a request's doInBackground stays queued until
     * runAll; hasQueuedTasks shows whether a request was started.
     */
    private final PausedExecutorService background = new PausedExecutorService();
    private TunnlServer server;
    private Activity activity;
    private FrameLayout content;
    private HeaderLiftManager manager;

    /**
     * The game: an activity whose content view is a FrameLayout, its callbacks, its stored consent.
     */
    @Before
    public void setUp() throws IOException {
        // Reset before taking the instance because the manager is a singleton; after a reset
        // getInstance returns a new object, as resetGivesAFreshManager checks.
        HeaderLiftManager.getInstance().resetHeaderLiftManager();
        manager = HeaderLiftManager.getInstance();
        // Must happen before any initialise call, or the config request would not be held on the
        // paused executor.
        ShadowPausedAsyncTask.overrideExecutor(background);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = new FrameLayout(activity);
        // The banner is expected as the only child of this FrameLayout; see banner().
        activity.setContentView(content);
        // Sets spilsdk.tunnlUrl, which HeaderLiftRequest reads when it is constructed, so every
        // config request in the test goes to this server.
        startServer(activity.getPackageName());
        // COPPA and gdprStatus are set explicitly for every test, because
        // consentFollowsTheGdprStatusAndCoppa changes both on this same SpilSdk instance.
        SpilSdk sdk = SpilSdk.getInstance(activity);
        sdk.setCoppaEnabled(false);
        // Under status 2, consentFollowsTheGdprStatusAndCoppa expects npa 0 and consent granted to
        // each network.
        sdk.getStorageUtil().putInt("gdprStatus", 2);
        // Each override adds one string to heard and does not call super, so the default logging
        // does not run.
        sdk.setAdCallbacks(new AdCallbacks() {
            @Override
            public void AdAvailable(String type) {
                heard.add("AdAvailable " + type);
            }

            @Override
            public void AdNotAvailable(String type) {
                heard.add("AdNotAvailable " + type);
            }

            @Override
            public void AdStart() {
                heard.add("AdStart");
            }

            @Override
            public void AdFinished(String network, String type, String reason) {
                heard.add("AdFinished " + network + " " + type + " " + reason);
            }
        });
    }

    @After
    public void tearDown() {
        // Stops whichever server is current, including the replacement that a test started through
        // startServer.
        server.stop();
    }

    /**
     * knownApp is the package the server answers for; a server started for another package makes
     * this app's config request fail.
     */
    private void startServer(String knownApp) throws IOException {
        server = new TunnlServer(knownApp);
        System.setProperty("spilsdk.tunnlUrl", server.getUrl());
    }

    /**
     * Keeps whatever the listener is called with; the field for the other outcome stays null.
     */
    private static class Result implements HeaderLiftRequestListener {
        TunnlConfig config;
        ErrorCodes error;

        @Override
        public void Success(TunnlConfig config) {
            this.config = config;
        }

        @Override
        public void Error(ErrorCodes errorCode) {
            error = errorCode;
        }
    }

    /**
     * Runs the request's background work, then its answer on the main looper.
     */
    private Result initialise() {
        // The order matters: initialise queues the request, runAll performs the fetch, and idle
        // delivers onPostExecute; without idle the listener would not have been called yet.
        Result result = new Result();
        manager.initialise(activity, result);
        background.runAll();
        idle();
        return result;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PublisherAdView banner() {
        // Fails if content holds more or fewer than one view, for example if a rebuilt banner were
        // added beside the old one.
        assertEquals(1, content.getChildCount());
        return (PublisherAdView) content.getChildAt(0);
    }

    /**
     * Launches the activity that the manager started, as Android would, and lets the ad play.
     */
    private void launchStartedActivity(String adType) {
        // The manager does not show full-screen ads itself; it starts HeaderLiftActivity, and
        // Robolectric only records that Intent, so the activity is built here from it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HeaderLiftActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(adType, intent.getStringExtra("adType"));
        // Building the activity runs onCreate, which shows the ad named by the extra and finishes;
        // idle then delivers the ad's callbacks.
        Robolectric.buildActivity(HeaderLiftActivity.class, intent).setup();
        idle();
    }

    private static boolean logged(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LoggingUtil.TAG)) {
            // Compares the whole message, so event must contain the name, ": " and the exact JSON
            // that was logged.
            if (item.msg.equals("Event " + event)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void initialiseFetchesTheConfigOnceAndSetsUpPrebid() {
        // Cleared first, so the last assertion proves that this initialise set the Prebid account
        // id.
        PrebidMobile.setPrebidServerAccountId(null);
        TunnlConfig config = initialise().config;
        assertTrue(manager.initialised);
        assertEquals("1234567", config.networkCode);
        assertEquals("game_banner", config.getBanner().adUnitId);
        assertEquals(asList("tunnl_floor", "0.10"), config.getBanner().targeting.get(1));
        assertEquals(asList(320, 50), config.getBanner().size);
        assertEquals(config.accountId, PrebidMobile.getPrebidServerAccountId());

        // A second initialise answers at once with the same config object and starts no new
        // request, because the executor has nothing queued.
        Result cached = new Result();
        manager.initialise(activity, cached);
        assertSame(config, cached.config);
        assertFalse(background.hasQueuedTasks());
    }

    @Test
    public void aServerErrorLeavesTheManagerUninitialised() throws IOException {
        // A server for another package answers this app with an error, so REQUEST_FAILED comes
        // back through Error and initialised stays false.
        server.stop();
        startServer("com.example.another.game");
        Result result = initialise();
        assertNull(result.config);
        assertEquals(ErrorCodes.REQUEST_FAILED, result.error);
        assertFalse(manager.initialised);
    }

    @Test
    public void bannerLoadsHiddenThenShowsHidesAndReportsClicks() {
        initialise();
        // Starting adds the banner view to content, hidden until it is shown.
        manager.startHeaderLiftBanner(activity);
        PublisherAdView banner = banner();
        assertEquals(View.GONE, banner.getVisibility());

        // Null position and size keep the existing view; idle lets the load finish and the
        // AdAvailable callback arrive.
        manager.requestHeaderLiftBanner(activity, null, null);
        idle();
        assertEquals(singletonList("AdAvailable banner"), heard);
        // The targeting holds npa, from gdprStatus 2, then the slot, then the config's pairs; the
        // check compares the whole string, so key order matters.
        assertEquals("{npa=0, tunnl_slot=banner, tunnl_floor=0.10}", banner.request.customTargeting.toString());

        manager.showHeaderLiftBanner(activity);
        assertEquals(View.VISIBLE, banner.getVisibility());
        manager.hideHeaderLiftBanner(activity);
        assertEquals(View.GONE, banner.getVisibility());
        // The click is checked through the SDK log, where AdEvents writes the bannerDidClick event
        // with only network and adType.
        banner.performClick();
        assertTrue(logged("bannerDidClick: {\"network\":\"HeaderLift\",\"adType\":\"banner\"}"));
    }

    @Test
    public void aSizeAndPositionRebuildTheBanner() {
        initialise();
        manager.startHeaderLiftBanner(activity);
        PublisherAdView old = banner();

        // Giving a position or a size replaces the view: the new one has LARGE_BANNER, is placed
        // at the top and centred horizontally, starts hidden, and only one AdAvailable is heard.
        manager.requestHeaderLiftBanner(activity, "TOP", "LARGE_BANNER");
        idle();
        PublisherAdView banner = banner();
        assertNotSame(old, banner);
        assertSame(AdSize.LARGE_BANNER, banner.adSizes[0]);
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(singletonList("AdAvailable banner"), heard);
    }

    @Test
    public void aBannerThatFailsToLoadIsNotAvailable() {
        // The manager keeps this config object, so an empty ad unit id set here makes the load
        // fail; showing a banner that never loaded answers AdNotAvailable again.
        initialise().config.getBanner().adUnitId = "";
        manager.startHeaderLiftBanner(activity);
        manager.requestHeaderLiftBanner(activity, null, null);
        idle();
        assertEquals(singletonList("AdNotAvailable banner"), heard);
        manager.showHeaderLiftBanner(activity);
        assertEquals(asList("AdNotAvailable banner", "AdNotAvailable banner"), heard);
    }

    @Test
    public void consentFollowsTheGdprStatusAndCoppa() throws JSONException {
        initialise();
        manager.startHeaderLiftBanner(activity);
        manager.requestHeaderLiftBanner(activity, null, null);
        idle();
        // AdColony's options are one shared object, so this reference also shows the values from
        // the second round below.
        AdColonyAppOptions adColony = AdColonyMediationAdapter.getAppOptions();
        PublisherAdRequest request = banner().request;
        assertEquals("0", request.customTargeting.get("npa"));
        assertFalse(request.childDirected);
        assertEquals(true, MetaData.committed.get("gdpr.consent"));
        assertEquals("1", adColony.gdprConsentString);
        assertEquals(Vungle.Consent.OPTED_IN, VungleConsent.consent);
        assertTrue(AppLovinPrivacySettings.hasUserConsent);
        assertTrue(InMobiConsent.consent.getBoolean("gdpr_consent_available"));
        assertEquals("1", Tapjoy.userConsent);
        assertTrue(IronSource.consent);

        // Status 1 with COPPA on should turn every consent off, set npa 1 and child-directed, and
        // add the age signals: AdColony user age 12, AppLovin age restriction, Facebook
        // child-directed and InMobi below 18.
        SpilSdk.getInstance(activity).getStorageUtil().putInt("gdprStatus", 1);
        SpilSdk.getInstance(activity).setCoppaEnabled(true);
        // Passing BOTTOM rebuilds the banner, so a new request is made with the changed consent.
        manager.requestHeaderLiftBanner(activity, "BOTTOM", null);
        idle();
        request = banner().request;
        assertEquals("1", request.customTargeting.get("npa"));
        assertTrue(request.childDirected);
        assertEquals(false, MetaData.committed.get("gdpr.consent"));
        assertEquals("0", adColony.gdprConsentString);
        assertEquals(Vungle.Consent.OPTED_OUT, VungleConsent.consent);
        assertFalse(AppLovinPrivacySettings.hasUserConsent);
        assertFalse(InMobiConsent.consent.getBoolean("gdpr_consent_available"));
        assertEquals("0", Tapjoy.userConsent);
        assertFalse(IronSource.consent);
        assertEquals(12, adColony.userMetadata.userAge);
        assertTrue(AppLovinPrivacySettings.isAgeRestrictedUser);
        assertTrue(AdSettings.isChildDirected);
        assertEquals(InMobiSdk.AgeGroup.BELOW_18, InMobiSdk.ageGroup);
        // The reward video started after the change also gets a child-directed request.
        manager.startHeaderLiftRewardVideo(activity);
        assertTrue(manager.getRewardedVideoAd().request.childDirected);
    }

    @Test
    public void harmlessMistakesAnswerNotAvailable() {
        // A request before initialise, then requests made with the application Context instead of
        // an Activity, each answer AdNotAvailable for their type rather than throwing.
        manager.requestHeaderLiftBanner(activity, null, null);
        initialise();
        Context application = activity.getApplicationContext();
        manager.requestHeaderLiftBanner(application, null, null);
        manager.showHeaderLiftInterstitial(application);
        manager.requestHeaderLiftRewardVideo(application);
        assertEquals(asList("AdNotAvailable banner", "AdNotAvailable banner", "AdNotAvailable interstitial",
                "AdNotAvailable rewardVideo"), heard);
    }

    @Test
    public void interstitialShowsThroughTheActivityAndPreloadsTheNext() {
        initialise();
        manager.startHeaderLiftInterstitial(activity);
        // Showing before the load has finished starts no activity and answers AdNotAvailable; the
        // idle below then completes the load.
        manager.showHeaderLiftInterstitial(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle();
        assertTrue(manager.getInterstitialAd().isLoaded());

        // conditionId 7 goes into the interstitialDidClose event and is back to 0 afterwards; a
        // new interstitial is loaded once the ad closes.
        manager.setConditionId(7);
        manager.showHeaderLiftInterstitial(activity);
        launchStartedActivity(HeaderLiftManager.INTERSTITIAL);
        assertEquals(asList("AdNotAvailable interstitial", "AdStart", "AdFinished HeaderLift interstitial close"), heard);
        assertTrue(logged("interstitialDidClose: {\"network\":\"HeaderLift\",\"adType\":\"interstitial\",\"conditionId\":7}"));
        assertEquals(0, manager.getConditionId());
        assertTrue(manager.getInterstitialAd().isLoaded());
    }

    @Test
    public void rewardVideoRewardsAWatchedViewAndDismissesASkippedOne() throws JSONException {
        initialise();
        manager.setVideoLocation("shop");
        manager.setVideoRewardType("currency");
        manager.setRewardVideoRequestId("request-1");
        manager.startHeaderLiftRewardVideo(activity);
        idle();
        // Setting a reward item makes the view end as watched, so AdFinished carries close.
        manager.getRewardedVideoAd().reward = new RewardItem("coins", 10);
        manager.showHeaderLiftRewardVideo(activity);
        launchStartedActivity(HeaderLiftManager.REWARD_VIDEO);
        String reward = "{\"currencyName\":\"coins\",\"currencyId\":\"coins\",\"reward\":\"10\"}";
        // The reward JSON takes currencyName and currencyId both from the item's type and takes
        // reward from its amount as a string.
        assertEquals(reward, manager.getVideoReward().toString());
        assertTrue(logged("rewardVideoDidClose: {\"network\":\"HeaderLift\",\"adType\":\"rewardVideo\",\"location\":\"shop\","
                + "\"rewardType\":\"currency\",\"requestId\":\"request-1\",\"conditionId\":0,\"reward\":" + reward + "}"));

        // Showing again at once answers AdNotAvailable because no new video has loaded;
        // requestHeaderLiftRewardVideo then loads one.
        manager.showHeaderLiftRewardVideo(activity);
        manager.requestHeaderLiftRewardVideo(activity);
        idle();
        // With no reward item the view ends as dismiss, and the dismiss event has no reward key
        // because JSONObject.put with a null value leaves the key out.
        manager.getRewardedVideoAd().reward = null;
        manager.showHeaderLiftRewardVideo(activity);
        launchStartedActivity(HeaderLiftManager.REWARD_VIDEO);
        assertEquals(asList("AdAvailable rewardVideo", "AdStart", "AdFinished HeaderLift rewardVideo close",
                "AdNotAvailable rewardVideo", "AdAvailable rewardVideo", "AdStart",
                "AdFinished HeaderLift rewardVideo dismiss"), heard);
        assertTrue(logged("rewardVideoDidDismiss: {\"network\":\"HeaderLift\",\"adType\":\"rewardVideo\",\"location\":\"shop\","
                + "\"rewardType\":\"currency\",\"requestId\":\"request-1\",\"conditionId\":0}"));
    }

    @Test
    public void resetGivesAFreshManager() {
        // After a reset getInstance returns a new manager that has not been initialised, even if
        // the old one was.
        initialise();
        manager.resetHeaderLiftManager();
        HeaderLiftManager fresh = HeaderLiftManager.getInstance();
        assertNotSame(manager, fresh);
        assertFalse(fresh.initialised);
    }
}
