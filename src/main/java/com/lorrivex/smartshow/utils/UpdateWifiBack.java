/*
 * Single-method callback that implementers use to refresh their Wi-Fi view.
 */
package com.lorrivex.smartshow.utils;

/**
 * 调用Wi-Fi列表的接口
 */
public interface UpdateWifiBack{
	void updateWifiView();
}
