/*
 * Shows the user's friend list, fetched with getFriends(2, ...), in a swipe-menu list whose first
 * menu action deletes a friend by mobile number. loadFriends refills cupFriends and hands it to
 * ListViewInitCommon, whose static mAdapter deleteFirend later notifies after removing an item. A
 * delete therefore depends on a list loaded earlier in this screen.
 */
package com.lorrivex.smartshow.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.Application;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.adapter.ListViewInitCommon;
import com.lorrivex.smartshow.model.CupFriend;
import com.lorrivex.smartshow.swipe.SwipeMenu;
import com.lorrivex.smartshow.swipe.SwipeMenuListView;
import com.lorrivex.smartshow.utils.LayoutLoadingDialog;
import com.lorrivex.smartshow.utils.OnHttpPostCallbackResutl;
import com.lorrivex.smartshow.utils.SmartCupOperator;

import java.util.ArrayList;
import java.util.List;

public class NewFriend extends AppBaseActivity {
	private HolderView holderView = new HolderView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.smart_new_friend);
		setShowHeader(getResources().getString(R.string.smartNewFriends));
		holderView.smartCupOperator = new SmartCupOperator(t);

		initView();
	}

	private void initView() {
		holderView.dialog = LayoutLoadingDialog.createLoadingDialog(t.context);

		holderView.swipeMenuListView = (SwipeMenuListView) t
				.findViewById(R.id.listView);
		holderView.swipeMenuListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// Only menu action 0 (delete) is handled; any other index does nothing.
						switch (index) {
						case 0:
							deleteFirend(position);
							break;
						}
					}
				});
		loadFriends();
	}

	private void loadFriends() {
		// When offline the list is not loaded and no dialog is shown.
		if (t.checkNet()) {
			holderView.dialog.show();
			holderView.smartCupOperator.getFriends(2,
					new OnHttpPostCallbackResutl() {
						@SuppressWarnings("unchecked")
						@Override
						public void onResult(boolean isSuccess, Object obj) {
							if (isSuccess) {
								// The list is cleared before the type check, so a successful
								// result that is not a List empties it without rebuilding the
								// view.
								holderView.cupFriends.clear();
								if (obj instanceof List) {
									holderView.cupFriends
											.addAll((List<CupFriend>) obj);
									// Each load builds a new ListViewInitCommon over the same
									// cupFriends list, passing true.
									new ListViewInitCommon(t, NewFriend.this,
											holderView.swipeMenuListView,
											holderView.cupFriends, true);
								}
							} else {
								if(obj.toString().contains("api token验证不通过")){
									Application.getInstance().alertErroLogin(t);
								}
							}
							holderView.dialog.dismiss();
						}
					});
		}
	}

	/**
	 * The position is the swiped row's index and is used for the mobile lookup and again for the
	 * removal.
	 */
	private void deleteFirend(final int position) {
		if (t.checkNet()) {
			holderView.dialog.show();
			CupFriend item = holderView.cupFriends.get(position);
			holderView.smartCupOperator.delFriend(item.getMobile(),
					new OnHttpPostCallbackResutl() {
						@Override
						public void onResult(boolean isSuccess, Object obj) {
							if (isSuccess) {
								// Removes by the index captured at swipe time, then notifies the
								// static adapter created by the last loadFriends so that the row
								// disappears.
								holderView.cupFriends.remove(position);
								ListViewInitCommon.mAdapter.notifyDataSetChanged();
							} else {
								if(obj.toString().contains("api token验证不通过")){
									Application.getInstance().alertErroLogin(t);
								}else{
									// Any other failure is shown to the user as the raw result
									// object.
									t.tip(obj);
								}
							}
							holderView.dialog.dismiss();
						}
					});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shows the header's Wi-Fi bar when the wifi name reads "unconnected" and hides it
		// otherwise, unless the activity is finishing.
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

	private class HolderView {
		private SmartCupOperator smartCupOperator;
		/**
		 * Shared by loadFriends, the adapter and deleteFirend; it is cleared in place so all three
		 * keep the same list.
		 */
		private List<CupFriend> cupFriends = new ArrayList<CupFriend>();
		private SwipeMenuListView swipeMenuListView;
		private Dialog dialog;
	}
}
