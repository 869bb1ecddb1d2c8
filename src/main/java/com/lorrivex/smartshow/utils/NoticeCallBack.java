/*
 * Callback contract for friend actions, each identified by the friend's mobile number.
 */
package com.lorrivex.smartshow.utils;

public interface NoticeCallBack {

    void agreeBeComeToFriend(String mobile);
    void noticeFriendToDrink(String mobile);
    void deleteFriend(String mobile);

}
