/*
 * Wraps an AddFreindView in a screen titled for adding a friend and passes the view's result back
 * to the activity that started it.
 */
package com.lorrivex.smartshow.activitys;

import android.content.Intent;
import android.os.Bundle;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.views.AddFreindView;

public class FriendAddActivity extends AppBaseActivity {

    AddFreindView addFreindView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_friend_add);

        setShowHeader("添加好友");

        addFreindView = (AddFreindView) findViewById(R.id.addFreindView);
        addFreindView.setShareContext(t);
        // Every result, success or not, ends the screen with result code 1 and the name and user
        // strings as extras.
        addFreindView.setOnResult(new AddFreindView.OnResult() {
            @Override
            public void result(boolean isSucces, String name,String user) {
                Intent mIntent = new Intent();
                mIntent.putExtra("name", name);
                mIntent.putExtra("user", user);
                setResult(1, mIntent);
                finish();
            }
        });
    }
}
