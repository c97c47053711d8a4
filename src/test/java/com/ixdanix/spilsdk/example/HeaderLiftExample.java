/*
 * Plays the game's side once under Robolectric and prints what the game hears. It points
 * spilsdk.tunnlUrl at a local TunnlServer, stores gdprStatus 2 and installs AdCallbacks that
 * print. It then initialises the manager and loads and shows a banner, an interstitial and a
 * reward video. No executor is paused here, so it waits for the config by polling. Each
 * full-screen ad is played by building the HeaderLiftActivity the manager started. Finally it
 * prints every analytics event from the SDK log.
 */
package com.ixdanix.spilsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.ads.reward.RewardItem;
import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.ads.AdCallbacks;
import com.ixdanix.spilsdk.ads.headerlift.HeaderLiftActivity;
import com.ixdanix.spilsdk.ads.headerlift.HeaderLiftManager;
import com.ixdanix.spilsdk.ads.headerlift.HeaderLiftRequestListener;
import com.ixdanix.spilsdk.models.ads.headerlift.TunnlConfig;
import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.tunnl.server.TunnlServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's example: the game's part, under Robolectric, against the Tunnl stand-in. It prints
 * what the game hears. Run it with: mvn test -Dtest=HeaderLiftExample
 */
@RunWith(RobolectricTestRunner.class)
public class HeaderLiftExample {

    @Test
    public void playTheGame() throws Exception {
        final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        game.setContentView(new FrameLayout(game));
        TunnlServer server = new TunnlServer(game.getPackageName());
        System.setProperty("spilsdk.tunnlUrl", server.getUrl());

        SpilSdk.getInstance(game).getStorageUtil().putInt("gdprStatus", 2);
        SpilSdk.getInstance(game).setAdCallbacks(new AdCallbacks() {
            @Override
            public void AdAvailable(String type) {
                System.out.println("game hears AdAvailable(" + type + ")");
            }

            @Override
            public void AdNotAvailable(String type) {
                System.out.println("game hears AdNotAvailable(" + type + ")");
            }

            @Override
            public void AdStart() {
                System.out.println("game hears AdStart()");
            }

            @Override
            public void AdFinished(String network, String type, String reason) {
                System.out.println("game hears AdFinished(" + network + ", " + type + ", " + reason + ")");
            }
        });

        HeaderLiftManager manager = HeaderLiftManager.getInstance();
        manager.initialise(game, new HeaderLiftRequestListener() {
            @Override
            public void Success(TunnlConfig config) {
                System.out.println("Tunnl config received for network " + config.networkCode);
            }

            @Override
            public void Error(ErrorCodes errorCode) {
                System.out.println("Tunnl config failed: " + errorCode);
            }
        });
        // Polls up to 500 times at 10 ms, about 5 seconds, draining the main looper each time so
        // onPostExecute can run; if no config arrives, the steps below still run.
        for (int i = 0; i < 500 && !manager.initialised; i++) {
            Thread.sleep(10);
            idle();
        }

        // All three ads are started before a single idle lets their loads finish; the banner is
        // shown only after that.
        manager.startHeaderLiftBanner(game);
        manager.requestHeaderLiftBanner(game, null, null);
        manager.startHeaderLiftInterstitial(game);
        manager.startHeaderLiftRewardVideo(game);
        idle();
        manager.showHeaderLiftBanner(game);

        // conditionId 3 goes into the interstitialDidClose event.
        manager.setConditionId(3);
        manager.showHeaderLiftInterstitial(game);
        launchStartedActivity(game);

        manager.setVideoLocation("shop");
        manager.setVideoRewardType("currency");
        manager.setRewardVideoRequestId("request-1");
        // A reward item set before showing makes the view end as watched, so getVideoReward prints
        // the 50 coins reward.
        manager.getRewardedVideoAd().reward = new RewardItem("coins", 50);
        manager.showHeaderLiftRewardVideo(game);
        launchStartedActivity(game);
        System.out.println("reward: " + manager.getVideoReward());

        // Only messages starting with "Event " are analytics events from AdEvents; other SDK log
        // lines are skipped.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LoggingUtil.TAG)) {
            if (item.msg.startsWith("Event ")) {
                System.out.println(item.msg);
            }
        }
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Launches the HeaderLiftActivity that the manager started, as Android would.
     */
    private static void launchStartedActivity(Activity game) {
        // getNextStartedActivity gives the Intent the manager started; building the activity from
        // it runs onCreate, which shows the ad and finishes.
        Robolectric.buildActivity(HeaderLiftActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        idle();
    }
}
