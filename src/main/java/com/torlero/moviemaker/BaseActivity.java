/*
 * Base screen for the ad library: loadNativeAd replaces a container's children with one native ad
 * view, and prepareContent must run before onPickerLaunched, which shows the interstitial only
 * when it exists and has finished loading.
 */
package com.torlero.moviemaker;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;

import adnetwork.AdNetwork;

/**
 * The app's screens with ads from the ad network.
 */
public class BaseActivity extends AppCompatActivity {

    private AdNetwork.Interstitial interstitial;

    public void loadNativeAd(Context context, LinearLayout container) {
        container.removeAllViews();
        container.addView(AdNetwork.loadNativeAd(context));
    }

    /**
     * Readies an interstitial, which onPickerLaunched shows.
     */
    public void prepareContent() {
        interstitial = new AdNetwork.Interstitial(this);
        interstitial.load();
    }

    public void onPickerLaunched() {
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        }
    }
}
