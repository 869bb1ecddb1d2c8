/*
 * Shows the about screen: a version row displays the installed version name and runs an update
 * check when tapped, and a product row opens CupExplainActivity.
 */
package com.lorrivex.smartshow.activitys;

import android.os.Bundle;
import android.view.View;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.sharedll.ShareApp;
import com.lorrivex.smartshow.sharedll.ShareUP;
import com.lorrivex.smartshow.views.MenuButtonView;

public class SetAboutUsActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_about);
        setShowHeader("关于我们");

        MenuButtonView menuVersion = (MenuButtonView) t.findViewById(R.id.menuVersion);

        menuVersion.setRightText(ShareApp.getLocalVisionName());

        menuVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new update check through ShareUP.
                ShareUP.CheckUP_NormalPGY(t);
            }
        });
        // 产品介绍布局
        MenuButtonView menuAboutProduct = (MenuButtonView) t.findViewById(R.id.menuAboutProduct);
        // The product row only navigates; it passes no data to the introduction screen.
        menuAboutProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                t.startActivity(CupExplainActivity.class);
            }
        });

    }
}
