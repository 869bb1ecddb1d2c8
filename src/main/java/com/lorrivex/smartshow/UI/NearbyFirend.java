/*
 * Lists nearby users page by page in an XListView, fetching each page with
 * SmartCupOperator.getNearbyFriends and appending it to one list that the adapter displays.
 * loadNearbyFriend picks the page from isLoadMore: a refresh clears the list and restarts at page
 * 1, a load-more asks for the next page, and a failed request rolls the page back. The
 * pull-to-refresh and load-more callbacks each wait 2000 ms on a Handler before starting a load.
 */
package com.lorrivex.smartshow.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.Application;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.model.NearbyFriendModel;
import com.lorrivex.smartshow.utils.LayoutLoadingDialog;
import com.lorrivex.smartshow.utils.OnHttpPostCallbackResutl;
import com.lorrivex.smartshow.utils.SmartCupOperator;
import com.lorrivex.smartshow.xlistview.ListViewSampleAdapter;
import com.lorrivex.smartshow.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class NearbyFirend extends AppBaseActivity implements XListView.IXListViewListener {
	private HolderView holderView = new HolderView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.smart_nearby_firend);
		setShowHeader(getString(R.string.smartfujinzhimi));

		holderView.smartCupOperator = new SmartCupOperator(t);
		initView();
        loadNearbyFriend();
	}

	/**
	 * Stops both list indicators and sets the refresh-time text. Callers run it right after
	 * starting a request, so the indicators stop before the response arrives.
	 */
	private void onLoad() {
		holderView.mListView.stopRefresh();
		holderView.mListView.stopLoadMore();
		holderView.mListView.setRefreshTime(getString(R.string.smartgg));
	}

	@Override
	public void onRefresh() {
		// After 2000 ms, forces a first-page load and replaces the adapter; the counter bump does
		// not affect which page is requested.
		holderView.mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				holderView.start = ++holderView.refreshCnt;
				holderView.items.clear();
				holderView.isLoadMore = false;
				loadNearbyFriend();
				// The new adapter wraps the same items list. The result callback reads
				// holderView.adapter when it runs, so a response that arrives later notifies this
				// new adapter.
				holderView.adapter = new ListViewSampleAdapter(
						holderView.smartCupOperator, NearbyFirend.this,
						holderView.items, holderView.mListView);
				holderView.mListView.setAdapter(holderView.adapter);

				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		holderView.mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Makes loadNearbyFriend request currPage + 1 without clearing the list.
				holderView.isLoadMore = true;
				loadNearbyFriend();

				onLoad();
			}
		}, 2000);
	}

	private void initView() {
		holderView.dialog = LayoutLoadingDialog.createLoadingDialog(t.context);
		holderView.mListView = (XListView) findViewById(R.id.xListView);
		// Pull-up loading starts disabled, and nothing shown here turns it on.
		holderView.mListView.setPullLoadEnable(false);
		holderView.adapter = new ListViewSampleAdapter(
				holderView.smartCupOperator, this, holderView.items,
				holderView.mListView);
		holderView.mListView.setAdapter(holderView.adapter);

		holderView.mListView.setXListViewListener(this);
		// The Handler is created here, so onRefresh and onLoadMore need initView to have run.
		holderView.mHandler = new Handler();

		holderView.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				System.out.println("ddd");
			}
		});
	}

	private void loadNearbyFriend() {
		// When offline nothing happens: no dialog and no change to the page number.
		if (t.checkNet()) {
			holderView.dialog.show();
			// The starting values (isLoadMore true, currPage 0) make the first load from onCreate
			// request page 1 through the increment branch.
			if (holderView.isLoadMore) {
				holderView.currPage++;
			} else {
				holderView.items.clear();
				holderView.currPage = 1;
			}
			holderView.smartCupOperator.getNearbyFriends(holderView.currPage,
					new OnHttpPostCallbackResutl() {
						@SuppressWarnings("unchecked")
						@Override
						public void onResult(boolean isSuccess, Object obj) {
							if (isSuccess) {
								if (obj instanceof List) {
									// Unchecked cast; a successful result that is not a List
									// leaves the list unchanged.
									holderView.items.addAll((List<NearbyFriendModel>) obj);
									holderView.adapter.notifyDataSetChanged();
								}
							} else {
								// Rolls back a failed load-more, so that if page 3 fails currPage
								// returns to 2 and the next load-more asks for page 3 again; page
								// 1 is never lowered to 0.
								if (holderView.currPage > 1){
									holderView.currPage--;
								}

								if(obj.toString().contains("api token验证不通过")){
									Application.getInstance().alertErroLogin(t);
								}
								if(obj.toString().contains("api token验证不通过")){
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
		private Dialog dialog;
		private XListView mListView;
		private ListViewSampleAdapter adapter;
		/**
		 * The one list the adapters display; refreshes clear it in place rather than replacing it.
		 */
		private ArrayList<NearbyFriendModel> items = new ArrayList<NearbyFriendModel>();
		private Handler mHandler;
		private int start = 0;
		private int refreshCnt = 0;
		/**
		 * Last page requested; loadNearbyFriend changes it before each request and lowers it after
		 * a failure.
		 */
		private int currPage=0;
		private boolean isLoadMore=true;
	}
}
