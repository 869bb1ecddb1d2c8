/*
 * Holds a user profile as twelve text fields, each with a matching getter and setter and no
 * validation or conversion. Height, weight and birthday are strings as well, so any arithmetic or
 * date handling needs parsing by the caller.
 */
package com.lorrivex.smartshow.model;

/**
 * User profile of the old screens, saved to the local store by CommonUitls.saveUserInfoToLocal.
 */
public class UserInfo {
    /**
     * The phone has a setter like every other field, so nothing in this class keeps it fixed once
     * the profile is saved.
     */
    private String phone;
    private String nick_name;
    private String picture_url;
    private String auth_id;
    /**
     * sex is free text; the values it takes are decided by the callers.
     */
    private String sex;
    private String email;
    private String birthday;
    private String height;
    private String weight;
    private String signature;
    private String address;
    /**
     * A single string, not a collection; whatever separator or format it holds is set by the code
     * that fills it.
     */
    private String device_list;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getPicture_url() {
        return picture_url;
    }

    public void setPicture_url(String picture_url) {
        this.picture_url = picture_url;
    }

    public String getAuth_id() {
        return auth_id;
    }

    public void setAuth_id(String auth_id) {
        this.auth_id = auth_id;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDevice_list() {
        return device_list;
    }

    public void setDevice_list(String device_list) {
        this.device_list = device_list;
    }
}
