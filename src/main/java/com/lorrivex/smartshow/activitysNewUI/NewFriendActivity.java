/*
 * Shows the user's friends in a swipe-to-delete list. onCreate starts loading through getFriends
 * and then binds an adapter to the shared list. When the reply arrives, the list is refilled in
 * place and the adapter notified, so the one adapter keeps showing current data.
 */
package com.lorrivex.smartshow.activitysNewUI;

import android.os.Bundle;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.Application;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.model.CupFriend;
import com.lorrivex.smartshow.utils.OnHttpPostCallbackResutl;
import com.lorrivex.smartshow.utils.SmartCupOperator;
import com.lorrivex.smartshow.views.NewFriendAdapter;
import com.lorrivex.smartshow.widgets.DelSlideListView;

import java.util.ArrayList;
import java.util.List;

//添加好友
public class NewFriendActivity extends AppBaseActivity {

	DelSlideListView friendListView;
	NewFriendAdapter friendSimpleAdapter;

	SmartCupOperator smartCupOperator;

	/**
	 * This same instance is handed to the adapter, so it must be cleared and refilled rather than
	 * reassigned.
	 */
	List<CupFriend> list = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.new_friend);
		setShowHeader("好友列表");

		smartCupOperator = new SmartCupOperator(t);

		friendListView = (DelSlideListView) t.findViewById(R.id.newlistFriend);
		loadFrindList();

		friendSimpleAdapter = new NewFriendAdapter(t, R.layout.new_friend_list_item, list);
		friendListView.setAdapter(friendSimpleAdapter);
	}


	private void loadFrindList() {
		friendListView.deleteItem();
		smartCupOperator.getFriends(2, new OnHttpPostCallbackResutl() {
			@Override
			public void onResult(boolean success, Object data) {
				if (success) {
					list.clear();
					// If the call succeeds but the payload is not a List, the list stays empty.
					if (data instanceof List) {
						//noinspection unchecked
						list.addAll((List<CupFriend>) data);
					}
					friendSimpleAdapter.notifyDataSetChanged();
				} else {
					// A failure whose message contains the token-verification text is passed to
					// alertErroLogin; other failures leave the list unchanged.
					if (data.toString().contains("api token验证不通过"))
						Application.getInstance().alertErroLogin(t);
				}
			}
		});
	}

}
