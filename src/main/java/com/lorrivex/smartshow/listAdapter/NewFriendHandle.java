/*
 * Receives a request's auth_id with the action "refuse" or "accept" from the adapter.
 */
package com.lorrivex.smartshow.listAdapter;

public interface NewFriendHandle {
	void refuseOrAgree(String auth_id,String action);
}
