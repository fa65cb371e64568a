package com.torlero.moviemaker.common;

import android.graphics.Bitmap;

/**
 * One ad of the app's own ad list: its link, its name and its banner.
 */
public class AdItem {

    private String link;
    private String name;
    private String bannerUrl;
    private Bitmap bannerBitmap;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public Bitmap getBannerBitmap() {
        return bannerBitmap;
    }

    public void setBannerBitmap(Bitmap bannerBitmap) {
        this.bannerBitmap = bannerBitmap;
    }
}
