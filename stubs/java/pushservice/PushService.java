/*
 * Stand-in for the push service's client library (an outside service, not rebuilt here). It hands
 * out this install's token: made once, at random, and kept in the app's preferences.
 */
package pushservice;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public final class PushService {

    private PushService() {
    }

    /**
     * Returns this install's token; fails when a new token can't be stored.
     */
    public static String getToken(Context context) throws IOException {
        SharedPreferences preferences = context.getSharedPreferences("push_service", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            if (!preferences.edit().putString("token", token).commit()) {
                throw new IOException("The token could not be stored");
            }
        }
        return token;
    }
}
