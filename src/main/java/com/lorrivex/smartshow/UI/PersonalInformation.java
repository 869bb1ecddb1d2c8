/*
 * Shows the signed-in user's profile (avatar, nickname, sex and signature) using values saved on
 * the device, and opens a separate editor screen for each field when its row is tapped. onCreate
 * builds the layout through the base activity, then initView looks up the views into a HolderView
 * and attaches a click listener to each row. Each editor receives the text currently on screen as
 * an intent extra. onResume refills every view from local storage each time the screen returns.
 */
package com.lorrivex.smartshow.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorrivex.smartshow.BaseApplication;
import com.lorrivex.smartshow.ImageLoader.ImageShower;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.utils.CommonUitls;
import com.lorrivex.smartshow.utils.NetworkRequests;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInformation extends BaseActivity {
	private static String TAG = "PersonalInformation";
	private HolderView holderView = new HolderView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getActivityView fills mView, which the next line installs. The views that initView looks
		// up through cm belong to that layout, so this order has to stay.
		getActivityView(R.layout.smart_personal_information,
				getString(R.string.personal_info), true,
				getString(R.string.personal), false);
		setContentView(mView);
		initView();
	}

	private void initView() {
		try {
			// The avatar is loaded from the locally stored picture_url. The two mipmap resources
			// are passed to the loader along with the target view.
			holderView.smart_me_er_img = cm
					.findImageView(R.id.smart_me_er_img);
			CommonUitls.cacheImage(mActivity, R.mipmap.smart_succeed_connet,
					R.mipmap.smart_me_head, holderView.smart_me_er_img,
					CommonUitls.getLocalStringValue("picture_url"));
			holderView.smart_p_name_tx = cm.findTextView(R.id.smart_p_name_tx);
			holderView.smart_p_sex_tx = cm.findTextView(R.id.smart_p_sex_tx);
			holderView.smart_p_signature_tx = cm
					.findTextView(R.id.smart_p_signature_tx);

			cm.findRelativeLayout(R.id.smart_personal_information_name_rl,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The editor is given the nickname exactly as it appears in the text
							// view, not a fresh read from local storage.
							Intent intent = new Intent(mActivity,
									NameInput.class);
							intent.putExtra(
									"nick_name",
									holderView.smart_p_name_tx.getText()
											.toString());
							startActivity(intent);
						}
					});
			cm.findRelativeLayout(R.id.smart_personal_information_my_er_rl,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The QR code screen receives the shown name, the shown signature and
							// the stored picture URL. It also gets isFromA, which carries this
							// screen's localized title string.
							Intent intent = new Intent(mActivity,
									MyQRCode.class);
							intent.putExtra(
									"nick_name",
									holderView.smart_p_name_tx.getText()
											.toString());
							intent.putExtra(
									"signature",
									holderView.smart_p_signature_tx.getText()
											.toString());
							intent.putExtra(
									"head_img",
									CommonUitls
											.getLocalStringValue("picture_url"));
							intent.putExtra("isFromA",
									getString(R.string.personal_info));
							startActivity(intent);
						}
					});
			cm.findRelativeLayout(R.id.smart_personal_information_sex_rl,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mActivity,
									SexInput.class);
							// This passes the displayed localized label (the male or female text
							// set in setMsgToView), not the stored numeric code.
							intent.putExtra("sex", holderView.smart_p_sex_tx
									.getText().toString());
							startActivity(intent);
						}
					});
			cm.findRelativeLayout(R.id.smart_personal_information_qian_ming_rl,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mActivity,
									SignatureInput.class);
							intent.putExtra("signature",
									holderView.smart_p_signature_tx.getText()
											.toString());
							startActivity(intent);

						}
					});
			// Tapping the header opens ImageShower with isFromPer set to true. The header layout
			// is also kept in holderView.
			holderView.smart_personal_information_head = cm
					.findLinearLayout(R.id.smart_personal_information_head,
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent jump = new Intent(mActivity,
											ImageShower.class);
									jump.putExtra("isFromPer", true);
									startActivity(jump);
								}
							});

		} catch (Exception e) {
			// Any failure while looking up views or attaching listeners is only printed. Later
			// code that uses holderView sees only the fields that were assigned before the
			// failure.
			e.printStackTrace();
		}

	}

	private void getUserMsg() {
		String httpurl = BaseApplication
				.getInstance()
				.getCupUrl("Home/User/user_info");
		// 创建一个请求队列，并启动它
		RequestQueue requestQueue = BaseApplication.getRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl,

		new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				Log.d(TAG, "response -> " + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("errmsg").equals("success")) {
						String classes = jsonObject.getString("item");
						JSONObject jsonObject2 = new JSONObject(classes);
						classes = jsonObject2.getString("device_list");
						classes = classes.replace("\"", "").replace("\"", "")
								.replace("[", "").replace("]", "");
						String[] devicelist = classes.split(",");
						return;
					} else {
						if (jsonObject.getString("errcode").equals("2000")) {
							if (holderView.isAlert == false) {
								holderView.isAlert = true;
								cm.confirmAlertEixtLogin(
										mActivity,
										getString(R.string.exit_out),
										getString(R.string.smartqdok));
							}
							return;
						} else {
							return;

						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, error.getMessage(), error);
			}

		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = NetworkRequests
						.creatParameter("user_info");
				String item = "{\"item\":[\"nick_name\",\"picture_url\",\"signature\",\"sex\"]}";
				params.put("item", item);
				return params;
			}
		};
		requestQueue.add(stringRequest);
	}

	/**
	 * Copies the stored nick_name, signature and picture_url into the views, then maps the stored
	 * sex code to a label. Only the exact string "1" shows the male label. Any other value, such
	 * as "0", keeps the female default. For example, stored sex "1" sets the text to the male
	 * string.
	 */
	private void setMsgToView() {
		holderView.smart_p_name_tx.setText(CommonUitls
				.getLocalStringValue("nick_name"));
		CommonUitls.cacheImage(mActivity, R.mipmap.smart_succeed_connet,
				R.mipmap.smart_me_head, holderView.smart_me_er_img,
				CommonUitls.getLocalStringValue("picture_url"));

		holderView.smart_p_signature_tx.setText(CommonUitls
				.getLocalStringValue("signature"));
		String sex = getString(R.string.female);
		if (CommonUitls.getLocalStringValue("sex").equals("1")) {
			sex = getString(R.string.male);
		}
		holderView.smart_p_sex_tx.setText(sex);

	}

	@Override
	protected void onStart() {
		// Only delegates to the base class; all refreshing happens in onResume.
		super.onStart();
	}

	/**
	 * Refreshes from local storage every time the screen returns, so edits saved by the editor
	 * screens appear. CommonUitls.getUserMsg is called first and saves the server's profile when it
	 * answers, but setMsgToView reads local values straight after without waiting, so the fetched
	 * profile shows the next time the screen returns.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		CommonUitls.getUserMsg(mContext);
		setMsgToView();
	}

	/**
	 * Holds the looked-up views so that the click listeners and setMsgToView work on the same
	 * instances. Its fields are assigned in initView after the layout is set.
	 */
	private class HolderView {
		private ImageView smart_me_er_img;
		private TextView smart_p_name_tx;
		private TextView smart_p_sex_tx;
		private TextView smart_p_signature_tx;
		private LinearLayout smart_personal_information_head;
		private String head_img = null;
		private boolean isAlert = false;
	}

}
