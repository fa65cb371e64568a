/*
 * Process-wide singleton over the private preferences file registration; getString returns null
 * for absent keys and putString saves asynchronously with apply.
 */
package com.torlero.moviemaker.gcm_notification;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the app's saved values, such as the cached app list, in its SharedPreferences.
 */
public class RegistrationManager {

    private static RegistrationManager instance;
    private final SharedPreferences preferences;

    private RegistrationManager(Context context) {
        // The application context is kept so the singleton holds on to no activity.
        preferences = context.getApplicationContext().getSharedPreferences("registration", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two first callers cannot create two instances.
     */
    public static synchronized RegistrationManager getInstance(Context context) {
        if (instance == null) {
            instance = new RegistrationManager(context);
        }
        return instance;
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
