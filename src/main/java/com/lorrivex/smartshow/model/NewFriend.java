/*
 * Plain bean for one friend request row as bound by NewFriendListAdapter, holding a nickname,
 * auth_id, picture URL and friend_type.
 */
package com.lorrivex.smartshow.model;

public class NewFriend {
  private String nick_name;
  private String auth_id;
  private String picture_url;
  /**
   * The adapter compares this to "apply" to hide the refuse and agree buttons, so it must be
   * non-null there.
   */
  private String friend_type;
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
public String getFriend_type() {
	return friend_type;
}
public void setFriend_type(String friend_type) {
	this.friend_type = friend_type;
}
  
}
