// Stand-in for the media analytics SDK's AnalyticsSession, which reports playback events to an
// analytics service. That service is out of reach here: the session keeps its data and logs each
// event, and sends nothing.
package com.media.analytics.core;

import android.content.Context;
import android.util.Log;

import com.media.analytics.loader.PlayerEventForwarder;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsSession {

    private static final String TAG = "AnalyticsSession";

    private static String contentId;
    private static String customerId;

    private final String accountId;
    private final Map<String, String> data = new HashMap<>();
    private String loaderVersion;
    private PlayerEventForwarder forwarder;

    public AnalyticsSession(Context context, String accountId) {
        this.accountId = accountId;
    }

    public static void enableRemoteLogging() {
        Log.i(TAG, "remote logging is not available");
    }

    public static void setContentId(String id) {
        contentId = id;
    }

    public static void setCustomerId(String id) {
        customerId = id;
    }

    public void setData(String key, String value) {
        data.put(key, value);
    }

    public void setLoaderVersion(String version) {
        loaderVersion = version;
    }

    public void handleSessionInit(PlayerEventForwarder forwarder, boolean newSession) {
        this.forwarder = forwarder;
        log("session init (" + newSession + "), loader " + loaderVersion + ", account " + accountId
                + ", content " + contentId + ", customer " + customerId);
    }

    public void handlePlay() {
        log("play");
    }

    public void handlePause() {
        log("pause");
    }

    public void handleResume(boolean flag) {
        log("resume (" + flag + ")");
    }

    public void handleBufferStart() {
        log("buffer start");
    }

    public void handleBufferEnd() {
        log("buffer end");
    }

    public void handleSeekStart(float position) {
        log("seek start at " + position);
    }

    public void handleSeekEnd(float position) {
        log("seek end at " + position);
    }

    public void handleBitRateSwitch(int bitrate) {
        log("bitrate " + bitrate);
    }

    public void handlePlayEnd(String reason) {
        log("play end: " + reason);
    }

    public void handleError(String error) {
        log("error: " + error);
    }

    public void endSession() {
        log("session end");
        forwarder = null;
        data.clear();
    }

    private void log(String event) {
        String position = forwarder != null ? " @" + forwarder.getPosition() : "";
        Log.d(TAG, event + position + " " + data);
    }
}
