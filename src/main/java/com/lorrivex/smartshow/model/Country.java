/*
 * Plain holder for one country entry: its name, flag image URL and dialling code are text values
 * passed through matching getters and setters with no checks or conversion.
 */
package com.lorrivex.smartshow.model;

/**
 * Country of the phone-number picker: its name, flag image URL and dialling code.
 */
public class Country {
    private String countryName;
    private String img;
    private String nationcode;

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getNationcode() {
        return nationcode;
    }

    public void setNationcode(String nationcode) {
        this.nationcode = nationcode;
    }
}
