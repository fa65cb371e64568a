/*
 * Robolectric tests of the splash screen's ads against the test server: the ad list and banner
 * files it serves decide which ads SplashActivity keeps, whether the ad icon shows, how the ad
 * dialog steps through the list, and how often the native ad container is filled.
 */
package com.torlero.moviemaker;

import static com.torlero.moviemaker.SplashActivityTest.start;
import static com.torlero.moviemaker.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.CacheDispatcher;
import com.torlero.moviemaker.common.AppConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void setUp() throws Exception {
        // Both banner names map to stub images; a.png is banner1 and b.png is banner2.
        server.answer("/banners/a.png", Files.readAllBytes(Paths.get("stubs/server/banners/banner1.png")));
        server.answer("/banners/b.png", Files.readAllBytes(Paths.get("stubs/server/banners/banner2.png")));
    }

    /**
     * One entry with six link and banner slots; only slot 0 and slot 3 have a usable link and a
     * banner, while slots 1 and 5 lack a link, slot 2 is this app's own market page and slot 4 has
     * no banner.
     */
    private void serveAds(String status) {
        server.answer("/ads/" + AppConfig.adsAppKey, "{\"status\":\"" + status + "\",\"data\":[{\"ads_name\":\"A\","
                + "\"ads_link\":\"https://example.com/a\",\"banner\":\"a.png\","
                + "\"ads_link1\":\"\",\"banner1\":\"b.png\","
                + "\"ads_link2\":\"market://details?id=com.torlero.moviemaker\",\"banner2\":\"b.png\","
                + "\"ads_link3\":\"https://example.com/b\",\"banner3\":\"b.png\","
                + "\"ads_link4\":\"https://example.com/c\",\"banner4\":\"\","
                + "\"ads_link5\":\"\",\"banner5\":\"\"}]}");
    }

    @Test
    public void statusTrueKeepsTheUsableSlotsDownloadsTheirBannersAndShowsTheIcon() throws Exception {
        serveAds("true");
        SplashActivity activity = start();
        // Polls because the list and the banners arrive through separate requests.
        await(() -> AppConfig.adList.size() == 2 && AppConfig.adList.get(0).getBannerBitmap() != null
                && AppConfig.adList.get(1).getBannerBitmap() != null);

        assertEquals("https://example.com/a", AppConfig.adList.get(0).getLink());
        assertEquals("https://example.com/b", AppConfig.adList.get(1).getLink());
        // Banner names are resolved against serverUrl plus /banners/.
        assertEquals(AppConfig.serverUrl + "/banners/b.png", AppConfig.adList.get(1).getBannerUrl());
        assertEquals(320, AppConfig.adList.get(0).getBannerBitmap().getWidth());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivAd).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llMore).getVisibility());

        AppConfig.adList.clear();
        // Each started Volley queue runs one CacheDispatcher thread, so counting those threads
        // counts queues; refetching must add exactly one queue for the list and both banners.
        long queues = volleyQueues();
        activity.fetchAds(activity);
        await(() -> AppConfig.adList.size() == 2 && AppConfig.adList.get(0).getBannerBitmap() != null
                && AppConfig.adList.get(1).getBannerBitmap() != null);
        assertEquals("the banners share one queue", queues + 1, volleyQueues());
    }

    private static long volleyQueues() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof CacheDispatcher).count();
    }

    @Test
    public void anotherStatusHidesTheIcon() throws Exception {
        serveAds("false");
        SplashActivity activity = start();
        // Waits on the stored status, since the list stays empty in this case.
        await(() -> "false".equals(AppConfig.adStatus));

        assertEquals(View.GONE, activity.findViewById(R.id.ivAd).getVisibility());
        assertEquals(0, AppConfig.adList.size());
    }

    @Test
    public void theAdDialogShowsTheBannerOpensItsLinkAndMovesToTheNextAd() throws Exception {
        serveAds("true");
        SplashActivity activity = start();
        await(() -> AppConfig.adList.size() == 2 && AppConfig.adList.get(0).getBannerBitmap() != null);

        activity.findViewById(R.id.ivAd).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView banner = dialog.findViewById(R.id.set_banner);
        assertEquals(AppConfig.adList.get(0).getBannerBitmap(), ((BitmapDrawable) banner.getDrawable()).getBitmap());
        // Tapping the banner opens the first ad's link and moves adIndex from 0 to 1.
        banner.performClick();
        // Runs the work the click posted to the main looper before checking.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("https://example.com/a", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(1, SplashActivity.adIndex);

        activity.findViewById(R.id.ivAd).performClick();
        // Dismissing the dialog for ad 1 of two also moves on, bringing adIndex back to 0.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(0, SplashActivity.adIndex);
    }

    @Test
    public void theNativeAdFillsTheContainerOncePerProcess() {
        LinearLayout first = start().findViewById(R.id.native_ad_container);
        assertEquals(1, first.getChildCount());

        // A second activity in the same process leaves the container empty.
        LinearLayout second = start().findViewById(R.id.native_ad_container);
        assertEquals(0, second.getChildCount());
    }
}
