/*
 * Builds the settings page of a tab. Each menu row gets its translated label and opens one screen
 * class through the ShareContext t. The logout button ends the server session, then clears local
 * state and returns to Login.
 */
package com.lorrivex.smartshow.UI;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorrivex.smartshow.AppBaseFragment;
import com.lorrivex.smartshow.Application;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.sharedll.ShareUser;
import com.lorrivex.smartshow.utils.ShareHttp;
import com.lorrivex.smartshow.utils.WebAccountOperator;

/**
 * Settings tab of TabMain: one entry per settings screen (personal info, password, my cup, reminders,
 * drinking plan, one-key networking, firmware) and log out.
 */
public class SetMsg extends AppBaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set here, before setShowHeader and the lookups below, which find
        // their views in it.
        super.setContentView(R.layout.smart_set_msg);
        super.setShowHeader(getString(R.string.smartTabSet));

        // Each row's label and target screen are set in one call, so a new row needs only its view
        // id, string id and screen class.
        menu(t.findTextView(R.id.menuPersonInfo), R.string.smartPersonalInfo, PersonInfo.class);
        menu(t.findTextView(R.id.menuModPassword), R.string.smartSetUpDatePw, UpdatePwd.class);
        menu(t.findTextView(R.id.menuCupBinding), R.string.smartSetMyDevice, MyDevice.class);
        menu(t.findTextView(R.id.menuReminDrink), R.string.smartSetAlarmSetting, NoticeSet.class);
        menu(t.findTextView(R.id.menuDrinkPlan), R.string.smartDrinkingPlan, PianDrink.class);
        menu(t.findTextView(R.id.menuEsayNetConfig), R.string.smartSetOneKeyNetworking, ConfigurationDeviceOne.class);
        menu(t.findTextView(R.id.menuFirmwareUpgrade), R.string.smartSetFirmwareUpgrade, DeviceUpdate.class);

        Button logout = t.findButton_AutoBack(R.id.btnLogout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the session on the server, then forgets the stored user and password, so the
                // next start opens the login page.
                new WebAccountOperator(t).logout(ShareUser.readUserName(), new ShareHttp.CallBackStringEvent() {
                    @Override
                    public void onEvent(String sRet) {
                        // sRet is not inspected: whenever the callback fires, the cached person
                        // info, the stored user and the socket session are cleared in turn before
                        // Login opens.
                        Application.getInstance().setPersonInfo(null);
                        ShareUser.clearUser();
                        Application.getInstance().logoutSocket();
                        Application.getInstance().stopThreadAndSocket();
                        t.startActivityAndThisFinish(Login.class);
                    }
                });
            }
        });
        logout.setText(getString(R.string.smartLogout));
    }

    /**
     * screen is a raw Class, handed unchanged to t.startActivity when the row is tapped; title is
     * a string resource id, resolved once here.
     */
    private void menu(TextView menu, int title, final Class screen) {
        menu.setText(getString(title));
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                t.startActivity(screen);
            }
        });
    }
}
