/*
 * Holds one friend as text fields plus an integer row id. Every field except _id has both a getter
 * and a setter, and _id can only be set, so the local row id goes in but cannot be read back
 * through this class.
 */
package com.lorrivex.smartshow.model;

/**
 * Friend record of the old screens: search results and the local "friend" table.
 */
public class Friend {
    /**
     * Stays 0 when set_id is never called.
     */
    private int _id;
    private String nick_name;
    private String auth_id;
    private String picture_url;
    private String phone;
    private String address;
    /**
     * sync is kept as text; which values it takes is up to the code that sets it, and nothing here
     * checks it.
     */
    private String sync;
    private String remark;

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getAuth_id() {
        return auth_id;
    }

    public void setAuth_id(String auth_id) {
        this.auth_id = auth_id;
    }

    public String getPicture_url() {
        return picture_url;
    }

    public void setPicture_url(String picture_url) {
        this.picture_url = picture_url;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSync() {
        return sync;
    }

    public void setSync(String sync) {
        this.sync = sync;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
