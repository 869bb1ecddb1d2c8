/*
 * Single-method callback interface whose implementers set up a view from a who string.
 */
package com.lorrivex.smartshow.utils;

public interface SocketBackSetView {
	void setViewFromBack(String who);
}
