/*
 * Drives the app's home screen: it hides the title bar and goes full screen, wires its buttons,
 * and fills a three-column grid of promoted apps either from a network fetch or from cached JSON
 * when offline. When online it also downloads a JSON ad list into the shared AppConfig.adList,
 * prefetches each ad's banner bitmap, and shows a blinking ad icon that opens a full-screen banner
 * dialog cycling through the ads. The start button checks storage and camera permissions before
 * launching the multi-image picker, and a popup menu offers rating, sharing and links. onCreate
 * also creates the working folders, installs the bundled ffmpeg binary and starts token
 * registration.
 */
package com.torlero.moviemaker;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.torlero.moviemaker.adapter.MediaAdapter;
import com.torlero.moviemaker.common.AdItem;
import com.torlero.moviemaker.common.AssetCopier;
import com.torlero.moviemaker.common.AppConfig;
import com.torlero.moviemaker.common.ByteArrayRequest;
import com.torlero.moviemaker.common.MediaItem;
import com.torlero.moviemaker.gcm_notification.RegistrationIntentService;
import com.torlero.moviemaker.gcm_notification.RegistrationManager;
import com.torlero.moviemaker.multiselect.ImagePickerActivity;
import com.torlero.moviemaker.multiselect.PickerOptions;
import com.torlero.moviemaker.parser.ContentParser;
import com.torlero.moviemaker.parser.NetworkChangeReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives button clicks through onClick and the promoted-app results from ContentParser through
 * onMediaLoaded and onCreationsLoaded.
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener, ContentParser.ParserCallback {


    /**
     * LinearLayout for showing ad in splash screen.
     */
    LinearLayout nativeAdContainer;
    /**
     * Built in registerTokenReceiver during onCreate; onResume registers it for the
     * "registrationComplete" local broadcast and onPause unregisters it.
     */
    private BroadcastReceiver tokenReceiver;
    private RegistrationManager registrationManager;
    private ContentParser contentParser;
    private NetworkChangeReceiver networkReceiver;
    private MediaAdapter mediaAdapter;
    private RecyclerView appListView;
    private LinearLayout startLayout, myCreationLayout;
    private boolean imagesLoaded = false;
    LinearLayout moreLayout;
    /**
     * Reassigned by every downloadBanner call.
     */
    private ByteArrayRequest imageRequest;
    /**
     * Created lazily on the first downloadBanner call and reused for every later banner download.
     */
    private RequestQueue bannerQueue;
    private LinearLayout bannerLayout;
    private static boolean loadingStarted = false;
    private ImageView adImage, menuImage;
    Animation blinkAnimation;
    private ImageView bannerImage;
    /**
     * Position in AppConfig.adList of the banner shown next; it is static, so it survives activity
     * re-creation and advances each time the ad dialog is dismissed.
     */
    public static int adIndex = 0;
    /**
     * Static list handed to the image picker as the "image_uris" extra each time it is launched.
     */
    public static ArrayList<Uri> selectedImageUris = new ArrayList<>();
    /**
     * Static, so loadNativeAd runs at most once per process even when the activity is created
     * again.
     */
    private static boolean adShown;
    /**
     * Element 0 is used both as the asset name and as the file name under the app's data
     * directory.
     */
    String[] ffmpegFiles = {"ffmpeg"};

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both window calls come before setContentView, because window features must be requested
        // before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //will hide the title
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); //enable full screen

        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_splash2);

        nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);

        contentParser = new ContentParser();
        registrationManager = RegistrationManager.getInstance(this);

        // initViews must run first, because every later step dereferences the views it looks up;
        // initScreen hides the ad icon and grid before loadContent may reveal them.
        initViews();
        setupRecyclerView();
        initScreen();
        loadContent();
        createAppFolders();
        installFfmpeg();
    }

    /**
     * Returns true only when there is an active network that is connected or connecting and the
     * Wi-Fi or mobile network itself is connected or connecting; an active network of any other
     * type gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        boolean isAvailable = false;
        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
            NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((mobile != null && mobile.isConnectedOrConnecting())
                    || (wifi != null && wifi.isConnectedOrConnecting())) {
                // Network is present and connected
                isAvailable = true;
            }
        }
        return isAvailable;
    }

    /**
     * Rebuilds the screen for the current connectivity. AppConfig.isOnline decides whether ads are
     * fetched or the ad icon, "more" button and native ad are hidden; isNetworkAvailable
     * separately decides whether promoted-app lists are fetched or read from the cached JSON.
     */
    public void loadContent() {
        loadingStarted = true;
        prepareContent();
        // Creates tokenReceiver, which onResume registers, so this must run in onCreate before the
        // first onResume.
        registerTokenReceiver();
        if (AppConfig.isOnline(this)) {
            if (!adShown) {
                loadNativeAd(this, nativeAdContainer);
                adShown = true;
            }

            // Runs on every call, unlike the native ad above.
            fetchAds(this);

            nativeAdContainer.setVisibility(View.VISIBLE);
            bannerLayout.setVisibility(View.INVISIBLE);
        } else {
            adImage.clearAnimation();
            adImage.setVisibility(View.GONE);
            bannerLayout.setVisibility(View.VISIBLE);
            nativeAdContainer.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);

        }

        if (isNetworkAvailable()) {
            moreLayout.setVisibility(View.VISIBLE);
            // The splash fetch always starts here. A list cached in AppConfig.splashAppList by an
            // earlier onMediaLoaded is shown at once, and onMediaLoaded replaces it when the fetch
            // returns.
            showSplashLink();

            // The exit list is fetched only while none has been stored by onCreationsLoaded.
            if (AppConfig.exitAppList.size() <= 0) {
                showExitLink();
            }
            if (AppConfig.splashAppList.size() > 0) {
                showMediaList(AppConfig.splashAppList);
            } else {
                showSplashLink();
            }

        } else {
            moreLayout.setVisibility(View.GONE);
            loadCachedData();
        }
    }

    /**
     * Builds a full-screen translucent dialog for the ad at adIndex. The caller must make sure
     * AppConfig.adList holds at least one entry, because adIndex is used without a range check.
     */
    private void showAdDialog() {
        final Dialog dialog = new Dialog(SplashActivity.this, android.R.style.Theme_Translucent);


        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Multiplying by 1.0 keeps the full size, so the dialog covers the whole display.
        final int screenHeight = (int) (metrics.heightPixels * 1.0);

        final int screenWidth = (int) (metrics.widthPixels * 1.0);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_ad);
        dialog.getWindow().setLayout(screenWidth, screenHeight);
        dialog.setCanceledOnTouchOutside(true);
        bannerImage = (ImageView) dialog.findViewById(R.id.set_banner);
        // Uses the bitmap prefetched by downloadBanner when it has arrived; otherwise Glide loads
        // the banner URL directly into the view.
        if (AppConfig.adList.get(adIndex).getBannerBitmap() != null) {

            bannerImage.setImageBitmap(AppConfig.adList.get(adIndex).getBannerBitmap());

        } else {
            Glide.with(getApplicationContext()).load(AppConfig.adList.get(adIndex).getBannerUrl()).into(bannerImage);
        }
        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUrl(AppConfig.adList.get(adIndex).getLink());
                dialog.dismiss();
            }
        });

        // Advancing on dismiss means each later tap shows the next ad. With three ads, adIndex
        // goes 0, 1, 2, then back to 0; with one ad it stays at 0.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (adIndex == AppConfig.adList.size() - 1) {

                    adIndex = 0;
                } else {
                    if (AppConfig.adList.size() > 1) {
                        adIndex++;
                    }

                }
            }
        });
        // The dialog is built either way but shown only when the ad status is the literal "true"
        // and the current banner URL is not empty.
        if (AppConfig.adStatus.matches("true") && !AppConfig.adList.get(adIndex).getBannerUrl().matches("")) {
            dialog.show();
            Log.i("dana", "setLayoutForAd: dialog show");
        }
    }

    /**
     * Opens the link in whatever activity handles ACTION_VIEW for it and shows a toast instead
     * when no activity can handle the URI.
     */
    public void openUrl(String bannerAdLink) {
        Uri marketUri = Uri.parse(bannerAdLink);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        try {
            startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the overflow menu anchored to the tapped view and routes each item to its action; the
     * listener returns true so every click counts as handled.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.main_menu, popup.getMenu());


        try {
            Class<?> classPopupMenu = Class.forName(popup.getClass().getName());
            Field mPopup = classPopupMenu.getDeclaredField("mPopup");
            mPopup.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem subMenuItem = menu.getItem(i);
            final SubMenu subMenu = subMenuItem.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subSubMenuItem = subMenu.getItem(j);

                }
            }
        }


        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                int id = item.getItemId();
                switch (id) {
                    case R.id.rate:
                        openMarketPage();
                        break;
                    case R.id.share:
                        // On Android M and later, sharing needs READ_EXTERNAL_STORAGE; without it
                        // the permission is requested with code 151 and nothing is shared on this
                        // tap. onRequestPermissionsResult acts only on code 1.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                                shareAppImage();
                            } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(
                                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                        151);
                            }
                        } else {
                            shareAppImage();
                        }
                        break;
                    case R.id.more:
                        // "More" and "Privacy policy" need a connection and a link already loaded
                        // into AppConfig; either missing shows the same no-connection toast.
                        if (AppConfig.isOnline(SplashActivity.this) && AppConfig.acLink != null) {
                            openAcLink();
                        } else {
                            Toast.makeText(SplashActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.privacy_policy:
                        if (AppConfig.isOnline(SplashActivity.this) && AppConfig.privacyLink != null) {
                            Intent intent = new Intent(SplashActivity.this, WebActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(SplashActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();

                        }
                        break;
                }
                return true;
            }
        });
        popup.show();//showing popup menu
    }

    /**
     * The receiver copies the stored device token into AppConfig.deviceToken, but only when the
     * "sentTokenToServer" preference is true. Any other broadcast leaves the token unchanged.
     */
    private void registerTokenReceiver() {
        tokenReceiver = new BroadcastReceiver() {
            @SuppressLint("LongLogTag")
            @Override
            public void onReceive(Context context, Intent intent) {
                SharedPreferences sharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(context);
                boolean sentToken = sharedPreferences.getBoolean("sentTokenToServer", false);
                if (sentToken) {
                    AppConfig.deviceToken = sharedPreferences.getString("device_token", null);
                    Log.d("Splash", "onReceive() called with: DEVICE_ID received");

                }
            }
        };
        // Start IntentService to register this application with GCM.
        Intent intent = new Intent(this, RegistrationIntentService.class);
        // The service is started on every loadContent call, independently of whether the receiver
        // is registered yet.
        startService(intent);
    }


    /**
     * Looks up every view the screen uses and makes this activity the click listener for the
     * start, creations, more, ad and menu views.
     */
    private void initViews() {
        bannerLayout = (LinearLayout) findViewById(R.id.banner_layout);
        startLayout = (LinearLayout) findViewById(R.id.llStart);
        myCreationLayout = (LinearLayout) findViewById(R.id.llMyCreation);
        startLayout.setOnClickListener(this);
        myCreationLayout.setOnClickListener(this);
        moreLayout = (LinearLayout) findViewById(R.id.llMore);
        moreLayout.setOnClickListener(this);
        adImage = (ImageView) findViewById(R.id.ivAd);
        adImage.setOnClickListener(this);
        blinkAnimation = AnimationUtils.loadAnimation(this, R.anim.blink);
        menuImage = (ImageView) findViewById(R.id.menu);
        menuImage.setOnClickListener(this);
        appListView = (RecyclerView) findViewById(R.id.rvApplist);
    }

    private void initScreen() {
        // The ad icon and the app list stay hidden until their content has arrived.
        adImage.setVisibility(View.GONE);
        appListView.setVisibility(View.GONE);
    }

    /**
     * One handler for all clickable views, selected by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llMore:
                // Unlike the popup's "More" item, this checks isNetworkAvailable rather than
                // AppConfig.isOnline.
                if (isNetworkAvailable() && AppConfig.acLink != null) {
                    openAcLink();
                } else {
                    Toast.makeText(this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.llMyCreation:
                Intent myCreationIntent = new Intent(this, MyVideoGalleryActivity.class);
                startActivity(myCreationIntent);
                break;
            case R.id.llStart:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // When checkStoragePermissions returns false it has already sent a permission
                    // request, so the toast appears alongside the system dialog. The picker is
                    // then launched from onRequestPermissionsResult once everything is granted.
                    if (checkStoragePermissions()) {
                        PickerOptions options = new PickerOptions();
                        startImagePicker(options);
                    } else {
                        Toast.makeText(getApplicationContext(), "you dont allow to permission of access galllery ", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    PickerOptions options = new PickerOptions();
                    startImagePicker(options);
                }
                break;
            case R.id.menu:
                showPopup(v);
                break;
            case R.id.ivAd:
                // Each guard protects the next: a non-null "true" status, then a non-empty ad
                // list, then a banner URL for the current index. showAdDialog relies on the list
                // check.
                if (AppConfig.adStatus != null && AppConfig.adStatus.matches("true")) {
                    if (AppConfig.adList != null && AppConfig.adList.size() > 0) {
                        if (!AppConfig.adList.get(adIndex).getBannerUrl().matches("")) {
                            showAdDialog();
                        }
                    }
                }
                break;


        }

    }

    private void showSplashLink() {
        // Results come back through onMediaLoaded.
        contentParser.fetchSplashApps(this, "/app_link/pmb_splash");
    }

    private void showExitLink() {
        // Results come back through onCreationsLoaded.
        contentParser.fetchExitApps(this, "/app_link/pmb_exit");
    }


    /**
     * Requests the ad list from serverUrl + "/ads/" + adsAppKey with a new Volley queue on each
     * call. Volley delivers responses on the main thread, so the listener can change view
     * visibility directly. Errors are only logged.
     */
    public void fetchAds(final Context mContext) {
        try {
            RequestQueue requestQueue = Volley.newRequestQueue(mContext);
            String adUrl = AppConfig.serverUrl + "/ads/" + AppConfig.adsAppKey;
            Log.e("url", " " + adUrl);

            // Request the ad list as JSON
            JsonObjectRequest adsRequest = new JsonObjectRequest(Request.Method.GET, adUrl, new JSONObject(),
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            try {

                                Log.e("reponse", response.toString());
                                AppConfig.adStatus = response.getString("status");
                                if (AppConfig.adStatus != null && AppConfig.adStatus.equals("true")) {
                                    // The list is filled only while it is empty, so a second
                                    // response in the same process keeps the existing ads, indices
                                    // and bitmaps.
                                    if (AppConfig.adList.size() <= 0) {
                                        JSONArray jsonArray = response.getJSONArray("data");
                                        AppConfig.adList.clear();
                                        // Each data entry can hold up to six ads under the keys
                                        // ads_link/banner through ads_link5/banner5. A slot is
                                        // kept only when both its link and banner are non-empty
                                        // and the link does not contain this app's package name;
                                        // the banner path is prefixed with bannerBaseUrl. A
                                        // missing key makes getString throw, which the outer catch
                                        // logs, leaving the ads added so far.
                                        for (int i = 0; i < jsonArray.length(); i++) {

                                            if (!jsonArray.getJSONObject(i).getString("ads_link").equals("") && !jsonArray.getJSONObject(i).getString("banner").equals("") && !jsonArray.getJSONObject(i).getString("ads_link").contains(getPackageName())) {
                                                AdItem adItem = new AdItem();
                                                adItem.setLink(jsonArray.getJSONObject(i).getString("ads_link"));
                                                adItem.setName(jsonArray.getJSONObject(i).getString("ads_name"));
                                                adItem.setBannerUrl(AppConfig.bannerBaseUrl + jsonArray.getJSONObject(i).getString("banner"));
                                                AppConfig.adList.add(adItem);
                                            }
                                            if (!jsonArray.getJSONObject(i).getString("ads_link1").equals("") && !jsonArray.getJSONObject(i).getString("banner1").equals("") && !jsonArray.getJSONObject(i).getString("ads_link1").contains(getPackageName())) {
                                                AdItem adItem1 = new AdItem();
                                                adItem1.setLink(jsonArray.getJSONObject(i).getString("ads_link1"));
                                                adItem1.setBannerUrl(AppConfig.bannerBaseUrl + jsonArray.getJSONObject(i).getString("banner1"));
                                                AppConfig.adList.add(adItem1);
                                            }
                                            if (!jsonArray.getJSONObject(i).getString("ads_link2").equals("") && !jsonArray.getJSONObject(i).getString("banner2").equals("") && !jsonArray.getJSONObject(i).getString("ads_link2").contains(getPackageName())) {
                                                AdItem adItem2 = new AdItem();
                                                adItem2.setLink(jsonArray.getJSONObject(i).getString("ads_link2"));
                                                adItem2.setBannerUrl(AppConfig.bannerBaseUrl + jsonArray.getJSONObject(i).getString("banner2"));
                                                AppConfig.adList.add(adItem2);
                                            }
                                            if (!jsonArray.getJSONObject(i).getString("ads_link3").equals("") && !jsonArray.getJSONObject(i).getString("banner3").equals("") && !jsonArray.getJSONObject(i).getString("ads_link3").contains(getPackageName())) {
                                                AdItem adItem3 = new AdItem();
                                                adItem3.setLink(jsonArray.getJSONObject(i).getString("ads_link3"));
                                                adItem3.setBannerUrl(AppConfig.bannerBaseUrl + jsonArray.getJSONObject(i).getString("banner3"));
                                                AppConfig.adList.add(adItem3);
                                            }
                                            if (!jsonArray.getJSONObject(i).getString("ads_link4").equals("") && !jsonArray.getJSONObject(i).getString("banner4").equals("") && !jsonArray.getJSONObject(i).getString("ads_link4").contains(getPackageName())) {
                                                AdItem adItem4 = new AdItem();
                                                adItem4.setLink(jsonArray.getJSONObject(i).getString("ads_link4"));
                                                adItem4.setBannerUrl(AppConfig.bannerBaseUrl + jsonArray.getJSONObject(i).getString("banner4"));
                                                AppConfig.adList.add(adItem4);
                                            }
                                            if (!jsonArray.getJSONObject(i).getString("ads_link5").equals("") && !jsonArray.getJSONObject(i).getString("banner5").equals("") && !jsonArray.getJSONObject(i).getString("ads_link5").contains(getPackageName())) {
                                                AdItem adItem5 = new AdItem();
                                                adItem5.setLink(jsonArray.getJSONObject(i).getString("ads_link5"));
                                                adItem5.setBannerUrl(AppConfig.bannerBaseUrl + jsonArray.getJSONObject(i).getString("banner5"));
                                                AppConfig.adList.add(adItem5);
                                            }

                                        }
                                        // Banners are requested in list order, and each response
                                        // is stored by its position j, so a bitmap always goes
                                        // back to the ad it was requested for.
                                        if (AppConfig.adList != null && AppConfig.adList.size() > 0) {
                                            for (int j = 0; j < AppConfig.adList.size(); j++) {

                                                downloadBanner(AppConfig.adList.get(j).getBannerUrl(), j);
                                            }
                                        }
                                    }

                                    // A status of "true" turns on the blinking ad icon and the
                                    // "more" button; any other status hides both.
                                    if (AppConfig.adStatus != null && AppConfig.adStatus.equals("true")) {
                                        adImage.startAnimation(blinkAnimation);
                                        adImage.setVisibility(View.VISIBLE);
                                        moreLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        adImage.clearAnimation();
                                        adImage.setVisibility(View.GONE);
                                        moreLayout.setVisibility(View.GONE);

                                    }
                                } else {
                                    adImage.clearAnimation();
                                    adImage.setVisibility(View.GONE);
                                    moreLayout.setVisibility(View.GONE);

                                }

                            } catch (Exception e) {
                                e.printStackTrace();

                            }


                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Error", "Error: " + error.getMessage());
                }
            });
            requestQueue.add(adsRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches one banner's raw bytes and decodes them into the AdItem at index. BitmapFactory
     * returns null for bytes it cannot decode, so the item then has no bitmap and showAdDialog
     * falls back to loading the URL with Glide.
     */
    private void downloadBanner(String imageUrl, final int index) {
        // All banner downloads share one request queue. imageRequest is overwritten each time, so it
        // holds only the most recent banner request.
        if (bannerQueue == null)
            bannerQueue = Volley.newRequestQueue(SplashActivity.this, new HurlStack());
        imageRequest = new ByteArrayRequest(Request.Method.GET, imageUrl,
                new Response.Listener<byte[]>() {
                    @Override
                    public void onResponse(byte[] response) {
                        if (response != null) {

                            try {

                                AppConfig.adList.get(index).setBannerBitmap(BitmapFactory.decodeByteArray(response, 0, response.length));

                            } catch (Exception e) {
                                Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE" + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Tag", "Volley error: " + error.getMessage() + ", code: " + error.networkResponse);
            }
        }, null);
        bannerQueue.add(imageRequest);

    }


    /**
     * Offline fallback that reads the JSON saved under "splash1_json". Non-empty "ac_link" and
     * "privacy_link" values overwrite the AppConfig links and empty ones keep the current values.
     * Its "data" array is parsed into the grid, while a missing array or bad JSON is only logged
     * and an empty array leaves the grid hidden.
     */
    private void loadCachedData() {
        String json1 = registrationManager.getString("splash1_json");
        if (!TextUtils.isEmpty(json1)) {
            try {
                JSONObject jsonObject1 = new JSONObject(json1);
                if (jsonObject1.optString("ac_link") != null && !TextUtils.isEmpty(jsonObject1.optString("ac_link")))
                    AppConfig.acLink = jsonObject1.optString("ac_link");
                if (jsonObject1.optString("privacy_link") != null && !TextUtils.isEmpty(jsonObject1.optString("privacy_link")))
                    AppConfig.privacyLink = jsonObject1.optString("privacy_link");
                JSONArray jsonArray = jsonObject1.getJSONArray("data");
                if (jsonArray.length() != 0) {
                    ArrayList<MediaItem> creations = contentParser.parseMediaItems(jsonArray);
                    showMediaList(creations);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each call makes the grid visible and replaces its adapter with a new one for the given list.
     */
    private void showMediaList(ArrayList<MediaItem> creationsList) {
        appListView.setVisibility(View.VISIBLE);
        mediaAdapter = new MediaAdapter(this, creationsList);
        appListView.setAdapter(mediaAdapter);
    }

    private void setupRecyclerView() {
        appListView.setHasFixedSize(true);

        // Lays the promoted apps out three per row.
        GridLayoutManager appsListLayoutManager = new GridLayoutManager(this, 3);
        appListView.setLayoutManager(appsListLayoutManager);
    }

    /**
     * Ignores null or empty results, so an earlier list stays on screen. A non-empty list is
     * cached in AppConfig.splashAppList, which loadContent shows immediately on later calls.
     */
    @Override
    public void onMediaLoaded(ArrayList<MediaItem> mediaItemsList) {
        if (mediaItemsList != null && mediaItemsList.size() > 0) {
            imagesLoaded = true;
            AppConfig.splashAppList = mediaItemsList;
            showMediaList(mediaItemsList);
        }
    }

    /**
     * Only stores the exit list. A non-empty list stops loadContent from fetching it again.
     */
    @Override
    public void onCreationsLoaded(ArrayList<MediaItem> mCreationsList) {
        if (mCreationsList != null && mCreationsList.size() > 0) {
            AppConfig.exitAppList = mCreationsList;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registering BroadcastReceiver
        LocalBroadcastManager.getInstance(this).registerReceiver(tokenReceiver,
                new IntentFilter("registrationComplete"));
        // A new receiver is created on each resume and unregistered in onPause, so registrations
        // stay paired one to one.
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenReceiver);
        super.onPause();
        unregisterReceiver(networkReceiver);
    }

    /**
     * Back does not close the screen directly. It opens Last_activity with request code 2, and
     * this activity finishes only if that screen returns RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(SplashActivity.this, Last_activity.class);
        startActivityForResult(i, 2);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);

        // Only request code 2 with RESULT_OK has an effect here; the picker's code 13 and any
        // cancelled result fall through with no action in this method.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case 2:
                    setResult(RESULT_OK);
                    finish();

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Opens AppConfig.acLink; both callers check that it is non-null first.
     */
    private void openAcLink() {
        Uri marketUri = Uri.parse(AppConfig.acLink);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        try {
            startActivity(marketIntent);
        } catch (
                ActivityNotFoundException
                        e
                )

        {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Writes a bundled drawable as a PNG to "image.png" in the external cache, replacing the
     * previous copy, then offers it with a store-page text through a chooser. Any failure,
     * including the write error rethrown as RuntimeException, is caught by the outer catch, so the
     * share silently does nothing.
     */
    private void shareAppImage() {
        try {
            Bitmap icon = BitmapFactory.decodeResource(this.getResources(),
                    R.drawable.img_1);
            File file = new File(getExternalCacheDir() + "/image.png");
            try {
                FileOutputStream stream = new FileOutputStream(file);
                icon.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.flush();
                stream.close();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" +
                    this.getPackageName());
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            this.startActivity(Intent.createChooser(share, "Share Image using"));
        } catch (Exception ignored) {
            ;
        }

    }

    public void openMarketPage() {
        Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        try {
            startActivity(marketIntent);
        } catch (
                ActivityNotFoundException
                        e
                )

        {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Collects whichever of CAMERA, READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE are missing.
     * If any are missing it requests just those with code 1 and returns false, so a true result
     * means all three were already granted.
     */
    private boolean checkStoragePermissions() {
        // Check whether storage and camera permissions are granted
        int permissionReadStorage = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionWriteStorage = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionReadCamera = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionReadCamera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (permissionReadStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (permissionWriteStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            // Not Having Required Permissions So Ask For Permission
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
            return false;
        } else {
            // Having Required Permissions No need to Ask For Permissions
            return true;
        }
    }

    /**
     * Only request code 1 is handled, and an empty grantResults array, as when the request is
     * interrupted, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("Splash", "Permission callback called-------");
        switch (requestCode) {
            case 1: {

                // Defaults of GRANTED mean a permission left out of this request, because it was
                // already held, still passes the check below. For example, if only CAMERA was
                // requested and granted, all three read as granted.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initialize the map with all permissions
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                // Fill with actual results from user
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // Check for all permissions
                    if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        Log.d("Splash", "sms & location services permission granted");
                        // process the normal flow
                        PickerOptions options = new PickerOptions();
                        startImagePicker(options);
                    } else {
                        Log.d("Splash", "Some permissions are not granted ask again ");
                        // Ask again and explain why the permissions are needed
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                            // The rationale dialog's OK re-runs checkStoragePermissions, which
                            // asks only for what is still missing. Cancel reaches the same
                            // listener but matches no case and does nothing.
                            showConfirmDialog("Storage Permission required for this app", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case Dialog.BUTTON_POSITIVE:
                                            checkStoragePermissions();
                                            break;
                                    }
                                }
                            });
                        }
                        // Permissions can no longer be requested from here
                        else {
                            Toast.makeText(getApplicationContext(), "Go to settings and enable permissions", Toast.LENGTH_LONG)
                                    .show();

                        }
                    }
                }
            }
        }
    }

    /**
     * The options are set statically on ImagePickerActivity before it starts, so they must be set
     * before the launch. The previous selection goes along as the "image_uris" extra, and the
     * result comes back under request code 13.
     */
    private void startImagePicker(PickerOptions options) {
        ImagePickerActivity.setPickerOptions(options);
        Intent galleryIntent = new Intent(getApplicationContext(), ImagePickerActivity.class);
        if (selectedImageUris != null) {
            galleryIntent.putParcelableArrayListExtra("image_uris", selectedImageUris);
        }
        startActivityForResult(galleryIntent, 13);
        onPickerLaunched();

    }

    /**
     * The same listener serves both buttons, so it must tell them apart by the "which" argument.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener listener) {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", listener)
                .setNegativeButton("Cancel", listener)
                .create()
                .show();

    }

    /**
     * Builds the work folder path under AppConfig.rootPath, then passes the app, work and output
     * folder paths relative to the app folder to createAppFolder.
     */
    private void createAppFolders() {
        AppConfig.createDirectory(new File(AppConfig.rootPath + "/" + AppConfig.appFolder + "/" + AppConfig.workFolder));
        AppConfig.createAppFolder(AppConfig.appFolder);
        AppConfig.createAppFolder(AppConfig.appFolder + "/" + AppConfig.workFolder);
        AppConfig.createAppFolder(AppConfig.appFolder + "/" + AppConfig.outputFolder);

    }

    /**
     * Copies the "ffmpeg" asset into the app's data directory only when that file is missing, then
     * always runs chmod 755 so it can be executed. A failed copy is logged and chmod is still
     * attempted. The call waits for chmod to finish before destroying the process.
     */
    public void installFfmpeg() {
        File ffmpeg = new File("/data/data/com.torlero.moviemaker/ffmpeg");
        if (!ffmpeg.exists()) {
            Log.e("in ifalready lb", "");

            try {
                InputStream inputFfmpeg = getAssets().open(ffmpegFiles[0]);

                AssetCopier copier = new AssetCopier(inputFfmpeg, "/data/data/com.torlero.moviemaker/" + ffmpegFiles[0]);
                copier.copy();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        /* END INSTALL*/
        try {
            String cmd = "/system/bin/chmod";
            String request1 = "755";
            String request2 = "/data/data/com.torlero.moviemaker/ffmpeg";
            ProcessBuilder p = new ProcessBuilder(cmd, request1, request2);
            Process p2 = p.start();

            try {
                p2.waitFor();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            p2.destroy();
        } catch (IOException e) {
            /* Process error */
            e.printStackTrace();
        }


    }

}
