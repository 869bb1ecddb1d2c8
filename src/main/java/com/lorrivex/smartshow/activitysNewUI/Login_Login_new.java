/*
 * Login screen that clears the stored user and the application's person info on opening, fills the
 * fields from the user store, and checks the input before sending it with the device UUID through
 * WebAccountOperator. A successful login opens TabMain and closes this screen, and a failed one
 * leaves it open. Back calls the double-press exit helper.
 */
package com.lorrivex.smartshow.activitysNewUI;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.Application;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.TabMain;
import com.lorrivex.smartshow.sharedll.Share;
import com.lorrivex.smartshow.utils.OnHttpPostCallbackResutl;
import com.lorrivex.smartshow.utils.WebAccountOperator;

public class Login_Login_new extends AppBaseActivity {


	private EditText txtUserName; 
	private EditText txtUserPass;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_login);

		t.user.clear();
		Application.getInstance().setPersonInfo(null);// 用户清空

		txtUserName = t.findEditText(R.id.txtDeviceName);
		txtUserPass = t.findEditText(R.id.txtUserPass);

		// Runs after the clear above, so the fields show whatever the store returns once it has
		// been cleared.
		txtUserName.setText(t.user.readUserName().equals("") ? "" : t.user
				.readUserName());
		
		txtUserPass
				.setText(t.user.readUserPass().equals("") ? "" : t.user
						.readUserPass());

		t.findImageButton_AutoBack(R.id.btnLogin,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Checks run in the order network, empty phone, phone format, empty
						// password, and only the first failure is shown, with focus moved to its
						// field.
						if(t.checkNet()){
							String sUserName = t.getEditTextTrimText(txtUserName);
							String sUserPass = t.getEditTextTrimText(txtUserPass);
							if (Share.isEmpty(sUserName)) {
								t.tip("请输入手机号码!");
								txtUserName.requestFocus();
							} else if (!Share.isTypePhone(sUserName)) {
								t.tip("手机号码格式不正确!");
								txtUserName.requestFocus();
							} else if (Share.isEmpty(sUserPass)) {
								t.tip("请输入用户密码!");
								txtUserPass.requestFocus();
							} else {
								userLogin(sUserName,sUserPass);
							}
							
						}
						
					}
				});
		
		t.findButton_AutoBack(R.id.btnForgot, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Forgot and Register open the same screen with the same key, told apart only by
				// the final flag.
				t.startActivity(Login_Register_New.class, "ActivityRegister", false);
			}
		});
		
		t.findButton_AutoBack(R.id.btnRegister, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				t.startActivity(Login_Register_New.class, "ActivityRegister", true);
			}
		});

	}

	// 登陆链接
	public void userLogin(final String sUserName,final String sUserPass) {

		WebAccountOperator OOP = new WebAccountOperator(t);
		OOP.login(sUserName, sUserPass, Application.getInstance().getUUID(),
				new OnHttpPostCallbackResutl() {
					@Override
					public void onResult(boolean successful, Object result) {
						// A failed result does nothing here, so the user stays on this screen.
						if (successful) {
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
