/*
 * Pairs a caption with a picture URL, both fixed by the constructor; there are no setters, and
 * only the picture URL can be read back.
 */
package com.lorrivex.smartshow.model;

/**
 * One page of the home banner: a caption and the URL of its picture.
 */
public class BannerItem {
    private String title;
    private String imageUrl;

    public BannerItem(String title, String imageUrl) {
        this.title = title;
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
