/*
 * Serializable holder of a user's mobile, name and drunk amount in public fields.
 */
package com.lorrivex.smartshow.model;

import java.io.Serializable;

public class FriendDrankData implements Serializable {
    public FriendDrankData() {
    }

    public String userMobile = "";
    public String userName = "";
    public int drankValue = 0;
}
