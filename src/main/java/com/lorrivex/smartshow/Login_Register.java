/*
 * Runs a phone-number screen that either registers a new account or, when the passed flag is
 * false, starts a password change. The get-code button validates the number, sends an SMS request
 * and starts a one-second countdown that keeps the button disabled. The confirm button validates
 * number, code and password; in register mode it then chains the register, login and
 * password-change callbacks. Each stage shows a progress dialog that its result callback hides.
 * mTimer and mTimeCount are shared between the click handler, the timer thread and the UI thread.
 */
package com.lorrivex.smartshow;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lorrivex.smartshow.sharedll.Share;
import com.lorrivex.smartshow.sharedll.ShareBaseActivity;
import com.lorrivex.smartshow.sharedll.ShareContext;
import com.lorrivex.smartshow.sharedll.ShareUser;
import com.lorrivex.smartshow.sharedll.s;

import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.iqregister.AccountManager;

/**
 * 用户注册/修改密码
 */
public class Login_Register extends ShareBaseActivity {

	/**
	 * Read from the launching data in onCreate, defaulting to true; it chooses the password hint
	 * and which branch the confirm button runs.
	 */
	private boolean mIsActivityRegister = true; // 注册模式(否则为修改密码)
	/**
	 * Decides in onBackPressed whether back leaves the screen or shows the phone page again.
	 */
	private boolean mIsPagePhone = true; // 当前页为验证手机号码
	private LinearLayout PagePhone; // 验证手机号码
	private EditText txtUserName; // 设备登录用户名
	private EditText txtUserPass; // 设备登录密码
	private EditText txtUserPhoneCode; // 手机短信验证码
	private Button btnGetPhoneCode; // 获取手机短信验证码
	/**
	 * Seconds left in the countdown; reset to 60 on each send, decremented on the timer thread and
	 * read on the UI thread.
	 */
	private int mTimeCount = 60; // 获取手机短信验证码等待时间(秒)
	/**
	 * Created anew on each send request; cancelled when the count reaches zero or the SMS request
	 * fails.
	 */
	private Timer mTimer; // 获取手机短信验证码等待时间定时器
	/**
	 * The three tags share the value 123; each one is passed to showProgressDig and to the
	 * matching hideProgressDig call.
	 */
	private final int mLoginProgressTag = 123; // 登录进度框Tag
	private final int mRegProgressTag = 123; // 注册进度框Tag
	private final int mSendVerifyCodeProgressTag = 123; // 发送验证码进度框Tag
	private String qrcode_uid; // 二维码UID字符串

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_register);

		qrcode_uid = getIntent().getStringExtra("qrcode_uid");

		// 找到返回按钮并关闭页面
		t.findBtnBack(R.id.btnBack);

		// 找到并显示密码框
		txtUserPass = t.findEditText(R.id.txtUserPass);
		// Defaults to register mode when the flag is absent, so the hint asks for a login
		// password; otherwise it asks for a new one.
		mIsActivityRegister = t.getPassBool("ActivityRegister", true);
		if (mIsActivityRegister) {
			txtUserPass.setHint(R.string.login_input_userpass);
		} else {
			txtUserPass.setHint(R.string.login_input_newpass);
		}

		// 绑定按钮按下事件处理
		PagePhone = t.findLinearLayout(R.id.PagePhone);
		txtUserName = t.findEditText(R.id.txtDeviceName, "13000000000");
		txtUserPhoneCode = t.findEditText(R.id.txtPhoneCode);
		btnGetPhoneCode = t.findButton_AutoBack(R.id.btnGetPhoneCode, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops before any validation when there is no network, so no timer or request
				// starts.
				if (!t.checkNet())
					return;

				final String sUserPhone = t.getEditTextTrimText(txtUserName);
				if (Share.isEmpty(sUserPhone)) {
					t.tip("请输入手机号码!");
					txtUserName.requestFocus();
				} else if (!s.isTypePhone(sUserPhone)) {
					t.tip("手机号码格式不正确!");
					txtUserName.requestFocus();
				} else {
					// Shows the progress dialog with a limit of 15 and a runnable that reports a
					// timeout; hideProgressDig with the same tag in the SMS callback closes it.
					t.showProgressDig(mSendVerifyCodeProgressTag, "正在发送手机短信码...", 15, new Runnable() {
						@Override
						public void run() {
							t.alert("发送手机短信码超时!");
						}
					});

					// 设置短信验证码按钮不可用,并启动计时器
					t.setViewEnable(btnGetPhoneCode, false);
					mTimeCount = 60;
					mTimer = new Timer();
					// Ticks first after 1000 ms and then every 1000 ms on the timer's own thread.
					// Starting from 60, the label reads (59) after one second, and the button is
					// enabled again on the 60th tick, when the count hits 0.
					mTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							mTimeCount--;
							// Label and enabled state are changed on the main thread because
							// Android views may only be touched there.
							t.runAtMainUIThread(new Runnable() {
								@Override
								public void run() {
									if (mTimeCount <= 0) {
										mTimer.cancel();
										t.setViewEnable(btnGetPhoneCode, true);
										btnGetPhoneCode.setText(R.string.forget_password_get_verifycode2);
									} else {
										btnGetPhoneCode.setText(t.res(R.string.forget_password_get_verifycode2) + "(" + mTimeCount + ")");
									}
								}
							});
						}
					}, 1000, 1000);

					// 发送短信
					ShareXMPP.sendPhoneSms(t, sUserPhone, new ShareXMPP.callbackEvent() {
						@Override
						public void onResult(boolean isSuccess, int iRet, Object sRet) {
							// Only a failed send ends the countdown early; on success the timer
							// keeps running until it reaches zero.
							t.hideProgressDig(mSendVerifyCodeProgressTag);
							if (!isSuccess) {
								if (mTimer != null)
									mTimer.cancel();
								t.setViewEnable(btnGetPhoneCode, true);
								btnGetPhoneCode.setText(R.string.forget_password_get_verifycode2);
							}
						}
					});
				}
			}
		});

		// 手机确定
		t.findButton_AutoBack(R.id.btnPhoneOK, new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!t.checkNet())
					return;

				final String sUserName = t.getEditTextTrimText(txtUserName);
				String sUserPhoneCode = t.getEditTextTrimText(txtUserPhoneCode);
				// Checks run in this order and stop at the first failure, focusing the field at
				// fault: phone format, non-empty code, non-empty password, spaces, then length.
				final String sUserPass = t.getEditTextTrimText(txtUserPass);
				if (!s.isTypePhone(sUserName)) {
					t.tip("手机号码格式不正确!");
					txtUserName.requestFocus();
				} else if (s.isEmpty(sUserPhoneCode)) {
					t.tip("请输入手机短信码!");
					txtUserPhoneCode.requestFocus();
				} else if (s.isEmpty(sUserPass)) {
					t.tip("请输入用户密码!");
					txtUserPass.requestFocus();
				} else if (txtUserPass.getText().toString().contains(" ")) {
					t.tip("密码不能有空格!");
					txtUserPass.requestFocus();
				} else if (sUserPass.length() < 6 || sUserPass.length() > 16) {
					t.tip("密码长度应为6~16!");
					txtUserPass.requestFocus();
				} else {

					if (mIsActivityRegister) {

						// 注册新用户
						t.showProgressDig(mRegProgressTag, "正在注册用户...", 30, new Runnable() {
							@Override
							public void run() {
								t.alert("注册用户超时!");
							}
						});

						// On success, sRet is used as the account's password: it is saved with the
						// user name and then used for the first login.
						ShareXMPP.sendRegisterSms(t, sUserName, sUserPhoneCode, new ShareXMPP.callbackEvent() {

							@Override
							public void onResult(boolean isSuccess, int iRet, final Object sRet) {
								t.hideProgressDig(mRegProgressTag);

								if (isSuccess) {
									// 保存用户名
									ShareUser.saves(sUserName, "", sRet.toString(), "");
                                    t.alertOK("注册用户成功!", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // 直接连接服务器
                                            t.showProgressDig(mLoginProgressTag, "自动登录中，请稍候...", 30, new Runnable() {
                                                @Override
                                                public void run() {
                                                    t.alert("自动登陆超时!");
                                                }
                                            });
                                            // Logs in with the server-issued password; the user's
                                            // chosen password is applied only after this login
                                            // succeeds.
                                            ShareXMPP.login(t, sUserName, sRet.toString(),
                                                    new ShareXMPP.loginEvent() {
                                                        @Override
                                                        public void onResult(boolean isSuccess, int iRet, String sRet, String sUserID,
                                                                             String sUserPassEx) {

                                                            t.hideProgressDig(mLoginProgressTag);

                                                            if (isSuccess) {
                                                                // If no logged-in connection is returned, the
                                                                // password change and the second save are skipped,
                                                                // but the main page still opens.
                                                                XMPPTCPConnection aConn = ShareXMPP.getConn_Logined(t);
                                                                if (aConn != null) {
                                                                    // If changing the password fails, the user is told
                                                                    // and the stored password stays the server-issued
                                                                    // one; the app still moves on to the main page.
                                                                    AccountManager am = AccountManager.getInstance(aConn);
                                                                    try {

                                                                        // 修改密码
                                                                        am.changePassword(sUserPass);

                                                                        // 保存密码
                                                                        ShareUser.saves(sUserName, "", sUserPass, "");

                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                        t.tip("设置新密码失败，当前密码仍为系统分配的密码!");
                                                                    }
                                                                }

                                                                // 进入主页面
                                                                t.startActivity(TabMain.class, "isRegister", true);
                                                                // Finishing removes this screen from the back stack,
                                                                // so back from the main page does not return here.
                                                                t.finish();
                                                            }
                                                        }
                                                    });

                                        }
                                    });
								}
							}
						});

					} else {
						// 修改密码
						t.showProgressDig(mLoginProgressTag, "正在修改密码...", 15, new Runnable() {
							@Override
							public void run() {
								t.alert("修改密码超时!");
							}
						});

					}
				}
			}
		});
		// Also runs the network check once when the screen is created, independent of any button
		// press.
		t.checkNet();
	}

	public void userLogin(final String sUserName, final String sUserPass) {
	}

	@Override
	public void onBackPressed() {
		// Leaves the screen when the phone page is current; otherwise shows the phone page again
		// instead of finishing.
		if (mIsPagePhone)
			super.onBackPressed();
		else
			PagePhone.setVisibility(View.VISIBLE);
	}
}
