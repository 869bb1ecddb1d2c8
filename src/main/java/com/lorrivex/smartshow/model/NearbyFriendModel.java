/*
 * Holds one radar search hit as eight text fields, each with a getter and setter and no
 * conversion. Age and distance stay strings, so callers that sort or compare them have to parse
 * them first.
 */
package com.lorrivex.smartshow.model;

/**
 * Nearby user found by the radar search. All values are text; accepted is "1" for a friend.
 */
public class NearbyFriendModel {
    private String mobile;
    private String photo;
    private String name;
    private String sex;
    private String age;
    /**
     * Compare with equals against "1"; null, before the setter runs, and any other text both mean
     * not a friend.
     */
    private String accepted;
    /**
     * Distance arrives as text; this class fixes no unit or format for it.
     */
    private String distance;
    private String signature;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAccepted() {
        return accepted;
    }

    public void setAccepted(String accepted) {
        this.accepted = accepted;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
