/*
 * Robolectric tests for SplashActivity that build the activity through start() and check its
 * views, the static AppConfig fields and the intents it starts. The TestServer rule answers the
 * app-list path on loopback and resets static state before each test, so tests can share AppConfig
 * without leaking into each other. setOnline switches the shadow connectivity manager between a
 * connected mobile network and none, which drives the offline branches. await idles the main
 * looper until a background load's result has been delivered, and only then do the assertions run.
 */
package com.torlero.moviemaker;

import static com.torlero.moviemaker.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.torlero.moviemaker.common.AppConfig;
import com.torlero.moviemaker.gcm_notification.RegistrationIntentService;
import com.torlero.moviemaker.gcm_notification.RegistrationManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The body served for the splash app list: two entries in order, Photo then Music, plus the
     * ac_link and privacy_link values that the tests expect to find in AppConfig afterwards.
     */
    static final String APPS = "{\"ac_link\":\"https://example.com/apps\",\"privacy_link\":\"https://example.com/privacy\","
            + "\"data\":[{\"app_name\":\"Photo\",\"app_link\":\"https://example.com/photo\",\"app_icon\":\"\"},"
            + "{\"app_name\":\"Music\",\"app_link\":\"https://example.com/music\",\"app_icon\":\"\"}]}";

    @Rule
    public final TestServer server = new TestServer();

    /**
     * setup() runs the activity through create, start and resume, so views, folders and the
     * started service exist when this returns.
     */
    static SplashActivity start() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * true installs a connected mobile NetworkInfo and false sets no active network at all, which
     * is how ConnectivityManager reports being offline; the setting stays for later start() calls
     * in the same test.
     */
    static void setOnline(boolean online) {
        ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivityManager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static RecyclerView appList(SplashActivity activity) {
        return activity.findViewById(R.id.rvApplist);
    }

    @Test
    public void startShowsTheScreenCreatesTheFoldersAndStartsRegistration() {
        SplashActivity activity = start();

        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llStart).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llMyCreation).getVisibility());
        // The app grid is laid out in three columns.
        assertEquals(3, ((GridLayoutManager) appList(activity).getLayoutManager()).getSpanCount());
        // Both working folders must exist as directories under this path once start() returns.
        String appFolder = AppConfig.rootPath + "/" + AppConfig.appFolder + "/";
        assertTrue(new File(appFolder + AppConfig.workFolder).isDirectory());
        assertTrue(new File(appFolder + AppConfig.outputFolder).isDirectory());
        // The first service the activity started must be the registration service.
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void onlineTheServedAppsFillTheGridAndTheLinksAndTheCache() throws Exception {
        server.answer("/app_link/pmb_splash", APPS);
        SplashActivity activity = start();
        RecyclerView list = appList(activity);
        // The list arrives from a background request, so the test waits for both an adapter and
        // two laid-out children, one per entry in APPS.
        await(() -> list.getAdapter() != null && list.getChildCount() == 2);

        assertEquals(View.VISIBLE, list.getVisibility());
        // Child 1 is the second entry, so this also checks that the served order is kept.
        assertEquals("Music", ((TextView) list.getChildAt(1).findViewById(R.id.tvName)).getText().toString());
        assertEquals("https://example.com/apps", AppConfig.acLink);
        assertEquals("https://example.com/privacy", AppConfig.privacyLink);
        // The raw answer is cached under splash1_json; the offline test depends on this cache.
        assertNotNull(RegistrationManager.getInstance(activity).getString("splash1_json"));

        // Tapping the first child (Photo) must start an activity whose data is that entry's
        // app_link.
        list.getChildAt(0).performClick();
        assertEquals("https://example.com/photo", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void offlineTheCachedAppsAreShownAndMoreIsHidden() throws Exception {
        server.answer("/app_link/pmb_splash", APPS);
        // This first, online run only serves to fill the cache.
        RecyclerView online = appList(start());
        await(() -> online.getChildCount() == 2);
        // The in-memory list and acLink are cleared, so the second start can only get them back
        // from the cache.
        AppConfig.splashAppList.clear();
        AppConfig.acLink = null;
        setOnline(false);

        SplashActivity activity = start();
        // Runs the work the activity posted, so the cached list is bound before the assertions.
        shadowOf(activity.getMainLooper()).idle();

        assertEquals(2, appList(activity).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, appList(activity).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llMore).getVisibility());
        assertEquals("https://example.com/apps", AppConfig.acLink);
    }

    @Test
    public void anAnswerWithoutDataLeavesTheListHidden() throws Exception {
        // An answer that has links but no data array.
        server.answer("/app_link/pmb_splash", "{\"ac_link\":\"https://example.com/apps\"}");
        SplashActivity activity = start();
        // The list never fills here, so acLink being set is the sign that the answer was
        // processed.
        await(() -> AppConfig.acLink != null);

        assertEquals(View.GONE, appList(activity).getVisibility());
        assertEquals(0, AppConfig.splashAppList.size());
    }

    @Test
    public void theNetworkComingBackLoadsTheList() throws Exception {
        // Offline at start, so no list is loaded and the list stays hidden.
        setOnline(false);
        SplashActivity activity = start();
        assertEquals(View.GONE, appList(activity).getVisibility());
        server.answer("/app_link/pmb_splash", APPS);

        setOnline(true);
        // Stands in for the system's connectivity broadcast; setOnline(true) comes first so a
        // receiver that checks the network sees it as connected.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> AppConfig.splashAppList.size() == 2);

        assertEquals(View.VISIBLE, appList(activity).getVisibility());
    }

    @Test
    public void moreOpensTheAcLinkOrSaysThatThereIsNoConnection() {
        SplashActivity activity = start();
        // acLink is set directly, so no server answer is needed for More.
        AppConfig.acLink = "https://example.com/apps";
        activity.findViewById(R.id.llMore).performClick();
        assertEquals(AppConfig.acLink, shadowOf(activity).getNextStartedActivity().getDataString());

        // Offline, More must show this toast instead of starting an activity.
        setOnline(false);
        activity.findViewById(R.id.llMore).performClick();
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
    }
}
