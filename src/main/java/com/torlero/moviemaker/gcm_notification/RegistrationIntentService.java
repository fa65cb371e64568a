/*
 * Runs on the IntentService worker thread, one intent at a time: on success it saves the token and
 * a true flag, on IOException only a false flag, and in both cases broadcasts completion.
 */
package com.torlero.moviemaker.gcm_notification;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.IOException;

import pushservice.PushService;

/**
 * Registers this device with the push service: it stores the device's token in the default
 * preferences and tells the app with the local broadcast "registrationComplete".
 */
public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        // Names the worker thread.
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            String token = PushService.getToken(this);
            // apply writes to disk asynchronously, but later reads of these preferences see the
            // new values at once.
            sharedPreferences.edit()
                    .putString("device_token", token)
                    .putBoolean("sentTokenToServer", true)
                    .apply();
        } catch (IOException e) {
            Log.d("Registration", "Failed to get the token", e);
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }
        // Sent after either branch, so listeners hear back even when no token was obtained.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
    }
}
