/*
 * Holds one home-grid function as text fields plus an authorisation flag, all filled through
 * setters. Only the title, picture URL, link URL, device type and flag have getters; the product
 * id, function number and the three colours can only be written here.
 */
package com.lorrivex.smartshow.model;

/**
 * Smart-device function of the home grid (Home/Index/get_function): what its cell shows and the
 * page it opens.
 */
public class Device {
    private String title;
    private String product_id;
    private String function_num;
    private String picture_url;
    private String font_color;
    private String background_color;
    private String link_url;
    private String browser_color;
    /**
     * device_type is free text; nothing in this class limits the values it takes.
     */
    private String device_type;
    /**
     * Defaults to false until setIs_auth is called, so a Device filled without that call counts as
     * not authorised.
     */
    private boolean is_auth;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setFunction_num(String function_num) {
        this.function_num = function_num;
    }

    public String getPicture_url() {
        return picture_url;
    }

    public void setPicture_url(String picture_url) {
        this.picture_url = picture_url;
    }

    public void setFont_color(String font_color) {
        this.font_color = font_color;
    }

    public void setBackground_color(String background_color) {
        this.background_color = background_color;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public void setBrowser_color(String browser_color) {
        this.browser_color = browser_color;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public boolean is_auth() {
        return is_auth;
    }

    public void setIs_auth(boolean is_auth) {
        this.is_auth = is_auth;
    }
}
