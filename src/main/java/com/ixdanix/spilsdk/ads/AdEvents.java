package com.ixdanix.spilsdk.ads;

import android.content.Context;

import com.ixdanix.spilsdk.ads.headerlift.HeaderLiftManager;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad events for the SDK's analytics. Each event is a name with its JSON data; as no analytics
 * server is reached here, it goes to the SDK log as "Event name: data".
 */
public class AdEvents {

    public static void bannerDidClick(Context context) {
        track("bannerDidClick", HeaderLiftManager.BANNER);
    }

    public static void interstitialDidClick(Context context, int conditionId) {
        track("interstitialDidClick", HeaderLiftManager.INTERSTITIAL, "conditionId", conditionId);
    }

    public static void interstitialDidClose(Context context, int conditionId) {
        track("interstitialDidClose", HeaderLiftManager.INTERSTITIAL, "conditionId", conditionId);
    }

    public static void rewardVideoAvailable(Context context) {
        trackRewardVideo("rewardVideoAvailable", null);
    }

    public static void rewardVideoDidNotDisplay(Context context) {
        trackRewardVideo("rewardVideoDidNotDisplay", null);
    }

    public static void rewardVideoDidDismiss(Context context) {
        trackRewardVideo("rewardVideoDidDismiss", null);
    }

    public static void rewardVideoDidClose(Context context) {
        trackRewardVideo("rewardVideoDidClose", HeaderLiftManager.getInstance().getVideoReward());
    }

    /**
     * Reward video events carry the reward state that the game set on the manager.
     */
    private static void trackRewardVideo(String name, JSONObject reward) {
        HeaderLiftManager manager = HeaderLiftManager.getInstance();
        track(name, HeaderLiftManager.REWARD_VIDEO, "location", manager.getVideoLocation(),
                "rewardType", manager.getVideoRewardType(), "requestId", manager.getRewardVideoRequestId(),
                "conditionId", manager.getConditionId(), "reward", reward);
    }

    /**
     * Builds the event's data from the ad type and the given key/value pairs; a null value leaves
     * its key out.
     */
    private static void track(String name, String adType, Object... pairs) {
        JSONObject data = new JSONObject();
        try {
            data.put("network", "HeaderLift");
            data.put("adType", adType);
            for (int i = 0; i < pairs.length; i += 2) {
                data.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoggingUtil.d("Event " + name + ": " + data);
    }
}
