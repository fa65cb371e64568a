/*
 * Stand-in for the ad network's SDK (an outside service, not rebuilt here). A native ad is a plain
 * solid view with the word "Ad"; an interstitial is a plain dialog with the word "Ad" that closes on
 * a tap.
 */
package adnetwork;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class AdNetwork {

    private AdNetwork() {
    }

    public static View loadNativeAd(Context context) {
        return adView(context);
    }

    private static TextView adView(Context context) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x55, 0x6b, 0x2f));
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(120);
        return view;
    }

    public static class Interstitial {

        private final Context context;
        private boolean loaded;

        public Interstitial(Context context) {
            this.context = context;
        }

        public void load() {
            loaded = true;
        }

        public boolean isLoaded() {
            return loaded;
        }

        public void show() {
            final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            View view = adView(context);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(view);
            dialog.show();
            loaded = false;
        }
    }
}
