/*
 * Holds the login state in static fields mirrored to stored keys through s. Each read returns the
 * in-memory value when set and falls back to the stored one otherwise. saves writes both copies at
 * once. The three clear methods wipe progressively more: clear keeps the name and the stored
 * password, clearUser also drops the stored password, and clearAll also drops the name.
 */
package com.lorrivex.smartshow.sharedll;

public class ShareUser {
	// 简单包含一些基本的用户数据，当前状态等
	private static boolean mUserLogined = false;
	private static boolean mIsRememberPw = false;
	private static String mUserName = null;
	private static String mUserID = null;
	private static String mUserPass = null;
	private static String mUserPassEx = null;
	private static long mUserLoginTick = 0;

	// 退出用
	public static void clear() {
		mUserLogined = false;
		// Nulling the field makes readUserPass fall back to the stored password, which this method
		// keeps.
		mUserPass = null;
		mUserPassEx = null;
		mUserLoginTick = 0;

		s.saveStr("UserPassEx", ""); // 清理扩展信息，保持原密码
		s.saveBool("UserLogined", false);
	}

	public static void clearUser() {
		mUserLogined = false;
		mUserPass = null;
		mUserPassEx = null;
		mUserLoginTick = 0;
		s.saveStr("UserPass", "");
		s.saveStr("UserPassEx", "");
		s.saveBool("UserLogined", false);
	}

	public static void clearAll() {
		mUserLogined = false;
		mUserName = null;
		mUserPass = null;
		mUserPassEx = null;
		mUserLoginTick = 0;
		s.saveStr("UserName", "");
		s.saveStr("UserPass", "");
		s.saveStr("UserPassEx", "");
		s.saveBool("UserLogined", false);
	}

	public static boolean isLogined() {
		// A false field is not final: a stored true from an earlier run still reports logged in.
		if (mUserLogined)
			return true;
		return s.readBool("UserLogined", false);
	}

	public static boolean isRememberPw() {
		if (mIsRememberPw)
			return true;
		return s.readBool("UserIsRememberPw", false);
	}

	public static void savaIsRememberPw(boolean isRememberPw) {
		mIsRememberPw = isRememberPw;
		s.saveBool("UserIsRememberPw", isRememberPw);
	}

	public static boolean isFirstEnterFriend() {
		return s.readBool("IsFirstEnterFriend ", false);
	}

	public static String readUserName() {
		if (mUserName != null)
			return mUserName;
		return s.readStr("UserName", "");
	}

	public static String readUserID() {
		if (mUserID != null)
			return mUserID;
		return s.readStr("UserID", "");
	}

	public static void cleanUserID() {
		// Setting an empty string rather than null keeps readUserID on the in-memory value instead
		// of the stored key.
		mUserID = "";
		s.saveStr("UserID", "");
	}

	public static String readUserPass() {
		if (mUserPass != null)
			return mUserPass;
		return s.readStr("UserPass", "");
	}

	public static void saveUserPass(String sUserPass) {
		mUserPass = sUserPass;
		s.saveStr("UserPass", sUserPass);
	}

	public static void cleanUserPass() {
		mUserPass = "";
		s.saveStr("UserPass", "");
	}

	public static void saves(String sUserName, String sUserID,
			String sUserPass, String sUserPassEx) {
		// Nothing is recorded unless s.isEmpty is false for both name and password; the ID and the
		// extra value are saved as given, even if empty.
		if (!s.isEmpty(sUserName) && !s.isEmpty(sUserPass)) {
			mUserLogined = true;
			mUserName = sUserName;
			mUserID = sUserID;
			mUserPass = sUserPass;
			mUserPassEx = sUserPassEx;
			// The login time is in seconds from ShareTime.getTick_Time, not uptime milliseconds.
			mUserLoginTick = ShareTime.getTick_Time();
			s.saveBool("UserLogined", true);
			s.saveStr("UserName", sUserName);
			s.saveStr("UserID", sUserID);
			s.saveStr("UserPass", sUserPass);
			s.saveStr("UserPassEx", sUserPassEx);
			s.saveLong("UserLoginTick", mUserLoginTick);
		}
	}
}
