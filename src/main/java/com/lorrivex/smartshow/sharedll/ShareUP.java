/*
 * Checks for a newer app build through the Pgyer update SDK and offers to download it.
 * CheckUP_SilentAuto runs at most once per process, loading the cached version code and name
 * before a silent check. The silent and normal entry points differ only in whether the offline and
 * no-update outcomes raise an alert. When the server build is newer, its code and name are saved
 * before the user is asked.
 */
package com.lorrivex.smartshow.sharedll;

import android.content.DialogInterface;

import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;

public class ShareUP {

	private static String TAG = "ShareUP";

	private static boolean HasCheckedAPP = false;
	public static String NewAPPVersionCode;
	public static String NewAPPVersionName;

	// 只检测一次，先读取本地缓存的版本信息
	public static void CheckUP_SilentAuto(final ShareContext t) {

		if (!HasCheckedAPP) {
			// The flag is set before checking, so an offline or failed first check is never
			// retried by this method.
			HasCheckedAPP = true;
			NewAPPVersionCode = s.readStr("UpVersionCode", "");
			NewAPPVersionName = s.readStr("UpVersionName", "");
			CheckUP_SilentPGY(t);
		}
	}

	public static void CheckUP_SilentPGY(final ShareContext t) {
		CheckUP_PGY(t, true);
	}

	public static void CheckUP_NormalPGY(final ShareContext t) {
		CheckUP_PGY(t, false);
	}

	private static void CheckUP_PGY(final ShareContext t,
			final boolean isSilent) {
		if (!t.isNetConnected()) {
			if (!isSilent) {
				t.alert(ShareContext.isCN ? "未连接网络，请先联网！" : "Please first connect to the internet!");
			}
		} else {
			PgyUpdateManager.register(t.getActivity(),
					new UpdateManagerListener() {

						@Override
						public void onUpdateAvailable(String result) {

							// 将新版本信息封装到AppBean中
							final AppBean appBean = getAppBeanFromString(result);
							// The server's code is kept here even when it is not newer; only the
							// name and the saved values wait for the comparison below.
							NewAPPVersionCode = appBean.getVersionCode();
							int iNewAppVersionCode = s
									.strToInt(NewAPPVersionCode);
							int iApkVersionCode = ShareApp.getLocalVisionCode();
							// A local code of 0 or less never prompts. With local 12, server "13"
							// prompts, while server "12" falls to the else branch.
							if (iApkVersionCode > 0
									&& iNewAppVersionCode > iApkVersionCode) {
								NewAPPVersionName = appBean.getVersionName();
								t.saveStr("UpVersionCode", NewAPPVersionCode);
								t.saveStr("UpVersionName", NewAPPVersionName);
								t.alertAsk(
										ShareContext.isCN ? "检测到新版APP是否更新?"
												: "Discover a new version of the APP,Update?",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												UpdateManagerListener.startDownloadTask(
														t.getActivity(),
														appBean.getDownloadURL());
											}
										});
							} else {
								if (!isSilent)
									t.alert(ShareContext.isCN ? "没有检测到新版本APP!"
											: "You already have the latest version of APP.");
							}
						}

						@Override
						public void onNoUpdateAvailable() {
							if (!isSilent)
								t.alert(ShareContext.isCN ? "没有检测到新版本APP!"
										: "You already have the latest version of APP.");
						}
					});
		}
	}

}
