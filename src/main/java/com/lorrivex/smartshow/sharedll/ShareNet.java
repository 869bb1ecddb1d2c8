/*
 * Answers network questions and opens the system Wi-Fi screens. Reachability comes from
 * ConnectivityManager's active network, and isNetConnected caches that answer in two static fields
 * stamped with ShareTime.getTick uptime. The Wi-Fi helpers require isWifiConnected first, then
 * read the current WifiInfo. getWifiType matches that connection against the saved configurations
 * to classify its security.
 */
package com.lorrivex.smartshow.sharedll;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.util.Iterator;
import java.util.List;

public class ShareNet {

	// 百度地址
	private static final String PingUrl1 = "www.baidu.com";
	// 腾讯地址
	private static final String PingUrl2 = "www.qq.com";
	// 谷歌地址
	private static final String PingUrl3 = "www.google.com";

	/**
	 * Last probed result and the uptime in ms it was taken at; a tick of 0 means no probe has run
	 * yet, which disables the one-minute negative cache.
	 */
	private static boolean mIsNetConnected = false;
	private static long mIsConnectTick = 0;

	/*********************************************************************************/

	/** 关于WIFI,WEB相关 */

	public static void openWifiUI() {
		openWifiUI(s.lastContext);
	}

	// 显示WIFI列表
	public static void openWifiUI(final Context context) {
		// Any failure launching the explicit picker, such as a missing component, falls back to
		// the generic settings screens.
		try {
			Intent aIntent = new Intent();
			final ComponentName cp = new ComponentName("com.android.settings",
					"com.android.settings.wifi.WifiPickerActivity");
			aIntent.setComponent(cp);
			s.lastActivity.startActivityForResult(aIntent, 100);
		} catch (Exception e) {
			openWifiUI_Normal(context);
		}
	}

	// 显示WIFI列表
	public static void openWifiUI_Normal(final Context context) {
		// API 11 and later get the Wi-Fi settings action; older releases get the wireless settings
		// screen.
		if (android.os.Build.VERSION.SDK_INT > 10) {
			// 3.0以上打开WIFI设置界面
			context.startActivity(new Intent(
					android.provider.Settings.ACTION_WIFI_SETTINGS));
		} else {
			context.startActivity(new Intent(
					android.provider.Settings.ACTION_WIRELESS_SETTINGS));
		}
	}

	// 是否连接WIFI
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager mConnectivityManager = null;
		NetworkInfo mWiFiNetworkInfo = null;
		if (context != null) {
			mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			mWiFiNetworkInfo = mConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mWiFiNetworkInfo != null) {
				// Wi-Fi must be both available and CONNECTED, so a connecting or suspended link
				// counts as not connected.
				return (mWiFiNetworkInfo.isAvailable() && mWiFiNetworkInfo
						.getState() == NetworkInfo.State.CONNECTED);
			}
		}
		return false;
	}

	// 判断网络是否连接
	public static boolean isNetConnected(Context context) {
		// 必须先判断连接后再设置
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		boolean needSetNet = false;
		if (mNetworkInfo != null) {
			needSetNet = mNetworkInfo.isAvailable();
		}
		// Without an available active network this returns false and leaves the cached result and
		// tick untouched.
		if (needSetNet) {
			// 五分钟内
			if (mIsNetConnected
					&& ShareTime.getTick() - mIsConnectTick < 1000 * 60 * 5) {
				// A positive result is reused for 300000 ms: probed true at tick 1000000, a call
				// at tick 1200000 differs by 200000 and returns true without probing.
				return true;
			}
			// 1分钟内
			if (!mIsNetConnected && mIsConnectTick != 0
					&& ShareTime.getTick() - mIsConnectTick < 1000 * 60) {
				// A negative result is reused only for 60000 ms, so false at tick 1000000 stays
				// false until tick 1060000, after which the next call probes again.
				return false;
			}
			mIsNetConnected = isNetConnectedEx(context);
			mIsConnectTick = ShareTime.getTick();
			return mIsNetConnected;
		}
		return false;
	}

	// 是否可以联网
	public static boolean isNetLinked(Context context) {
		// 必须先判断连接后再设置
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			return mNetworkInfo.isAvailable();
		}
		return false;
	}

	public static boolean isNetConnectedEx(Context context) {

		return isNetLinked(context);
	}

	// 通过SSID得到wifi名字
	public static String getWifiName(Context context) {
		String sWifiName = "";
		if (context != null) {
			if (isWifiConnected(context)) {// 在连接
				WifiManager wifiManager = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				sWifiName = wifiInfo.getSSID();

				// 去掉SSID两端的引号
				if (Share.isHas(sWifiName)
						&& sWifiName.substring(0, 1).equals("\"")
						&& sWifiName.substring(sWifiName.length() - 1).equals(
								"\""))
					sWifiName = sWifiName.substring(1, sWifiName.length() - 1);
				// Quotes are removed only when both the first and last characters are a double
				// quote, so a quoted "Home" becomes Home while an unquoted name is returned
				// unchanged.
				return sWifiName;
			} else {
				// Not being on Wi-Fi gives the localized unconnected text; a null context gives
				// the empty string instead.
				sWifiName = Share.isCN ? "未连接" : "unconnected";
				return sWifiName;
			}
		}
		return sWifiName;
	}

	public enum WifiType {
		WPA_EAP, WPA_PSK, WEP, PassNone, Error
	};

	// 得到当前连接WIFI的加密方式
	public static WifiType getWifiType(Context context) {
		if (isWifiConnected(context)) {// 在连接
			WifiManager mWifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo nowWifiInfo = mWifiManager
					.getConnectionInfo(); // 获取当前连接的WIFI信息
			String sNowWifiName = nowWifiInfo.getSSID().replace("\"", "");

			// 从已保存的WIFI配置里查询当前连接的WIFI名，并得到它的加密方式。
			List<WifiConfiguration> wifiConfigList = mWifiManager
					.getConfiguredNetworks();
			for (WifiConfiguration aConfig : wifiConfigList) {
				String aWifiName = aConfig.SSID;
				aWifiName = aWifiName.replace("\"", ""); // 去掉SSID两端的引号
				// A saved configuration matches only if both its networkId and its quote-stripped
				// SSID equal the current connection's, so a same-named network saved under another
				// id is skipped.
				if (aConfig.networkId == nowWifiInfo.getNetworkId()
						&& aWifiName.equals(sNowWifiName)) {
					// The checks run in a fixed order: PSK wins over EAP, and IEEE8021X is also
					// reported as WPA_EAP. With none of these set, a non-null first WEP key means
					// WEP; otherwise the network counts as open.
					if (aConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
						return WifiType.WPA_PSK; // PSK加密
					} else if (aConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)) {
						return WifiType.WPA_EAP; // EAP加密需要输入用户名
					} else if (aConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
						return WifiType.WPA_EAP; // EAP加密需要输入用户名
					} else {
						if (aConfig.wepKeys[0] != null) {
							return WifiType.WEP; // 如果有密码。
						} else {
							return WifiType.PassNone;
						}

					}
				}

			}
		}
		return WifiType.Error; // 没连接WIFI或未找到对应配置
	}

}
