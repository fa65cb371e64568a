/*
 * Each fetch sends a GET to serverUrl plus the path on a new Volley queue; on success it copies
 * ac_link and privacy_link into AppConfig when present, parses the data array and passes the list
 * to the activity, through onMediaLoaded for the splash list or onCreationsLoaded for the exit
 * list. Network errors are only logged and call nothing.
 */
package com.torlero.moviemaker.parser;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.torlero.moviemaker.common.AppConfig;
import com.torlero.moviemaker.common.MediaItem;
import com.torlero.moviemaker.gcm_notification.RegistrationManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the app lists from the app's server.
 */
public class ContentParser {

    /**
     * Both methods run on the main thread, where Volley delivers responses.
     */
    public interface ParserCallback {
        void onMediaLoaded(ArrayList<MediaItem> mediaItemsList);

        void onCreationsLoaded(ArrayList<MediaItem> mCreationsList);
    }

    /**
     * Loads the splash screen's list and links, and caches the answer under "splash1_json".
     * The activity is also the callback.
     */
    public void fetchSplashApps(Activity activity, String path) {
        fetch(activity, path, true);
    }

    /**
     * Loads the exit screen's list. The activity is also the callback.
     */
    public void fetchExitApps(Activity activity, String path) {
        fetch(activity, path, false);
    }

    private void fetch(final Activity activity, String path, final boolean splashList) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, AppConfig.serverUrl + path, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // optString yields an empty string for a missing key, so an answer without
                        // the link keeps the earlier value.
                        if (!TextUtils.isEmpty(response.optString("ac_link")))
                            AppConfig.acLink = response.optString("ac_link");
                        if (!TextUtils.isEmpty(response.optString("privacy_link")))
                            AppConfig.privacyLink = response.optString("privacy_link");
                        try {
                            ParserCallback callback = (ParserCallback) activity;
                            if (splashList) {
                                // The raw answer is cached before parsing, so it is stored even
                                // when data is missing.
                                RegistrationManager.getInstance(activity).putString("splash1_json", response.toString());
                                callback.onMediaLoaded(parseMediaItems(response.getJSONArray("data")));
                            } else {
                                callback.onCreationsLoaded(parseMediaItems(response.getJSONArray("data")));
                            }
                        } catch (JSONException e) {
                            // Reached when data is absent, is not an array, or holds a non-object;
                            // the callback is then skipped.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error", "Error: " + error.getMessage());
            }
        });
        // A queue is created per call and is not shared with other requests.
        Volley.newRequestQueue(activity).add(request);
    }

    /**
     * Missing fields become empty strings: an array holding one object with only app_name A gives
     * one MediaItem named A with an empty link and icon.
     */
    public ArrayList<MediaItem> parseMediaItems(JSONArray jsonArray) throws JSONException {
        ArrayList<MediaItem> mediaItems = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject app = jsonArray.getJSONObject(i);
            mediaItems.add(new MediaItem(app.optString("app_name"), app.optString("app_link"), app.optString("app_icon")));
        }
        return mediaItems;
    }
}
