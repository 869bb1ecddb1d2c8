/*
 * Callback interface with two hooks: one to refresh the list view and one named updateRedD.
 */
package com.lorrivex.smartshow.utils;

public interface UpdateFriendListView {
	void updateListView();

	void updateRedD();
}
