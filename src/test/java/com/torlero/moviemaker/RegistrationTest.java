/*
 * Checks that starting the splash screen starts RegistrationIntentService, whose token then
 * reaches both the default preferences and AppConfig.deviceToken, and that AssetCopier reproduces
 * the ffmpeg asset byte for byte.
 */
package com.torlero.moviemaker;

import static com.torlero.moviemaker.SplashActivityTest.start;
import static com.torlero.moviemaker.TestServer.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torlero.moviemaker.common.AppConfig;
import com.torlero.moviemaker.common.AssetCopier;
import com.torlero.moviemaker.gcm_notification.RegistrationIntentService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @Rule
    public final TestServer server = new TestServer();
    @Rule
    public final TemporaryFolder temporaryFolder = new TemporaryFolder();

    @Test
    public void theServiceStoresTheTokenAndTheSplashScreenTakesIt() throws Exception {
        SplashActivity activity = start();
        // Robolectric only records started services, so the test builds the service from the
        // recorded intent and runs its start command itself.
        Robolectric.buildService(RegistrationIntentService.class, shadowOf(activity).getNextStartedService())
                .create().startCommand(0, 1);
        // Polls because the token is fetched on the service's worker thread before the splash
        // screen takes it.
        await(() -> AppConfig.deviceToken != null);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        assertTrue(preferences.getBoolean("sentTokenToServer", false));
        assertEquals(preferences.getString("device_token", null), AppConfig.deviceToken);
    }

    @Test
    public void assetCopierCopiesTheFfmpegAsset() throws Exception {
        File copy = new File(temporaryFolder.getRoot(), "ffmpeg");
        // The asset is expected to match stubs/assets/ffmpeg; the copy goes to a temporary folder
        // that JUnit deletes afterwards.
        new AssetCopier(RuntimeEnvironment.getApplication().getAssets().open("ffmpeg"), copy.getPath()).copy();
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/assets/ffmpeg")), Files.readAllBytes(copy.toPath()));
    }
}
