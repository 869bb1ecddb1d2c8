/*
 * Runs the login screen: on creation, if a login flag and stored credentials pass the checks, it
 * goes straight to TabMain; otherwise it starts a silent update check and wires the login,
 * forgot-password and register buttons. A login validates the input, shows a progress dialog with
 * a timeout alert and calls ShareXMPP.login. When the login succeeds, it saves the credentials and
 * replaces this screen with TabMain.
 */
package com.lorrivex.smartshow;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lorrivex.smartshow.sharedll.Share;
import com.lorrivex.smartshow.sharedll.ShareBaseActivity;
import com.lorrivex.smartshow.sharedll.ShareContext;
import com.lorrivex.smartshow.sharedll.ShareUP;
import com.lorrivex.smartshow.sharedll.ShareUser;
import com.lorrivex.smartshow.sharedll.s;

public class Login_Login extends ShareBaseActivity {
	private EditText txtUserName;
	private EditText txtUserPass;
	
	/**
	 * Ties showProgressDig and hideProgressDig to the same dialog.
	 */
	private final int mLoginProgressTag = 123;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setAppCheckUpCancel();
		setContentView(R.layout.login_login);
		t.checkNet();
		// 已经登录过则自动登录
		String sUserName = ShareUser.readUserName();
		String sUserPass = ShareUser.readUserPass();
		// Auto-login needs the logined flag and both stored values to pass the s.isHas check;
		// otherwise the form is set up.
		if (ShareUser.isLogined() && s.isHas(sUserName)
				&& s.isHas(sUserPass)) {
			t.startActivityAndThisFinish(TabMain.class);
		} else {
			ShareUP.CheckUP_SilentAuto(t);
			txtUserName = t.findEditText(R.id.txtDeviceName);
			txtUserPass = t.findEditText(R.id.txtUserPass);
			// 登陆
			t.findImageButton_AutoBack(R.id.btnLogin, new View.OnClickListener() {
				public void onClick(View v) {
					// Checks run in order (network, empty phone, phone format, empty password),
					// and the first failure shows a tip, focuses the field and returns.
					if (t.checkNet()) {
						String sUserName = t.getEditTextTrimText(txtUserName);
						String sUserPass = t.getEditTextTrimText(txtUserPass);
						if (Share.isEmpty(sUserName)) {
							t.tip("请输入手机号码!");
							txtUserName.requestFocus();
							return;
						} else {
							if (!Share.isTypePhone(sUserName)) {
								t.tip("手机号码格式不正确!");
								txtUserName.requestFocus();
								return;
							}
						}
						if (Share.isEmpty(sUserPass)) {
							t.tip("请输入用户密码!");
							txtUserPass.requestFocus();
							return;
						}
						userLogin(sUserName, sUserPass);
					}
				}
			});
			// 忘记密码
			t.findButton_AutoBack(R.id.btnForgot, new View.OnClickListener() {
				public void onClick(View v) {
					// The same activity serves both buttons; the boolean extra is false for
					// forgot-password and true for registration.
					t.startActivity(Login_Register.class,
							"ActivityRegister", false);
				}
			});
			// 立即注册
			t.findButton_AutoBack(R.id.btnRegister, new View.OnClickListener() {
				public void onClick(View v) {
					t.startActivity(Login_Register.class,
							"ActivityRegister", true);
				}
			});
		}
	}

	public void userLogin(final String sUserName, final String sUserPass) {

		// 超时后提示
		t.showProgressDig(mLoginProgressTag, "登录中，请稍候...", 30, new Runnable() {
			public void run() {
				t.alert("登陆超时!");
			}
		});
		// The progress dialog is hidden on every result; a failed login does nothing more here.
		ShareXMPP.login(t, sUserName, sUserPass, new ShareXMPP.loginEvent() {
			public void onResult(boolean isSuccess, int iRet, String sRet,
					String sUserID, String sUserPassEx) {
				t.hideProgressDig(mLoginProgressTag);
				if (isSuccess) {
					// Saving the name, id, password and returned extra password lets the next
					// start take the auto-login path in onCreate.
					ShareUser.saves(sUserName, sUserID, sUserPass, sUserPassEx);
					t.startActivityAndThisFinish(TabMain.class);
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		t.doubleClickExitApp();
	}
}
