package com.torlero.moviemaker.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

/**
 * The app's shared state: the lists and links loaded from the app's server, and where the app keeps
 * its files.
 */
public class AppConfig {

    public static ArrayList<MediaItem> splashAppList = new ArrayList<>();
    public static ArrayList<MediaItem> exitAppList = new ArrayList<>();
    public static ArrayList<AdItem> adList = new ArrayList<>();
    public static String adStatus;
    public static String acLink;
    public static String privacyLink;
    public static String deviceToken;

    /**
     * The app's server. It points at this machine, where stubs/server is served on port 8080.
     */
    public static String serverUrl = "http://localhost:8080";
    public static String adsAppKey = "moviemaker";
    /**
     * The banner names of the ad list are relative to this URL.
     */
    public static String bannerBaseUrl = serverUrl + "/banners/";

    public static String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String appFolder = "MovieMaker";
    public static String workFolder = "work";
    public static String outputFolder = "output";

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static void createDirectory(File directory) {
        if (!directory.exists()) {
            directory.mkdirs();
        }
    }

    public static void createAppFolder(String path) {
        createDirectory(new File(rootPath + "/" + path));
    }
}
