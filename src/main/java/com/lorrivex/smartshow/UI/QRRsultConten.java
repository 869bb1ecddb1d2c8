/*
 * Shows the string passed in the result_content extra on a screen with no title. If the extra is
 * absent, the text view is simply left empty.
 */
package com.lorrivex.smartshow.UI;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lorrivex.smartshow.R;

public class QRRsultConten extends BaseActivity {
	private TextView smart_result_conten;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivityView(R.layout.smart_qr_rsult_content, "", true, "", false);
		setContentView(mView);
		smart_result_conten=cm.findTextView(R.id.smart_result_conten);
		Intent intent = getIntent();
		String resultcontent = intent.getStringExtra("result_content");
		// getStringExtra returns null when the key is missing, and setText treats null as empty
		// text.
		smart_result_conten.setText(resultcontent);
	}
}
