/*
 * Robolectric tests that drive the splash screen's menu, buttons and back key and then follow each
 * intent it starts into the target screen, standing in for the system by granting permissions,
 * forwarding activity results and answering the exit list from the test server. They cover the
 * privacy page, rating, sharing, the exit screen, My Creation, the start flow with its
 * permissions, and the image picker.
 */
package com.torlero.moviemaker;

import static com.torlero.moviemaker.SplashActivityTest.setOnline;
import static com.torlero.moviemaker.SplashActivityTest.start;
import static com.torlero.moviemaker.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.torlero.moviemaker.common.AppConfig;
import com.torlero.moviemaker.multiselect.ImagePickerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The three permissions Start requests; granting all of them lets the picker open.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    @Rule
    public final TestServer server = new TestServer();

    /**
     * Opens the menu and taps the item in the popup's list.
     */
    private static void clickMenuItem(SplashActivity activity, int itemId) {
        // The menu button shows a popup whose content is a list of MenuItem; every item with the
        // given id is clicked.
        activity.findViewById(R.id.menu).performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, 0);
            }
        }
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails unless the app actually targeted this screen, then builds it from that same
        // intent.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void privacyPolicyShowsThePrivacyLinkOrSaysThatThereIsNoConnection() {
        SplashActivity activity = start();
        // Set by hand; WebActivity loads whatever this field holds when it is created.
        AppConfig.privacyLink = "https://example.com/privacy";
        clickMenuItem(activity, R.id.privacy_policy);
        WebActivity web = open(WebActivity.class, shadowOf(activity).getNextStartedActivity());
        // WebActivity's content view is the WebView itself, the first child of
        // android.R.id.content.
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(AppConfig.privacyLink, shadowOf(webView).getLastLoadedUrl());

        // Offline, the same item shows the no-connection toast.
        setOnline(false);
        clickMenuItem(activity, R.id.privacy_policy);
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateOpensTheMarketPage() {
        SplashActivity activity = start();
        clickMenuItem(activity, R.id.rate);
        // The store page is addressed by the app's own package name.
        assertEquals("market://details?id=com.torlero.moviemaker", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareSendsTheImageOrAsksForThePermission() {
        SplashActivity activity = start();
        clickMenuItem(activity, R.id.share);
        // Without read permission, share only asks for it, with request code 151.
        assertEquals(151, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        clickMenuItem(activity, R.id.share);
        // With it, an image is written to image.png in the external cache folder, and the chooser
        // wraps a send intent whose EXTRA_STREAM is that file's URI.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        File image = new File(activity.getExternalCacheDir(), "image.png");
        assertTrue(image.length() > 0);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(image), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void backOpensTheExitScreenWhoseYesFinishesTheSplashScreen() throws Exception {
        // The exit list is served from SplashActivityTest.APPS; the await below expects two apps
        // from it.
        server.answer("/app_link/pmb_exit", SplashActivityTest.APPS);
        SplashActivity activity = start();
        await(() -> AppConfig.exitAppList.size() == 2);

        activity.onBackPressed();
        // Back starts Last_activity for a result with request code 2 instead of finishing.
        IntentForResult exit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, exit.requestCode);
        Last_activity no = open(Last_activity.class, exit.intent);
        assertEquals(2, ((RecyclerView) no.findViewById(R.id.rvExitList)).getAdapter().getItemCount());
        no.findViewById(R.id.btnNo).performClick();
        assertTrue(no.isFinishing());
        // Robolectric does not pass results between activities, so the test forwards the exit
        // screen's result code by hand; RESULT_CANCELED keeps the splash screen open.
        shadowOf(activity).receiveResult(exit.intent, shadowOf(no).getResultCode(), null);
        assertFalse(activity.isFinishing());

        Last_activity yes = open(Last_activity.class, exit.intent);
        yes.findViewById(R.id.btnYes).performClick();
        // RESULT_OK from Yes makes the splash screen finish.
        shadowOf(activity).receiveResult(exit.intent, shadowOf(yes).getResultCode(), null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void myCreationListsTheVideosAndPlaysTheTappedOne() throws Exception {
        SplashActivity activity = start();
        File output = new File(AppConfig.rootPath + "/" + AppConfig.appFolder + "/" + AppConfig.outputFolder);
        // createNewFile needs the folder to exist, so this also shows that start created the
        // output folder.
        assertTrue(new File(output, "a.mp4").createNewFile() && new File(output, "b.mp4").createNewFile());

        activity.findViewById(R.id.llMyCreation).performClick();
        MyVideoGalleryActivity gallery = open(MyVideoGalleryActivity.class, shadowOf(activity).getNextStartedActivity());
        ListView videos = gallery.findViewById(R.id.lvVideos);
        assertEquals(2, videos.getAdapter().getCount());
        // Files are sorted by path, so position 1 is b.mp4.
        videos.performItemClick(null, 1, 0);
        Intent play = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(new File(output, "b.mp4")), play.getData());
        assertEquals("video/*", play.getType());
    }

    @Test
    public void startAsksForThePermissionsThenOpensThePickerWithTheSelectionAndTheInterstitial() {
        SplashActivity activity = start();
        activity.findViewById(R.id.llStart).performClick();
        // Without permissions the first tap requests all three with request code 1.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // A URI already in the shared selection must reach the picker under image_uris.
        SplashActivity.selectedImageUris.add(Uri.parse("content://images/1"));
        activity.findViewById(R.id.llStart).performClick();
        IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // With permissions granted, the picker is started for a result with request code 13.
        assertEquals(13, picker.requestCode);
        assertEquals(ImagePickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(SplashActivity.selectedImageUris, picker.intent.getParcelableArrayListExtra("image_uris"));
        // The latest dialog, the interstitial, is showing when the picker starts.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void thePermissionAnswerOpensThePickerOrExplainsOrPointsToTheSettings() {
        SplashActivity activity = start();
        // All granted: the picker opens at once.
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{GRANTED, GRANTED, GRANTED});
        assertEquals(13, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // Denied while no rationale is due: the app points to the settings.
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{DENIED, DENIED, GRANTED});
        assertEquals("Go to settings and enable permissions", ShadowToast.getTextOfLatestToast());

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[0], true);
        // With a rationale due for the first permission, an explanation dialog appears, and its
        // positive button requests the permissions again with code 1.
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{DENIED, DENIED, GRANTED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void thePickerAddsTheChosenImagesToTheSelectionOrChangesNothingWhenCancelled() {
        Uri first = Uri.parse("content://images/1");
        // The picker starts with one URI already chosen.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ImagePickerActivity.class)
                .putParcelableArrayListExtra("image_uris", new ArrayList<>(Arrays.asList(first)));
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, start).setup().get();
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        Intent chosen = new Intent();
        // Two URIs come back as ClipData, the form used for multiple picks.
        chosen.setClipData(ClipData.newRawUri("", Uri.parse("content://images/2")));
        chosen.getClipData().addItem(new ClipData.Item(Uri.parse("content://images/3")));
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, chosen);

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<Uri> selection = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("image_uris");
        // The given URI stays first and the picked ones follow in order.
        assertEquals(Arrays.asList(first, Uri.parse("content://images/2"), Uri.parse("content://images/3")), selection);
        assertEquals(selection, SplashActivity.selectedImageUris);

        // A second picker from the same intent is cancelled; the shared selection keeps the list
        // from the first.
        ImagePickerActivity cancelled = Robolectric.buildActivity(ImagePickerActivity.class, start).setup().get();
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertEquals(selection, SplashActivity.selectedImageUris);
    }
}
