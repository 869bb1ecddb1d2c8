/*
 * Holds one home banner record as text fields filled by setters; only the picture URL and the link
 * URL can be read back, while the number and title can only be written.
 */
package com.lorrivex.smartshow.model;

/**
 * Home banner record from Home/Index/get_banner.
 */
public class Banner {
    private String picture_num;
    private String picture_url;
    private String title;
    /**
     * Target address of the banner, read back through getUrl.
     */
    private String url;

    public void setPicture_num(String picture_num) {
        this.picture_num = picture_num;
    }

    public String getPicture_url() {
        return picture_url;
    }

    public void setPicture_url(String picture_url) {
        this.picture_url = picture_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
