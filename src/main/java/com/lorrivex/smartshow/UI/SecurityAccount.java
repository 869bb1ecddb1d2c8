/*
 * Shows the locally stored phone number and offers a logout button. Logging out deletes the local
 * database and blanks the saved password unless "isRemember" is set. It then records "isOUtLogin"
 * as "true", clears ShareUser and calls the application's exit before closing this screen and
 * opening Login.
 */
package com.lorrivex.smartshow.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorrivex.smartshow.BaseApplication;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.sharedll.ShareUser;
import com.lorrivex.smartshow.sqlite.DBManager;

public class SecurityAccount extends BaseActivity {
    private static String TAG = "SecurityAccount";
    private HolderView holderView = new HolderView();
    private class HolderView{
        private TextView smart_security_account_phone;
        private Button smart_security_account_exit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityView(R.layout.smart_security_account,getString(R.string.account_safety),true,getString(R.string.personal_info),false);
        setContentView(mView);
        initView();
    }

    private void initView() {
        try {
            holderView.smart_security_account_phone = cm.findTextView(R.id.smart_security_account_phone);
            // The number comes from the locally stored "phone" value, not from the server.
            holderView.smart_security_account_phone.setText(cm.getLocalStringValue("phone"));

            holderView.smart_security_account_exit = cm.findButton(R.id.smart_security_account_exit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DBManager.deleteDatabase(mContext);
                    // With remember-me off, pwd is overwritten with an empty string. With it on,
                    // the stored password is kept.
                    if(!cm.getLocalBooleanValue("isRemember")){
                        cm.saveMsgToLocal("pwd", "");
                    }
                    cm.saveMsgToLocal("isOUtLogin", "true");
                    ShareUser.clearUser();
                    BaseApplication.getInstance().exit();
                    // finish only marks the activity as finishing, so the startActivity call that
                    // follows still runs from this context.
                    finish();
                    startActivity(new Intent(mContext,Login.class));
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
