/*
 * Builds the config URL once, when the request is constructed, and does one HTTP fetch off the
 * main thread. The URL is the override property or the manager's URL, followed by the app's
 * package as the app parameter. doInBackground returns either a parsed TunnlConfig or an
 * ErrorCodes value as a plain Object. onPostExecute then sends it to Success or Error by its type,
 * so doInBackground must return nothing else. The connection is disconnected in the finally block
 * on every path that opened one.
 */
package com.ixdanix.spilsdk.ads.headerlift;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ixdanix.spilsdk.models.ads.headerlift.TunnlConfig;
import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Fetches the app's Tunnl configuration in the background and hands it to the listener on the
 * main thread. The system property "spilsdk.tunnlUrl", when set, replaces the manager's getURL().
 */
public class HeaderLiftRequest extends AsyncTask<Void, Void, Object> {

    private final String url;
    private final HeaderLiftRequestListener listener;

    public HeaderLiftRequest(Context context, HeaderLiftRequestListener listener) {
        // The package name is appended without encoding; for example, a base ending in /config and
        // package com.game give .../config?app=com.game.
        this.url = System.getProperty("spilsdk.tunnlUrl", HeaderLiftManager.getInstance().getURL())
                + "?app=" + context.getPackageName();
        this.listener = listener;
    }

    /**
     * Answers the parsed TunnlConfig, or the ErrorCodes constant that tells why there is none.
     */
    @Override
    protected Object doInBackground(Void... params) {
        LoggingUtil.v("Called HeaderLiftRequest.doInBackground(Void... params)");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Only 200 counts as success, so other 2xx codes fail too; getResponseCode sends
                // the request, so an unreachable server throws IOException here.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    LoggingUtil.e("Tunnl config request failed with status " + connection.getResponseCode());
                    return ErrorCodes.REQUEST_FAILED;
                }
                TunnlConfig config = new Gson().fromJson(new InputStreamReader(
                        connection.getInputStream(), StandardCharsets.UTF_8), TunnlConfig.class);
                // Gson gives null for an empty body; a body without accountId is rejected the same
                // way, as INVALID_CONFIG.
                return config != null && config.accountId != null ? config : ErrorCodes.INVALID_CONFIG;
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            LoggingUtil.e("Tunnl config request failed: " + e);
            return ErrorCodes.REQUEST_FAILED;
        } catch (JsonParseException e) {
            LoggingUtil.e("Tunnl config is not valid: " + e);
            return ErrorCodes.INVALID_CONFIG;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        // Runs on the main thread; any result that is not a TunnlConfig is an ErrorCodes from
        // doInBackground, so the cast holds.
        if (result instanceof TunnlConfig) {
            listener.Success((TunnlConfig) result);
        } else {
            listener.Error((ErrorCodes) result);
        }
    }
}
