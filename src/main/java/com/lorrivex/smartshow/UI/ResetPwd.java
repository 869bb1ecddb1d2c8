/*
 * Runs one screen that either registers a new account or resets a forgotten password, chosen by
 * the isResetPwd intent extra. The user enters a phone number, requests an SMS code, then submits
 * the code and password. Requesting a code first checks the number with the server. A successful
 * registration logs in and moves on, while a successful reset returns to Login. All views and
 * screen state live in one HolderView instance shared by the click handlers, network callbacks,
 * countdown timer and image download thread, and the chosen country comes back from a server-fed
 * popup through setSelectCountry.
 */
package com.lorrivex.smartshow.UI;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.Application;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.adapter.SelectCountryInterface;
import com.lorrivex.smartshow.codescanner.MipcaActivityCapture;
import com.lorrivex.smartshow.dialog.OneButtonDialog;
import com.lorrivex.smartshow.model.Country;
import com.lorrivex.smartshow.model.PersonInfo;
import com.lorrivex.smartshow.popupWindow.SelectCountryPopupWindow;
import com.lorrivex.smartshow.sharedll.Share;
import com.lorrivex.smartshow.sharedll.ShareUser;
import com.lorrivex.smartshow.sharedll.s;
import com.lorrivex.smartshow.utils.LayoutLoadingDialog;
import com.lorrivex.smartshow.utils.OnHttpPostCallbackResutl;
import com.lorrivex.smartshow.utils.ShareHttp;
import com.lorrivex.smartshow.utils.SmartCupOperator;
import com.lorrivex.smartshow.utils.WebAccountOperator;
import com.lorrivex.smartshow.utils.WebViewUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements SelectCountryInterface; setSelectCountry below updates the flag, the displayed prefix
 * and the stored nation code for the next SMS request.
 */
public class ResetPwd extends AppBaseActivity implements SelectCountryInterface{

	
	private HolderView holderView = new HolderView();
	
	/**
	 * Assigned this activity in onCreate; being static, it holds the most recently created
	 * instance until another onCreate replaces it.
	 */
	public static SelectCountryInterface selectCountryInterface;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_reset_pwd);

		// Built before initViw because the code, login, country and reset requests all go through
		// it.
		holderView.webAccountOperator = new WebAccountOperator(t);
		
		selectCountryInterface = this;
		this.initViw();
	}

	private void initViw() {
		Intent intent = getIntent();
		// A missing extra gives false, so the screen opens in registration mode.
		holderView.isResetPwd = intent.getBooleanExtra("isResetPwd", false);

		holderView.smart_reset_phone_et = t.findEditText(R.id.smart_reset_phone_et);
		holderView.smart_reset_code_et = t.findEditText(R.id.smart_reset_code_et);
		holderView.smart_reset_pwd_et = t.findEditText(R.id.smart_reset_pwd_et);
		holderView.smart_reset_pwda_et = t.findEditText(R.id.smart_reset_pwda_et);
		holderView.smart_reset_nikname_et = t.findEditText(R.id.smart_reset_nikname_et);

		holderView.smart_reset_read_ll = t.findLinearLayout(R.id.smart_reset_read_ll);
		holderView.smart_reset_line_iv = t.findImageView(R.id.smart_reset_line_iv);

		holderView.smart_user_guide_tv = t.findTextView_AutoBack(R.id.smart_user_guide_tv, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Picks one of two policy pages by the s.isCN flag.
				WebViewUtils.openUrl(s.isCN ? "http://www.vendor.example/protocol" : "http://en.vendor.example/privacy-policy");
			}
		});
		//获取验证码
		holderView.smart_reset_code_bt = t.findButton_AutoBack(R.id.smart_reset_code_bt, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both number checks run before any request, so an empty number or the literal "0"
				// stops here with a message and no loading dialog.
				if(t.checkNet()) {
					final String sUserPhone = holderView.smart_reset_phone_et.getText().toString();
					if(Share.isEmpty(sUserPhone)) {
						t.tip(getString(R.string.smartmobilenonull));
						return;
					}
					if(sUserPhone.equals("0")){
						t.tip(getString(R.string.smartmobilenonright));
						return;
					}
					// Replaces any earlier dialog in holderView.dialog; the callback dismisses it
					// before parsing, so a bad response does not leave it open.
					holderView.dialog = LayoutLoadingDialog.createLoadingDialog(t.context);
					holderView.dialog.show();
					holderView.webAccountOperator.checkUser(sUserPhone,new ShareHttp.CallBackStringEvent() {
						@Override
						public void onEvent(String sRet) {
							holderView.dialog.dismiss();
							try {
								JSONObject jsonObject = new JSONObject(sRet);
								// The same checkUser answer is read in opposite ways: "success"
								// lets registration send a code but stops a reset with smartyhbcz,
								// while any other result lets a reset send a code and sends
								// registration to Login with smartyhyzc.
								if(holderView.isResetPwd){
									//找回密码用户必须存在
									String result = jsonObject.getString("result");
									if(result.equals("success")){
										t.tip(getString(R.string.smartyhbcz));
									}
									else {
										ResetPwd.this.sendMessageNum(sUserPhone);
									}
								}
								else{
									//注册验证用户是否存在
									String result = jsonObject.getString("result");
									if(result.equals("success")){
										ResetPwd.this.sendMessageNum(sUserPhone);
									}
									else{
										t.tip(getString(R.string.smartyhyzc));
										t.startActivityAndThisFinish(Login.class);
									}
								}
							} catch (Exception e) {
								// A response that is not JSON or has no "result" key ends here and
								// is only logged.
								e.printStackTrace();
							}
						}
					});
				}
			}
		});
		//登陆
		holderView.smart_login_bt = t.findButton_AutoBack(R.id.smart_login_bt, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks stop at the first failure, in this order: number, code, password present,
				// no spaces, length 6 to 16 inclusive, matching confirmation, then, when
				// registering, a nickname and accepted terms. Example: "abc12" has five characters
				// and fails the length check; "abc123" passes it.
				if(t.checkNet()) {
					String sUserName = holderView.smart_reset_phone_et.getText().toString();
					String sUserPhoneCode = holderView.smart_reset_code_et.getText().toString();
					String sUserPass = holderView.smart_reset_pwd_et.getText().toString();
					String sNikname = holderView.smart_reset_nikname_et.getText().toString();

					boolean isResetPwd = holderView.isResetPwd;
					// 判断用户名是否为空
					if(s.isEmpty(sUserName)||sUserName.equals("0")) {
						t.tip(getString(R.string.smartmobilenonright));
						return;
					}
					// 判断验证码是否为空
					if(s.isEmpty(sUserPhoneCode)) {
						t.tip(getString(R.string.smartsryzm));
						return;
					}
					// 判断用户密码是否为空
					if(s.isEmpty(sUserPass)) {
						t.tip(getString(R.string.smartpwdnonull));
						return;
					}
					// 判断密码是否含有空格
					if(sUserPass.contains(" ")) {
						t.tip(getString(R.string.smartpwdnonull));
						return;
					}
						// 判断密码长度是否正确
					if(sUserPass.length() < 6 || sUserPass.length() > 16) {
						t.tip(getString(R.string.smartmmcd));
						return;
					}
					//判读确认密码是否正确
					if(!sUserPass.equals(t.getEditTextTrimText(holderView.smart_reset_pwda_et))){
						t.tip(getString(R.string.smartmmbyz));
						return;
					}
					//判断昵称是否为空
					if(s.isEmpty(sNikname) && !holderView.isResetPwd){
						t.tip(getString(R.string.smarttxnc));
						return;
					}
					//判断是否同意条款
					if(!holderView.isRead && !holderView.isResetPwd){
						t.tip(getString(R.string.smartyd));
						return;
					}
					// Reached only after every check passes, so an invalid form leaves the stored
					// user data and person info as they were.
					ShareUser.clearAll();
					Application.getInstance().setPersonInfo(null);
					if(holderView.isResetPwd){
						//重置密码
						ResetPwd.this.resetPwd();
					}
					else{
						//注册
						ResetPwd.this.useRegister(sUserName, sUserPass,sUserPhoneCode,sNikname);
					}
				}
			}
		});
		holderView.smart_reset_read_iv = t.findImageView(R.id.smart_reset_read_iv);
		//已经阅读条款
		holderView.smart_reset_pwd_ll = t.findLinearLayout_AutoBack(R.id.smart_reset_pwd_ll, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips isRead and swaps the check image to match; the flag is read only when
				// registering.
				if(!holderView.isRead){
					holderView.isRead = true;
					holderView.smart_reset_read_iv.setImageResource(R.drawable.smart_reset_had_read);
				}
				else{
					holderView.isRead = false;
					holderView.smart_reset_read_iv.setImageResource(R.drawable.smart_reset_read);
				}
			}
		});

		// Reset mode retitles the screen and button, relabels the two password hints and hides the
		// nickname field, divider and terms row, in step with the validation that skips nickname
		// and terms for a reset.
		if(holderView.isResetPwd){
			this.setShowHeader(getString(R.string.smartczmm));
			holderView.smart_login_bt.setText(getString(R.string.smarttj));
			holderView.smart_reset_pwd_et.setHint(getResources().getString(R.string.smartResetPwdConfirmPassword));
			holderView.smart_reset_pwda_et.setHint(getResources().getString(R.string.smartResetPwdConfirmNewPassword));
			holderView.smart_reset_nikname_et.setVisibility(View.GONE);
			holderView.smart_reset_line_iv.setVisibility(View.GONE);
			holderView.smart_reset_read_ll.setVisibility(View.GONE);
		}
		else{
			this.setShowHeader(getString(R.string.smartNewRegist));
		}
		holderView.smart_reset_phone_or_email_ll = t.findLinearLayout(R.id.smart_reset_phone_or_email_ll);
		holderView.smart_reset_phone_or_email_iv = t.findImageView(R.id.smart_reset_phone_or_email_iv);
		holderView.smart_country_select_iv = t.findImageView(R.id.smart_country_select_iv);
		holderView.smart_yu_code = t.findTextView(R.id.smart_yu_code);

		holderView.smart_reset_pwd_country = t.findLinearLayout_AutoBack(R.id.smart_reset_pwd_country, new OnClickListener() {
			@Override
			public void onClick(View v) {
				//国际手机区号
				holderView.webAccountOperator.loadCountries(s.isCN?"zh":"en",new ShareHttp.CallBackStringEvent() {
					@Override
					public void onEvent(String sRet) {
						try {
							JSONObject jsonObject = new JSONObject(sRet);
							String result = jsonObject.getString("result");
							if(result.equals("success")) {
								JSONArray jsonArray = jsonObject.getJSONArray("data");
								holderView.mData.clear();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray.getJSONObject(i);
									Country country = new Country();
									country.setCountryName(object.getString("name"));
									country.setImg(object.getString("flag_url"));
									country.setNationcode(object.getString("nationcode"));
									holderView.mData.add(country);

								}
								holderView.selectCountryPopupWindow = new SelectCountryPopupWindow(ResetPwd.this,holderView.mData);
								holderView.selectCountryPopupWindow.showAtLocation((View) ResetPwd.this.findViewById(R.id.smart_reset_pwd_window_ll),
										Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

							}

						}
						catch (Exception e){
							e.printStackTrace();
						}
					}
				});
			}
		});
		//邮箱帐号注册
		holderView.smart_reset_pwd_email_regist = t.findTextView_AutoBack(R.id.smart_reset_pwd_email_regist, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between phone and email input, hiding the country-code row in email
				// mode, and clears all five fields so text typed for one mode is not submitted in
				// the other.
				if(holderView.isRegistPhone){
					holderView.isRegistPhone = false;
					holderView.smart_reset_pwd_email_regist.setText("切换手机注册");
					holderView.smart_reset_phone_et.setHint("请输入邮箱号码");
					holderView.smart_reset_phone_or_email_ll.setVisibility(View.GONE);
					holderView.smart_reset_phone_or_email_iv.setImageResource(R.drawable.smart_reset_email);

				}
				else{
					holderView.isRegistPhone = true;
					holderView.smart_reset_pwd_email_regist.setText("切换邮箱注册");
					holderView.smart_reset_phone_et.setHint("请输入手机号码");
					holderView.smart_reset_phone_or_email_ll.setVisibility(View.VISIBLE);
					holderView.smart_reset_phone_or_email_iv.setImageResource(R.drawable.smart_reset_ph);
				}
				holderView.smart_reset_phone_et.setText("");
				holderView.smart_reset_code_et.setText("");
				holderView.smart_reset_pwd_et.setText("");
				holderView.smart_reset_pwda_et.setText("");
				holderView.smart_reset_nikname_et.setText("");
			}
		});

	}

	/**
	 * A country with no image URL gets the built-in China flag; otherwise the flag is fetched by
	 * getBitmap. Code "999" is displayed as "+1" while nationcode still stores "999"; any other
	 * code, such as "44", is displayed as "+44".
	 */
	@Override
	public void setSelectCountry(Country country) {
		if(country.getImg() != null){
			this.getBitmap(holderView.smart_country_select_iv, country.getImg());
		}
		else{
			holderView.smart_country_select_iv.setImageResource(R.drawable.smart_china);
		}
		if(country.getNationcode().equals("999")){
			holderView.smart_yu_code.setText("+1");
		}
		else{
			holderView.smart_yu_code.setText("+"+country.getNationcode());
		}
		holderView.nationcode = country.getNationcode();
	}

	//注册登陆
	private void useRegister(final String sUserName, final String sUserPass,String sUserPhoneCode,String nickName) {
		holderView.dialog = LayoutLoadingDialog.createLoadingDialog(t.context);
		holderView.dialog.show();
		holderView.webAccountOperator.register(sUserName, sUserPass,sUserPhoneCode,nickName,new ShareHttp.CallBackStringEvent() {
			@Override
			public void onEvent(String sRet) {
				try {
					holderView.dialog.dismiss();
					JSONObject jsonObject = new JSONObject(sRet);
					String result = jsonObject.getString("result");
					// On success the same number and password go to userLogin, so a new user is
					// logged in without passing through Login.
					if(result.equals("success")) {
						//登陆保存用户信息
						ResetPwd.this.userLogin(sUserName, sUserPass);
					}
					else{
						// Registration failures are read from the "error" key: 102 gives
						// smartyzsb, 103 smartyhyzc, 104 smartyzmyw, and 101, 105 or anything else
						// smartzcsb. A failure response with no "error" key throws and is only
						// logged.
						String error = jsonObject.getString("error");
						//注册失败错误
						if(error.equals("101")){
							t.tip(getString(R.string.smartzcsb));
						}
						else if(error.equals("102")){
							t.tip(getString(R.string.smartyzsb));
						}
						else if(error.equals("103")){
							t.tip(getString(R.string.smartyhyzc));
						}
						else if(error.equals("104")){
							t.tip(getString(R.string.smartyzmyw));
						}
						else if(error.equals("105")){
							t.tip(getString(R.string.smartzcsb));
						}
						else{
							t.tip(getString(R.string.smartzcsb));
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	//重置密码
	private void resetPwd(){
		holderView.dialog = LayoutLoadingDialog.createLoadingDialog(t.context);
		holderView.dialog.show();
		// Takes the number, password and code straight from the fields, which the login handler
		// has already validated. Success goes back to Login with no automatic login, unlike
		// registration.
		holderView.webAccountOperator.resetPassword(holderView.smart_reset_phone_et.getText().toString(),
				holderView.smart_reset_pwd_et.getText().toString(),
				holderView.smart_reset_code_et.getText().toString(),new ShareHttp.CallBackStringEvent() {
					@Override
					public void onEvent(String sRet) {
						try {
							holderView.dialog.dismiss();
							JSONObject jsonObject = new JSONObject(sRet);
							String result = jsonObject.getString("result");
							if(result.equals("success")){
								t.startActivityAndThisFinish(Login.class);
							}
							else{
								// Unlike registration, failure codes come from "result" itself:
								// 101 to 105 and 107 give smartyzsb, "error:001" smartyzmyw, 108
								// smartyhbcz, and anything else, including 106, smartczsb, each
								// shown through alertM.
								if(result.equals("101")){
									ResetPwd.this.alertM(getString(R.string.smartyzsb));
								}
								else if(result.equals("102")){
									ResetPwd.this.alertM(getString(R.string.smartyzsb));
								}
								else if(result.equals("103")){
									ResetPwd.this.alertM(getString(R.string.smartyzsb));
								}
								else if(result.equals("104")){
									ResetPwd.this.alertM(getString(R.string.smartyzsb));
								}
								else if(result.equals("105")){
									ResetPwd.this.alertM(getString(R.string.smartyzsb));
								}
								else if(result.equals("105")){
									ResetPwd.this.alertM(getString(R.string.smartyzsb));
								}
								else if(result.equals("107")){
									ResetPwd.this.alertM(getString(R.string.smartyzsb));
								}
								else if(result.equals("error:001")){
									ResetPwd.this.alertM(getString(R.string.smartyzmyw));
								}
								else if(result.equals("108")){
									ResetPwd.this.alertM(getString(R.string.smartyhbcz));
								}
								else{
									ResetPwd.this.alertM(getString(R.string.smartczsb));
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	/**
	 * Picks the success message by mode and passes it to tip before the login request starts. It
	 * then logs in with the UUID from Application and loads the person info for the same user
	 * name. The callbacks are nested, so person info is requested only after a successful login; a
	 * failed login does nothing further and the screen stays open.
	 */
	public void userLogin(String sUserName, String sUserPass) {
		String msg = "";
		if(!holderView.isResetPwd){
			msg = getString(R.string.smartzccg);
		}
		else{
			msg = getString(R.string.smartmmczcg);
		}
		t.tip(msg);
		holderView.webAccountOperator.login(sUserName, sUserPass, Application.getInstance().getUUID(), new OnHttpPostCallbackResutl() {
			@Override
			public void onResult(boolean success, Object data) {
				if(success) {
					SmartCupOperator smartCupOperator = new SmartCupOperator(t);
					smartCupOperator.loadPersonInfo(sUserName, new OnHttpPostCallbackResutl(){
						@Override
						public void onResult(boolean success, Object data)
						{
							if(success) {
								//缓存用户信息
								PersonInfo personInfo = (PersonInfo) data;
								Application.getInstance().setPersonInfo(personInfo);
								
								// Registration continues to MipcaActivityCapture with
								// isFromMyDevice set to 1 and finishes this activity; a reset goes
								// to TabMain through startActivityAndThisFinish.
								if(!ResetPwd.this.holderView.isResetPwd)
								{
									Intent intent = new Intent(t.getContext(),MipcaActivityCapture.class);
									intent.putExtra("isFromMyDevice", 1);
									startActivity(intent);
									ResetPwd.this.finish();
									
								}
								else
								{
									t.startActivityAndThisFinish(TabMain.class);
								}
							}
							else
							{
								// If the person info cannot be loaded, the smartzccg message is
								// passed to tip again and finish is called.
								t.tip(getString(R.string.smartzccg));
								t.finish();
							}
						}
					});

				}

			}
		});
	}
	
	//发送验证码
	private void sendMessageNum(String phone){
		holderView.dialog = LayoutLoadingDialog.createLoadingDialog(t.context);
		holderView.dialog.show();
		// The nation code is sent with the number; it is "86" until a country is picked.
		holderView.webAccountOperator.sendSmsCaptcha(phone, holderView.nationcode, new ShareHttp.CallBackStringEvent() {
			@Override
			public void onEvent(String sRet) {
				holderView.dialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(sRet);
					String result = jsonObject.getString("result");
					if(result.equals("success")){
						t.tipLong(getString(R.string.smartyfs));
						// The code button is disabled for the countdown. The timer first fires
						// after 1000 ms and then every 1000 ms, decrementing mTimeCount on the
						// timer thread and posting the label update through runAtMainUIThread.
						// Trace: the label reads 59 after one second and 1 after 59 seconds; at 0,
						// after 60 seconds, the timer cancels itself, the button is re-enabled and
						// its label becomes smartcxhq.
						t.setViewEnable(holderView.smart_reset_code_bt, false);
						holderView.mTimeCount = 60;

						holderView.mTimer = new Timer();
						holderView.mTimer.schedule(new TimerTask() {
							
							@Override
							public void run() {
								holderView.mTimeCount --;
								t.runAtMainUIThread(new Runnable() {
									
									@Override
									public void run() {

										Log.e("发送验证码定时器:", holderView.mTimeCount+"");
										if (holderView.mTimeCount <= 0) {
											holderView.mTimer.cancel();
											t.setViewEnable(holderView.smart_reset_code_bt, true);
											holderView.smart_reset_code_bt.setText(getString(R.string.smartcxhq));
										} else {
											// 继续刷新
											holderView.smart_reset_code_bt.setText("" + holderView.mTimeCount);
										}
									}
								});
							}
						}, 1000, 1000);
					}
					else{
						// Any running countdown is cancelled and the button restored so the user
						// can retry at once; mTimer is still null if no code was sent before. Code
						// 103 shows no dialog, 104 shows smartscfs, and every other code shows
						// smartfssb.
						if(holderView.mTimer != null) {
							holderView.mTimer.cancel();
						}
						t.setViewEnable(holderView.smart_reset_code_bt, true);
						holderView.smart_reset_code_bt.setText(getString(R.string.smartcxhq));
						if(result.equals("101")){
							ResetPwd.this.alertM(getString(R.string.smartfssb));
						}
						else if(result.equals("102")){
							ResetPwd.this.alertM(getString(R.string.smartfssb));
						}
						else if(result.equals("103")){

						}
						else if(result.equals("104")){
							ResetPwd.this.alertM(getString(R.string.smartscfs));
						}
						else{
							ResetPwd.this.alertM(getString(R.string.smartfssb));
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	//图片显示
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			ImageView imageView = (ImageView) msg.obj;
			imageView.setImageBitmap(holderView.bitmap);
		};
	};

	//网络请求获取图片
	private void getBitmap(final ImageView imageView,final String imgUrl){
		// Downloads and decodes on a new thread because Android forbids network access on the main
		// thread, then hands the ImageView to mHandler. An IOException is logged and the image
		// stays unchanged; data that decodeStream cannot decode gives null, which clears the
		// image.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL(imgUrl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					InputStream inputStream = conn.getInputStream();
					holderView.bitmap = BitmapFactory.decodeStream(inputStream);
					android.os.Message msg = new android.os.Message();
					msg.obj = imageView;
					mHandler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void alertM(String errorMsg)
	{
		// Builds a one-button dialog titled smartSystemReminder whose button just dismisses it.
		OneButtonDialog.Builder builder = new OneButtonDialog.Builder(t.context);  
        builder.setMessage(errorMsg);  
        builder.setTitle(getString(R.string.smartSystemReminder));
        builder.setPositiveButton(getString(R.string.smartqdok), new android.content.DialogInterface.OnClickListener() {  
          public void onClick(DialogInterface dialog, int which) {  
            dialog.dismiss();  
           }  
       });  
       builder.create().show();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so the timer no longer posts label updates after the screen is
		// destroyed. If no code was ever sent, mTimer is null and the resulting exception is
		// caught and logged.
		try {
			holderView.mTimer.cancel();
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen lets the countdown run on, so the button comes back when it ends;
		// onDestroy stops it.
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Holds every view and mutable value of the screen in one place. Being static, it keeps no
	 * reference to the activity. Handlers, callbacks, the timer and the download thread all share
	 * this one instance.
	 */
	private static class HolderView{

		EditText smart_reset_code_et;
		EditText smart_reset_pwd_et;
		EditText smart_reset_pwda_et;
		EditText smart_reset_nikname_et;
		EditText smart_reset_phone_et;

		ImageView smart_country_select_iv;
		ImageView smart_reset_line_iv;
		ImageView smart_reset_read_iv;
		ImageView smart_reset_phone_or_email_iv;

		Button smart_login_bt;

		Button smart_reset_code_bt;
		LinearLayout smart_reset_read_ll;
		LinearLayout smart_reset_pwd_ll;
		LinearLayout smart_reset_pwd_country;
		LinearLayout smart_reset_phone_or_email_ll;

		TextView smart_user_guide_tv;
		TextView smart_yu_code;
		TextView smart_reset_pwd_email_regist;

		private WebAccountOperator webAccountOperator;

		/**
		 * Terms acceptance, toggled by the terms row and checked only when registering.
		 */
		private boolean isRead = false;

		private boolean isResetPwd = false;
		/**
		 * Seconds left in the code countdown; set to 60 on each successful send.
		 */
		private int mTimeCount = 60;

		private boolean isRegistPhone = true;

		/**
		 * Dialing code sent with SMS requests; "86" until setSelectCountry stores a picked one.
		 */
		private String nationcode = "86";

		/**
		 * Reused country list, cleared and refilled on each successful fetch.
		 */
		private List<Country> mData = new ArrayList<Country>();
		
		/**
		 * Last downloaded flag, written by the getBitmap thread and read by mHandler.
		 */
		private Bitmap bitmap = null;

		/**
		 * Loading dialog of the latest request; each new request replaces it.
		 */
		private Dialog dialog;

		private SelectCountryPopupWindow selectCountryPopupWindow;

		/**
		 * Null until the first successful code send; each successful send creates a new Timer.
		 */
		private Timer mTimer;
	}
}
