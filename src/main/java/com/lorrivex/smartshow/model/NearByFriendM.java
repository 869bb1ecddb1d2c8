/*
 * Plain bean for a nearby user, holding auth_id, name, image URL and distance, all as strings.
 */
package com.lorrivex.smartshow.model;

public class NearByFriendM {
	private String auth_id;
	private String friend_name;
    private String friend_img_url;
    /**
     * Distance is held as text, so any parsing or unit formatting falls to the code that sets or
     * reads it.
     */
    private String friend_km;
	public String getAuth_id() {
		return auth_id;
	}
	public void setAuth_id(String auth_id) {
		this.auth_id = auth_id;
	}
	public String getFriend_name() {
		return friend_name;
	}
	public void setFriend_name(String friend_name) {
		this.friend_name = friend_name;
	}
	public String getFriend_img_url() {
		return friend_img_url;
	}
	public void setFriend_img_url(String friend_img_url) {
		this.friend_img_url = friend_img_url;
	}
	public String getFriend_km() {
		return friend_km;
	}
	public void setFriend_km(String friend_km) {
		this.friend_km = friend_km;
	}
    
   
}
