/*
 * Builds the settings tab: it shows the loaded user's nickname, thoughts and photo, and wires each
 * menu row to open its settings screen. The logout button asks the server to log out and then,
 * whatever the reply, clears the local session and socket and goes to the login screen. Editing
 * personal info is started for a result, so the header is refreshed when that screen returns a
 * positive result code.
 */
package com.lorrivex.smartshow;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.lorrivex.smartshow.activitys.SetAboutUsActivity;
import com.lorrivex.smartshow.activitys.SetCupBindingActivity;
import com.lorrivex.smartshow.activitys.SetDrinkPlanActivity;
import com.lorrivex.smartshow.activitys.SetFirmwareUpgradeActivity;
import com.lorrivex.smartshow.activitys.SetPersonInfoActivity;
import com.lorrivex.smartshow.activitys.SetReminDrinkActivity;
import com.lorrivex.smartshow.activitysNewUI.Login_Login_new;
import com.lorrivex.smartshow.sharedll.ShareUser;
import com.lorrivex.smartshow.utils.ShareHttp;
import com.lorrivex.smartshow.utils.WebAccountOperator;
import com.lorrivex.smartshow.utils.WebViewUtils;

public class TabUser extends AppBaseFragment
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.tabuser);
		super.setShowHeader("设置");

		t.findButton_AutoBack(R.id.btnLogout, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without network nothing happens, so the local session is left intact.
				if (t.checkNet())
				{
					WebAccountOperator operator = new WebAccountOperator(t);
					operator.logout(ShareUser.readUserName(), new ShareHttp.CallBackStringEvent() {
						@Override
						public void onEvent(String sRet) {
							// The reply only picks the tip text; the cleanup below runs for every
							// reply.
							if (sRet.equals("success"))
								t.tip("注销成功");
							else if (sRet.equals("error:003"))
								t.tip("登录状态已过时，请重新登录");
							else if (sRet.equals("error:004"))
								t.tip("服务器开了个小差，请重试");
							else
								t.tip("注销失败(" + sRet + ")");
							// Leaving PersonInfo null makes TabMain's onResume load it again for
							// the next login.
							Application.getInstance().setPersonInfo(null);
							ShareUser.clear();
							Application.getInstance().logoutSocket();
							Application.getInstance().stopThreadAndSocket();
							t.startActivityAndThisFinish(Login_Login_new.class);
						}
					});
				}
			}
		});
		
		t.findViewById(R.id.flUserInfo).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent= new Intent(t.getActivity(), SetPersonInfoActivity.class);
				// Request code 0; onActivityResult does not check it and reacts only to the result
				// code.
				startActivityForResult(intent,0);
			}
		});
		
		t.findViewById(R.id.menuModPassword).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				t.startActivity(User_ModPass.class);
			}
		});

		t.findViewById(R.id.menuCupBinding).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				t.startActivity(SetCupBindingActivity.class);
			}
		});
		
		t.findViewById(R.id.menuReminDrink).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				t.startActivity(SetReminDrinkActivity.class);
			}
		});
		
		t.findViewById(R.id.menuDrinkPlan).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				t.startActivity(SetDrinkPlanActivity.class);
			}
		});

        t.findViewById(R.id.menuEsayNetConfig).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                t.startActivity(Index_AddDevice1.class);
            }
        });
		
		t.findViewById(R.id.menuFirmwareUpgrade).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				t.startActivity(SetFirmwareUpgradeActivity.class);
			}
		});
		
		t.findViewById(R.id.menuAboutUs).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				t.startActivity(SetAboutUsActivity.class);
			}
		});
		
		t.findViewById(R.id.menuBuy).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String useSite = Application.getInstance().useSite;
				// The stored user id is appended as the token query parameter to the site address
				// held by Application.
				WebViewUtils.openUrl(useSite + "?token=" + ShareUser.readUserID());
			}
		});

		loadPersonInfo();
	}



	/**
	 * Requires Application's PersonInfo to be loaded; TabMain builds this tab only after that. A
	 * null photo is turned into an exception so it shares the fallback path with any failure
	 * reading the photo, and both show the default head image.
	 */
	private void loadPersonInfo()
	{
		t.findTextView(R.id.tvPersonName).setText(Application.getInstance().getPersonInfo().getNickname());
		t.findTextView(R.id.tvPersonWhere).setText(Application.getInstance().getPersonInfo().getThoughts());

		try {
			Bitmap bmp = Application.getInstance().getPersonInfo().getPhoto();

			if (bmp == null)
				throw new Exception();

			t.findImageView(R.id.ivUserPhoto).setImageBitmap(bmp);
		}
		catch (Exception e)
		{
			t.findImageView(R.id.ivUserPhoto).setImageResource(R.drawable.user_head_default_small);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only positive result codes reload the header. For example, 1 reloads it, while 0 leaves
		// it unchanged.
		if(resultCode > 0)
			loadPersonInfo();
	}
}
