/*
 * Immutable value for one app entry; ContentParser fills it from app_name, app_link and app_icon,
 * using an empty string for any missing key.
 */
package com.torlero.moviemaker.common;

/**
 * One app of a list from the app's server.
 */
public class MediaItem {

    private final String name;
    private final String link;
    private final String iconUrl;

    public MediaItem(String name, String link, String iconUrl) {
        this.name = name;
        this.link = link;
        this.iconUrl = iconUrl;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
