/*
 * Runs one screen that either registers a new account or resets a forgotten password, both based
 * on a phone number, an SMS code and a password typed twice. The mode flag read in onCreate
 * decides which fields show and which server call the confirm button makes. Through the button
 * label, it also decides whether requesting a code first checks that the number is unused. A
 * successful code request starts a 60-second countdown that blocks further requests. When either
 * call succeeds, control goes to userLogin, which confirms, logs in, loads the person's profile
 * and opens the next screen.
 */
package com.lorrivex.smartshow.activitysNewUI;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.Application;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.TabMain;
import com.lorrivex.smartshow.model.PersonInfo;
import com.lorrivex.smartshow.sharedll.Share;
import com.lorrivex.smartshow.sharedll.s;
import com.lorrivex.smartshow.utils.OnHttpPostCallbackResutl;
import com.lorrivex.smartshow.utils.ShareHttp;
import com.lorrivex.smartshow.utils.SmartCupOperator;
import com.lorrivex.smartshow.utils.WebAccountOperator;
import com.lorrivex.smartshow.utils.WebViewUtils;

import java.util.Timer;
import java.util.TimerTask;

public class Login_Register_New extends AppBaseActivity {
	/**
	 * True selects registration and false selects password reset. Every click handler reads it at
	 * click time, so they all see the value assigned later in onCreate.
	 */
	private boolean mIsActivityRegister = true;
	private boolean mIsPagePhone = true;
	private LinearLayout PagePhone;
	private Button btnGetPhoneCode, btnPhoneOK;
	private EditText txtUserMobile, txtUserPass, txtUserPhoneCode,
			txtUserPassAgain, txtNickName;
	private LinearLayout llAgreement, llStep;
	private CheckBox cbAgreement; // 是否阅读框

	WebAccountOperator webAccountOperator;// 网络账号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_register);

		webAccountOperator = new WebAccountOperator(t);

		t.findBtnBack(R.id.btnBack);

		llAgreement = t.findLinearLayout(R.id.llAgreement); // 用户须知
		llStep = t.findLinearLayout(R.id.llStep);

		txtUserPass = t.findEditText(R.id.txtUserPass);
		txtUserPassAgain = t.findEditText(R.id.txtUserPassAgain);
		txtNickName = t.findEditText(R.id.txtNickName);

		// The handler uses txtUserMobile, txtUserPhoneCode and cbAgreement, which are only looked
		// up further down in onCreate. This works because they are read on click, after onCreate
		// has finished.
		btnPhoneOK = t.findButton_AutoBack(R.id.btnPhoneOK, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!t.checkNet())
					return;

				t.saveStr("txtNickName", txtNickName.getText().toString());
				final String sUserName = t.getEditTextTrimText(txtUserMobile);
				final String sUserPhoneCode = t.getEditTextTrimText(txtUserPhoneCode);
				final String sUserPass = t.getEditTextTrimText(txtUserPass);
				// The checks run in order and stop at the first failure, moving focus to the field
				// at fault. The agreement box only counts in register mode, since reset mode hides
				// it.
				if (!cbAgreement.isChecked() && mIsActivityRegister) {
					t.tip("请阅读<用户协议>,并选择同意协议才能成为SmartShow会员!");
				} else if (!s.isTypePhone(sUserName)) {
					t.tip("手机号码格式不正确!");
					txtUserMobile.requestFocus();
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
				} else if (!sUserPass.equals(t.getEditTextTrimText(txtUserPassAgain))) {
					t.tip("两次输入的密码不一致!");
					txtUserPassAgain.requestFocus();
				} else {
					if (mIsActivityRegister) {
						webAccountOperator.register(sUserName, sUserPass, sUserPhoneCode,
								txtNickName.getText().toString(), new ShareHttp.CallBackStringEvent() {
									@Override
									public void onEvent(String sRet) {
										if (sRet.equals("success")) {
											userLogin(sUserName, sUserPass);
										} else {
											// The server's codes mean different things for each
											// call. Here error:001 means the account already
											// exists, while for resetPassword below it means a bad
											// SMS code.
											if (sRet.equals("error:110"))
												t.alert("参数不完整");
											else if (sRet.equals("error:000"))
												t.alert("验证失败");
											else if (sRet.equals("error:001"))
												t.alert("用户已注册过");
											else if (sRet.equals("error:002"))
												t.alert("手机验证码有误或验证码失效");
											else if (sRet.equals("error:003"))
												t.alert("注册保存失败");
											else
												t.alert("注册失败");
										}
									}
								});
					} else {
						webAccountOperator.resetPassword(sUserName, sUserPass, sUserPhoneCode,
								new ShareHttp.CallBackStringEvent() {
									@Override
									public void onEvent(String sRet) {
										if (sRet.equals("success")) {
											userLogin(sUserName, sUserPass);
										} else {
											if (sRet.equals("error:000"))
												t.alert("验证失败");
											else if (sRet.equals("error:001"))
												t.alert("手机验证码有误或验证码失效");
											else if (sRet.equals("error:002"))
												t.alert("用户不存在");
											else
												t.alert("重置失败");
										}
									}
								});
					}
				}
			}
		});

		// 是要激活注册还是忘记密码
		mIsActivityRegister = t.getPassBool("ActivityRegister", true);
		// Reset mode hides the steps bar, the agreement and the nickname field, and relabels the
		// confirm button. The code-request handler compares against that label, so changing the
		// text here must be matched there.
		if (mIsActivityRegister == false) {
			llStep.setVisibility(View.INVISIBLE);
			llAgreement.setVisibility(View.INVISIBLE);
			t.findFrameLayout(R.id.flNickName).setVisibility(View.GONE);
			btnPhoneOK.setText("重置密码");
		}

		txtNickName = t.findEditText(R.id.txtNickName);
		PagePhone = t.findLinearLayout(R.id.PagePhone); // 手机号码
		txtUserMobile = t.findEditText(R.id.txtUserMobile); // 手机号码
		cbAgreement = (CheckBox) t.findViewById(R.id.cbAgreement); // 是否阅读
		txtUserPhoneCode = t.findEditText(R.id.txtPhoneCode); // 短信码

		btnGetPhoneCode = t.findButton_AutoBack(R.id.btnGetPhoneCode, new View.OnClickListener() { // 获取手机短信码
					@Override
					public void onClick(View v) {
						if (!t.checkNet())
							return;

						final String sUserPhone = t.getEditTextTrimText(txtUserMobile);
						if (Share.isEmpty(sUserPhone)) {
							t.tip("请输入手机号码!");
							txtUserMobile.requestFocus();
						} else if (!s.isTypePhone(sUserPhone)) {
							t.tip("手机号码格式不正确!");
							txtUserMobile.requestFocus();
						} else if (btnPhoneOK.getText().toString().equals("重置密码")) {
							sendMessageNum(sUserPhone);
						} else {
							// In register mode the number must be unused. If checkUser returns
							// success, the code is sent; any other reply is reported as an already
							// registered number.
							webAccountOperator.checkUser(sUserPhone,
									new ShareHttp.CallBackStringEvent() {
										@Override
										public void onEvent(String sRet) {
											if (sRet.equals("success")) {
												sendMessageNum(sUserPhone);
											} else {
												t.alert("该号码已注册!");
											}
										}
									});
						}
					}
				});

		// 用户协议
		t.findTextView_AutoBack(R.id.tvShowAgreement, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				WebViewUtils.startWebView(Login_Register_New.this, "用户协议", Application.getInstance().useSite
						+ "/protocol/");
			}
		});
	}

	/**
	 * 发送短信码
	 */
	private void sendMessageNum(final String phone) {
		webAccountOperator.sendSmsCaptcha(phone, "",
				new ShareHttp.CallBackStringEvent() {
					@Override
					public void onEvent(String sRet) {
						if (sRet.equals("success")) {
							t.tipLong("手机验证码已发送!");
							t.setViewEnable(btnGetPhoneCode, false);
							// The first tick fires after 1 s, and each tick decrements the count
							// on the Timer thread and then updates the button from a Runnable.
							// After 1 s the label ends in (59); when the count reaches 0, after 60
							// s, the timer is cancelled and the button is re-enabled with its
							// plain label.
							mTimeCount = 60;
							mTimer = new Timer();
							mTimer.schedule(new TimerTask() {
								@Override
								public void run() {
									mTimeCount--;
									t.runAtMainUIThread(new Runnable() {
										@Override
										public void run() {
											if (mTimeCount <= 0) {
												mTimer.cancel();
												t.setViewEnable(btnGetPhoneCode, true);
												btnGetPhoneCode
														.setText(R.string.forget_password_get_verifycode2);
											} else {
												btnGetPhoneCode
														.setText(t.res(R.string.forget_password_get_verifycode2)
																+ "(" + mTimeCount + ")");
											}
										}
									});
								}
							}, 1000, 1000);
						} else {
							// On failure, any running countdown is stopped and the button
							// restored, so the user can ask for a code again at once.
							if (mTimer != null)
								mTimer.cancel();
							t.setViewEnable(btnGetPhoneCode, true);
							btnGetPhoneCode.setText(R.string.forget_password_get_verifycode2);
							if (sRet.equals("error:110"))
								t.alert("参数不完整");
							else if (sRet.equals("error:000"))
								t.alert("验证失败");
							else if (sRet.equals("error:001"))
								t.alert("无效手机号");
							else if (sRet.equals("error:002"))
								t.alert("一天最多只能发送10次验证码");
							else
								t.alert("发送失败");
						}
					}
				});
	}

	/**
	 * Shared by both branches of sendMessageNum. Each successful send replaces mTimer with a new
	 * Timer and resets the count to 60.
	 */
	private Timer mTimer;
	private int mTimeCount = 60;

	/**
	 * Called after a register or reset call succeeds, and the login only starts once the user
	 * dismisses the success dialog. After a successful login, the profile is loaded and stored on
	 * the Application instance. Register mode then moves on to RegisterStep2Activity, and reset
	 * mode moves on to TabMain. If the login itself reports failure, no further step is taken.
	 */
	public void userLogin(final String sUserName, final String sUserPass) {
		t.alertOK(mIsActivityRegister ? "注册用户成功!" : "密码重置成功!",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 登陆并取出个人信息
						webAccountOperator.login(sUserName, sUserPass,
								Application.getInstance().getUUID(),
								new OnHttpPostCallbackResutl() {
									@Override
									public void onResult(boolean success, Object data) {
										if (success) {
											SmartCupOperator smartCupOperator = new SmartCupOperator(t);
											smartCupOperator.loadPersonInfo(sUserName,
													new OnHttpPostCallbackResutl() {
														@Override
														public void onResult(boolean success, Object data) {
															if (success) {
																PersonInfo personInfo = (PersonInfo) data;
																Application
																		.getInstance()
																		.setPersonInfo(personInfo);

																if (mIsActivityRegister)
																	t.startActivityAndThisFinish(
																			RegisterStep2Activity.class);
																else
																	t.startActivityAndThisFinish(
																			TabMain.class);
															} else {
																// The account call and login worked but the profile
																// could not be loaded, so the screen closes instead
																// of moving to the next step.
																t.tip("注册成功");
																t.finish();
															}
														}
													});
										}
									}
								});
					}
				});
	}

	@Override
	public void onBackPressed() {
		// Leaves the screen normally while mIsPagePhone is true; otherwise it shows PagePhone
		// again and stays.
		if (mIsPagePhone)
			super.onBackPressed();
		else
			PagePhone.setVisibility(View.VISIBLE);

	}
}
