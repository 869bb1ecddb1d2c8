/*
 * Checks whether the server's version code is newer than the installed one and, if the user
 * agrees, downloads the update APK and opens the installer. The constructor reads the local
 * version, prepares a progress dialog and starts CheckNewestVersionAsyncTask at once. On the main
 * thread, that task then shows either the update prompt or, if asked, an up-to-date notice.
 * Accepting the prompt starts a worker thread that streams the file to external storage. The main
 * handler then closes the dialog and passes the file to the installer only if its package name and
 * signatures match the installed app.
 */
package com.lorrivex.smartshow.apkupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.lorrivex.smartshow.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class ApkUpdateComm {
	
	/**
	 * The server base comes from the smartshow.server system property or a default, and both URLs
	 * below are built from it once, when the class loads.
	 */
	private static String YUMINGIP = System.getProperty("smartshow.server", "http://apk.update-server.example");
	/**
	 * 总服务器的url地址
	 */
	public static String APKSERVERURL = YUMINGIP + "/index.php";

	private Activity mActivity;
	private String mVerName = null;
	private int mVerCode;
	/**
	 * Stays -1 if the package lookup fails, so any non-negative server code then counts as newer.
	 */
	private int localVerCode = -1;
	private String localVerName = null;
	//更新文件地址
	private static final String UPDATESOFTADDRESS = YUMINGIP
			+ "/update_pakage/smart-show.apk";
	private String m_appNameStr = "smart-show.apk";
	/**
	 * Created in the constructor, so runnables posted to it run on the thread that built this
	 * object.
	 */
	Handler m_mainHandler;
	ProgressDialog m_progressDlg;
	/**
	 * When false, finding no newer version shows nothing at all.
	 */
	private boolean mIsShowNew = false;

	/**
	 * \param verName 服务器版本的versionName
	 */
	public ApkUpdateComm(Activity act, String verName,int verCode,boolean isShowNew) {
		this.mActivity = act;
		this.mVerName = verName;
		this.mVerCode = verCode;
		this.mIsShowNew = isShowNew;

		getVerCode(mActivity.getApplicationContext());
		getVerName(mActivity.getApplicationContext());

		m_mainHandler = new Handler();
		m_progressDlg = new ProgressDialog(mActivity);
		m_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		m_progressDlg.setIndeterminate(false);

		// Building the object is the whole trigger: the check begins at once, with no further call
		// needed.
		new CheckNewestVersionAsyncTask().execute();	
	}

	public class CheckNewestVersionAsyncTask extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected Boolean doInBackground(Void... params) {
			// Only version codes are compared, for example server 12 against local 11 gives true
			// and the prompt, while 11 against 11 gives false.
			if (mVerCode > localVerCode) {
				return true;
			} else {
				return false;
			}
		}
		
		protected void onPreExecute() {
			super.onPreExecute();
		};
		
		protected void onPostExecute(Boolean result) {
			if (result) {
				doNewVersionUpdate();// 更新版本
			}else{
				if (mIsShowNew)
					notNewVersionDlgShow();// 提示当前为最新版本
			}
			super.onPostExecute(result);
		}
		
	}
	/**
	 * 获取当前客户端版本信息
	 */
	public void getVerCode(Context context) {
		try {
			localVerCode = context.getPackageManager().getPackageInfo("com.lorrivex.smartshow",
							0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("msg", e.getMessage());
		}
	}
	public void getVerName(Context context) {
		try {
			localVerName = context.getPackageManager().getPackageInfo("com.lorrivex.smartshow",
							0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("msg", e.getMessage());
		}
	}
	/**
	 * 更新版本被创建，所以需要更新版本
	 */
	private void doNewVersionUpdate() {
		int verCode = this.localVerCode;
		String verName = this.localVerName;
		StringBuffer sb = new StringBuffer();
		sb.append(mActivity.getString(R.string.dangqianbanb)); 
		sb.append(verName);
		sb.append(" Code:");
		sb.append(verCode);
		sb.append(mActivity.getString(R.string.faxianxinbanben));
		sb.append(mVerName);
		sb.append(" Code:");
		sb.append(mVerCode);
		sb.append(mActivity.getString(R.string.shifougengxin));
		AlertDialog dlg = new AlertDialog.Builder(mActivity)
				.setTitle(mActivity.getString(R.string.ruanjiangegnx))
				.setMessage(sb.toString())
				// 设置内容
				.setPositiveButton(mActivity.getString(R.string.gengxin),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// 更新
								m_progressDlg.setTitle(mActivity.getString(R.string.zhengzaixiaz));
								m_progressDlg.setMessage(mActivity.getString(R.string.qingshaohou));
								downFile();
							}
						})
				.setNegativeButton(mActivity.getString(R.string.zhanbugegnx),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// 暂不更新
								SharedPreferences noShowUpdate = mActivity.getSharedPreferences("sclead", Activity.MODE_PRIVATE);
		                        SharedPreferences.Editor noShowUpdateEdit=noShowUpdate.edit();
		                        //指示不再提示更新
		                        noShowUpdateEdit.putBoolean("noShowUpdate", true);
		                        noShowUpdateEdit.commit();
								dialog.dismiss();
							}
						}).create();// 创建
		// 显示对话框
		dlg.show();
	}

	/**
	 * 当期版本就是最新版本，点击版本更新按钮
	 */
	private void notNewVersionDlgShow() {
		String verName = mActivity.getString(R.string.yijingshizuixin);
		StringBuffer sb = new StringBuffer();
		sb.append(verName);
		AlertDialog dlg = new AlertDialog.Builder(mActivity)
				.setTitle(mActivity.getString(R.string.ruanjiangegnx))
				.setMessage(sb.toString())
				.setPositiveButton(mActivity.getString(R.string.smartqdok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();// 创建
		// 显示对话框
		dlg.show();
	}
	// apk文件下载中
	private void downFile() {
		m_progressDlg.show();

		new Thread()
		{
			public void run()
			{
				InputStream is = null;
				FileOutputStream fileOutputStream = null;
				try {
					URL url = new URL(UPDATESOFTADDRESS);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					// Returns -1 when the server sends no length, and the progress updates below
					// are then skipped.
					int fileSize = conn.getContentLength();
					m_progressDlg.setMax(fileSize);

					is = conn.getInputStream();
					if(is != null)
					{
						//apk文件存放在外部存储根目录
						//新建文件
						File file = new File(Environment.getExternalStorageDirectory(), m_appNameStr);
						fileOutputStream = new FileOutputStream(file);
						//将文件读入到is流中，再将is流写到本地
						byte[] buf = new byte[1024];
						int ch = -1;
						int count = 0;
						// Copies in 1 KB chunks and count keeps the running byte total, so a
						// 3000-byte body reports 1024, 2048, then 3000.
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							count += ch;
							if(fileSize > 0)
							{
								m_progressDlg.setProgress(count);
							}
						}
					}
					fileOutputStream.flush();
					if (fileOutputStream != null)
					{
						fileOutputStream.close();
					}
					// Installation is handed to the main handler, because dialogs and
					// startActivity belong on the main thread.
					down();
				} catch (IOException e) {
					e.printStackTrace();
					// On a read or connect failure the dialog is cancelled, no install is
					// attempted, and any partly written file stays on disk.
					m_mainHandler.post(new Runnable() {
						public void run() {
							m_progressDlg.cancel();
						}
					});
				}
			}
		}.start();
	}
	// 取消下载对话框显示
	private void down() {
		m_mainHandler.post(new Runnable() {
			public void run() {
				m_progressDlg.cancel();
				update();
			}
		});

	}
	// 安装
	private void update() {
		File apkFile = new File(Environment.getExternalStorageDirectory(), m_appNameStr);
		// A file that fails the package-and-signature check is deleted and nothing is shown to the
		// user.
		if (!isSignedAsInstalledApp(apkFile)) {
			apkFile.delete();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		mActivity.startActivity(intent);
	}
	// 校验安装包的包名和签名与当前应用一致
	private boolean isSignedAsInstalledApp(File apkFile) {
		try {
			PackageManager pm = mActivity.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo("com.lorrivex.smartshow", PackageManager.GET_SIGNATURES);
			// Passes only if the archive parses, carries at least one signature, has this exact
			// package name, and has a signature array equal, element by element and in order, to
			// the installed app's.
			return archive != null && archive.signatures != null && archive.signatures.length > 0
					&& "com.lorrivex.smartshow".equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("msg", e.getMessage());
			return false;
		}
	}
}
