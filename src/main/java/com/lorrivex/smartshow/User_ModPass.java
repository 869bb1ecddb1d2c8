/*
 * Changes the signed-in user's password. The screen shows the stored user name and three password
 * fields with show buttons, and the confirm button checks them before calling
 * WebAccountOperator.changePassword. The checks run in order: network, old password given, new
 * password of 6 to 20 characters, then the repeat given and equal. The first check that fails
 * shows a tip and stops. A confirm dialog checks the network again, opens a progress dialog and
 * sends the request, and every reply branch hides that dialog. On "success" the new password is
 * saved, and after one second the stored user is cleared and the login page opens.
 */
package com.lorrivex.smartshow;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrivex.smartshow.activitysNewUI.Login_Login_new;
import com.lorrivex.smartshow.sharedll.Share;
import com.lorrivex.smartshow.sharedll.ShareUser;
import com.lorrivex.smartshow.utils.ShareHttp;
import com.lorrivex.smartshow.utils.WebAccountOperator;

/**
 * @Description:用户管理--修改密码
 */
public class User_ModPass  extends AppBaseActivity {

	WebAccountOperator webAccountOperator;
	// 控件
	private TextView txtUser;
	private EditText txtUserPassOld, txtUserPassNew, txtUserPassNewAgain;
	// 数据
	private String sUserPassOld, sUserPassNew, sUserPassNewAgain;
	/**
	 * Holds the id returned by showProgressDig, which each reply branch passes to hideProgressDig.
	 */
	int digId = 456;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_changepass);
		setShowHeader("修改密码");


		webAccountOperator = new WebAccountOperator(t);
		// 用户
		txtUser = t.findTextView(R.id.txtUser, ShareUser.readUserName());
		// 旧密码
		txtUserPassOld = t.findEditText_PassToggleType(R.id.txtUserPassOld, R.id.btnShowPassOld, false);
		// 新密码
		txtUserPassNew = t.findEditText_PassToggleType(R.id.txtUserPassNew, R.id.btnShowPassNew, false);
		// 新密码2
		txtUserPassNewAgain = t.findEditText_PassToggleType(R.id.txtUserPassNewAgain, R.id.btnShowPassNewAgain, false);

		// 确认
		t.findButton_AutoBack(R.id.btnConfirm, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 网络不通不能修改
				if (!t.isNetConnected()) {
					t.tip("网络未连接");
					return;
				}
				// 用户名、新旧密码
				sUserPassOld = txtUserPassOld.getText().toString();
				sUserPassNew = txtUserPassNew.getText().toString();
				sUserPassNewAgain = txtUserPassNewAgain.getText().toString();
				// 验证旧密码
				if (Share.isEmpty(sUserPassOld)) {
					t.tip("请输入旧的密码");
					txtUserPassOld.setError("请输入旧的密码");
					return;
				}
				// 验证新密码
				if (Share.isEmpty(sUserPassNew)) {
					t.tip("请输入新的密码");
					txtUserPassNew.setError("请输入新的密码");
					return;
				}
				// 验证新密码长度
				if (sUserPassNew.length() < 6 || sUserPassNew.length() > 20) {
					t.tip("密码长度应为6~20");
					return;
				}
				// 验证新密码2
				if (Share.isEmpty(sUserPassNewAgain)) {
					t.tip("请再次输入新的密码");
					txtUserPassNewAgain.setError("请再次输入新的密码");
					return;
				}
				// 验证新密码一致性
				if (!sUserPassNewAgain.equals(sUserPassNew)) {
					t.tip("两次输入新密码不一致");
					txtUserPassNewAgain.setError("两次输入新密码不一致");
					return;
				}
				// 确定修改吗
				t.alertAsk("是否确定修改密码?", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 网络不通不能修改
						if (!t.isNetConnected()) {
							t.alert("网络未连接");
							return;
						}
						digId =	showProgressDig("正在请求修改密码", 15, new Runnable() {
							@Override
							public void run() {
							}
						});

						// The user name sent is the text of txtUser, which onCreate filled from
						// ShareUser.readUserName().
						webAccountOperator.changePassword( txtUser.getText().toString(),sUserPassOld, sUserPassNew, new ShareHttp.CallBackStringEvent() {
							@Override
							public void onEvent(String sRet) {
								// A null reply is treated as a failure to reach the server.
								if (sRet == null) {
									t.hideProgressDig(digId);
									t.tip("服务器访问失败");
								} else if (sRet.equals("success")) {
									t.hideProgressDig(digId);
									// 更新保存的密码
									t.user.saveUserPass(sUserPassNew);
									t.alert(R.string.change_success);
									// The one-second delay keeps the change_success alert visible
									// before the stored user is cleared and this page is replaced
									// by the login page.
									t.runDelaySecond(1, new Runnable() {
										@Override
										public void run() {
											// 重新登录
											t.user.clearUser();
											t.finish();
											startActivity(new Intent(User_ModPass.this,Login_Login_new.class));
										}
									});
								} else if (sRet.equals("error:000")) {
									t.hideProgressDig(digId);
									t.tipLong("验证失败");
								} else if (sRet.equals("error:001")) {
									t.hideProgressDig(digId);
									t.tipLong("用户不存在");
								} else if (sRet.equals("error:002")) {
									t.hideProgressDig(digId);
									t.tipLong("原密码不正确");
								} else if (sRet.equals("error:003")) {
									// error:003 is handled as a login error through
									// Application.alertErroLogin, not as a tip.
									t.hideProgressDig(digId);
									Application.getInstance().alertErroLogin(t);
								}else if (sRet.equals("error:004")) {
									t.hideProgressDig(digId);
									t.tipLong("服务器开了个小差，请重试");
								} else {
									// Any other reply is appended to the failure text; for
									// example, "error:005" shows as "修改密码失败error:005".
									t.hideProgressDig(digId);
									t.tipLong("修改密码失败"+sRet);
								}
							}
						});
					}
				});
			}
		});

	}



}
