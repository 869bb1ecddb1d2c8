/*
 * Shows the user's bound cup (a masked cup UID, device MAC, Wi-Fi name and a signal rating) and a
 * work-time row, and lets the user unbind the cup, open the scanner to bind one, or send a
 * find-my-cup request. onCreate creates the SmartCupOperator first, and every onResume re-runs
 * initView, which looks up the views, sets the click handlers and reloads the MAC info through
 * that operator. All views and state sit in one static HolderView so that the static returnBack
 * and updateTime can reach them. returnBack expects menuWindow to have been set by a tap on the
 * work-time row.
 */
package com.lorrivex.smartshow.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.Application;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.codescanner.MipcaActivityCapture;
import com.lorrivex.smartshow.model.PersonInfo;
import com.lorrivex.smartshow.popupWindow.MyDevicePopupWindow;
import com.lorrivex.smartshow.utils.LayoutLoadingDialog;
import com.lorrivex.smartshow.utils.OnHttpPostCallbackResutl;
import com.lorrivex.smartshow.utils.SmartCupOperator;

import org.json.JSONObject;

public class MyDevice extends AppBaseActivity {
	/**
	 * Static, so every instance of this screen shares it; a newer instance overwrites the fields
	 * an older one set.
	 */
	private static HolderView holderView = new HolderView();

	/**
	 * Points at the most recently created instance, set in onCreate.
	 */
	public static MyDevice instance =null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.smart_my_device);
        instance = this;
		setShowHeader(getResources().getString(R.string.smartSetMyDevice));

		holderView.cupOperator = new SmartCupOperator(t);
	}

	/**
	 * Runs on each resume, so handlers, visibility and the MAC lookup are rebuilt every time the
	 * screen returns to the front.
	 */
	private void initView() {
		holderView.personInfo = Application.getInstance().getPersonInfo();
		holderView.dialog = LayoutLoadingDialog.createLoadingDialog(t.context);
		holderView.smart_my_device_cup_uid_tv = t
				.findTextView(R.id.smart_my_device_cup_uid_tv);
		// A non-empty UID needs at least 17 characters: the first 3 and everything from index 17
		// are kept, so a 20-character UID shows its first 3 characters, four asterisks and its
		// last 3. An empty UID shows empty text.
		String cupUUID = Application.getInstance().getPersonInfo()
				.getBindingCup();
		// Show the bound cup UID with its middle part masked
		holderView.smart_my_device_cup_uid_tv
				.setText(cupUUID.equals("") ? "" : cupUUID.substring(0, 3)
						+ "****"
						+ cupUUID.substring(17,
								cupUUID.length()));

		holderView.smart_my_device_mac_address = t.findTextView(R.id.smart_my_device_mac_address);
		holderView.smart_my_device_wifi_name = t.findTextView(R.id.smart_my_device_wifi_name);
		holderView.smart_my_device_xinhao = t.findTextView(R.id.smart_my_device_xinhao);

		holderView.smart_my_device_work_time_tv = t
				.findTextView(R.id.smart_my_device_work_time_tv);
		holderView.smart_my_device_work_time_rl = t.findRelativeLayout_AutoBack(R.id.smart_my_device_work_time_rl, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup gets the current start and end hours and is kept in the holder so that
				// returnBack can dismiss it.
				holderView.menuWindow = new MyDevicePopupWindow(MyDevice.this, holderView.personInfo.getStart_work_time(), holderView.personInfo.getEnd_work_time());
				holderView.menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});

		// The label is filled only when both hours exist; hours "8" and "18" give "8:00-18:00",
		// the same form updateTime later splits apart.
		if (!(holderView.personInfo.getStart_work_time() == null || holderView.personInfo
				.getEnd_work_time() == null)){
			try{
				holderView.smart_my_device_work_time_tv.setText(
						holderView.personInfo.getStart_work_time() + ":00-"
								+ holderView.personInfo.getEnd_work_time() + ":00");
			}catch (Exception e){
				e.printStackTrace();
				holderView.smart_my_device_work_time_tv.setText(
						holderView.personInfo.getStart_work_time() + ":00-"
								+ holderView.personInfo.getEnd_work_time() + ":00");
			}

		}

		holderView.smart_my_device_delete_iv = t
				.findImageView_AutoBack(R.id.smart_my_device_delete_iv,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								holderView.dialog.show();
								// Sends the upper-cased UID captured when initView ran, not a
								// value reread at click time.
								holderView.cupOperator.unbindCupUid(
										cupUUID.toUpperCase(),
										new OnHttpPostCallbackResutl() {
											@Override
											public void onResult(
													boolean isSuccess, Object obj) {
												// On success the labels and the app-wide binding are
												// cleared, the icons swap so that scan shows, and
												// isAlertNoBing is set to true in the "sclead"
												// preferences.
												if (isSuccess) {

													holderView.smart_my_device_cup_uid_tv
															.setText("");
													cleanMsg();
													Application
															.getInstance()
															.getPersonInfo()
															.setBindingCup("");
													t.tip(getResources()
															.getString(
																	R.string.smartUnbundling));
													holderView.smart_my_device_delete_iv
															.setVisibility(View.GONE);
													holderView.smart_my_device_sao_iv
															.setVisibility(View.VISIBLE);
                                                    SharedPreferences preference =t.getContext().getSharedPreferences("sclead", Context.MODE_PRIVATE);
                                                    SharedPreferences.Editor editor = preference.edit();
                                                    editor.putBoolean("isAlertNoBing", true);
                                                    editor.commit();
												} else {
													// A failure whose text contains the token-failure
													// message goes to alertErroLogin; any other failure
													// shows a generic tip. The dialog is dismissed on
													// both paths.
													if(obj.toString().contains("api token验证不通过")){
														Application.getInstance().alertErroLogin(t);
													}else{
														t.tip(getString(R.string.smartcaozsb));
													}

												}
												holderView.dialog.dismiss();
											}

										});
							}
						});

		holderView.smart_my_device_sao_iv = t
				.findImageView_AutoBack(R.id.smart_my_device_sao_iv,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(MyDevice.this,
										MipcaActivityCapture.class);
								// Tells the scanner activity it was started from this screen, with
								// the value 0.
								intent.putExtra("isFromMyDevice", 0);
								startActivity(intent);
							}
						});
		// Exactly one of the delete and scan icons is visible: scan when no cup is bound, delete
		// when one is.
		if (Application.getInstance().getPersonInfo().getBindingCup()
				.equals("")) {
			holderView.smart_my_device_delete_iv.setVisibility(View.GONE);
			holderView.smart_my_device_sao_iv.setVisibility(View.VISIBLE);
		} else {
			holderView.smart_my_device_delete_iv.setVisibility(View.VISIBLE);
			holderView.smart_my_device_sao_iv.setVisibility(View.GONE);
		}

		holderView.smart_my_device_find_cup_bt=t.findButton_AutoBack(R.id.smart_my_device_find_cup_bt, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				holderView.dialog.show();
				// The tip reports only whether the request succeeded; the response object is not
				// read.
				holderView.cupOperator.findMyCup(new OnHttpPostCallbackResutl() {
					
					@Override
					public void onResult(boolean isSuccess, Object obj) {
						if(isSuccess){
							t.tip(getString(R.string.smartfasongchengg));
						}else{
							t.tip(getString(R.string.smartyanzmczsb));
						}
						holderView.dialog.dismiss();
					}
				});
				
			}
		});

		// Runs last, after the three text views it writes to have been looked up.
		loadMacAddress();
	}
	
	/**
	 * Expects a JSON object with "mac", "ssid" and "rssi" on success. An empty SSID shows the
	 * not-connected text and "--" for the signal, and the RSSI is not read.
	 */
	private void loadMacAddress(){
		holderView.cupOperator.getDeviceMac(new OnHttpPostCallbackResutl() {
			@Override
			public void onResult(boolean isSuccess, Object obj) {
				if(isSuccess){
					try {
						JSONObject jsonObject=new JSONObject(obj.toString());
						holderView.smart_my_device_mac_address.setText(jsonObject.getString("mac"));
						if(jsonObject.getString("ssid").equals("")){
							holderView.smart_my_device_wifi_name.setText(getString(R.string.smartwlj));
							holderView.smart_my_device_xinhao.setText("--");
						}else{
							holderView.smart_my_device_wifi_name.setText(jsonObject.getString("ssid"));

							// RSSI above -60 shows smartq, -60 to -64 shows smartz, and -65 or
							// lower shows smartr; for example -62 falls in the middle band.
							int rrsi=jsonObject.getInt("rssi");
							if(rrsi>-60){
								holderView.smart_my_device_xinhao.setText(getString(R.string.smartq));
							}else if(rrsi<=-60&&rrsi>-65){
								holderView.smart_my_device_xinhao.setText(getString(R.string.smartz));
							}else if(rrsi<=-65){
								holderView.smart_my_device_xinhao.setText(getString(R.string.smartr));
							}
						}
					} catch (Exception e) {
						// Any parse error leaves the labels with whatever text they already had.
						e.printStackTrace();
					}
					
				}else{
					// A failed request shows the not-connected text and "--", and leaves the MAC
					// label unchanged.
					holderView.smart_my_device_wifi_name.setText(getString(R.string.smartwlj));
					holderView.smart_my_device_xinhao.setText("--");
				}
			}
		});
	}

	/**
	 * Called after a successful unbind so the old device's MAC, Wi-Fi and signal text no longer
	 * show.
	 */
	private void cleanMsg() {
		holderView.smart_my_device_mac_address.setText("");
		holderView.smart_my_device_wifi_name.setText("");
		holderView.smart_my_device_xinhao.setText("");
	}

	/**
	 * Static; it needs menuWindow and the labels already set. The text must be in the
	 * "start:00-end:00" form that updateTime splits.
	 */
	public static void returnBack(String msg) {
		holderView.menuWindow.dismiss();
		holderView.smart_my_device_work_time_tv.setText(msg);
		updateTime(msg);

	}

	/**
	 * "8:00-18:00" splits on "-" into "8:00" and "18:00", and each part keeps only the part before
	 * ":", giving start "8" and end "18". Text without a "-" leaves result with one element, and
	 * reading result[1] throws.
	 */
	private static void updateTime(String msg) {
		final String[] result = msg.split("-");
		// A fresh PersonInfo carries only notice, buzzer and the two hours, with notice and buzzer
		// copied so that they are sent unchanged.
		final PersonInfo person=new PersonInfo();
		person.setNotice(holderView.personInfo.getNotice());
		person.setBuzzer(holderView.personInfo.getBuzzer());
		person.setStart_work_time(result[0].split(":")[0]);
		person.setEnd_work_time(result[1].split(":")[0]);
		holderView.cupOperator.savePersonInfo(person,
				new OnHttpPostCallbackResutl() {

					@Override
					public void onResult(boolean isSuccess, Object obj) {
						// The cached hours change only on success; on failure the label still
						// shows the new range while personInfo keeps the old hours.
						if (isSuccess) {
							holderView.personInfo.setStart_work_time(person.getStart_work_time());
							holderView.personInfo.setEnd_work_time(person.getEnd_work_time());
						}

					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		initView();
		// When the wifi name reads "unconnected", the header's Wi-Fi bar is shown, otherwise it is
		// hidden; nothing is done once the activity is finishing.
		t.startListenNet(true, t.new NetChangeBroadcast() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (t.isFinishing() == false) {
					if (t.getWifiName().equals("unconnected")) {
						findViewById(R.id.smart_header_wfi_rl).setVisibility(
								View.VISIBLE);
					} else {
						findViewById(R.id.smart_header_wfi_rl).setVisibility(
								View.GONE);
					}
				}
			}
		});
	}

	/**
	 * One holder for views, the cached person info, the operator and the loading dialog, shared
	 * through the static field above.
	 */
	private static class HolderView {
		private MyDevicePopupWindow menuWindow;
		TextView smart_my_device_cup_uid_tv;
		ImageView smart_my_device_delete_iv;
		ImageView smart_my_device_sao_iv;
		RelativeLayout smart_my_device_work_time_rl;
		TextView smart_my_device_work_time_tv;
        TextView smart_my_device_wifi_name;
        TextView smart_my_device_xinhao;
        TextView smart_my_device_mac_address;

        private PersonInfo personInfo;
		private SmartCupOperator cupOperator;

		private LinearLayout smart_my_device_find_cup_ll;
		private Button smart_my_device_find_cup_bt;

		private Dialog dialog;
	}
}
