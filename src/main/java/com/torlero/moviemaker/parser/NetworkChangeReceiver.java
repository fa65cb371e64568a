/*
 * Holds the SplashActivity it was made for and calls its loadContent on every broadcast received
 * while AppConfig reports an active, connected network; broadcasts while offline are ignored.
 */
package com.torlero.moviemaker.parser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torlero.moviemaker.SplashActivity;
import com.torlero.moviemaker.common.AppConfig;

/**
 * Reloads the splash screen's content when the device is online again.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    private final SplashActivity activity;

    public NetworkChangeReceiver(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppConfig.isOnline(context)) {
            activity.loadContent();
        }
    }
}
