/*
 * Fills list rows in one of two modes chosen at construction: pending friend requests, which show
 * agree and refuse buttons or a waiting label, and a ranked friend list, where the first three
 * rows get medal images and later rows get a number. Every row shows an avatar loaded
 * asynchronously by URL, a display name, today's score, a reminder toggle and a notice count.
 * Toggling a reminder flips the flag on the shared CupFriend and uploads the mobiles of every
 * flagged friend. Agree and refuse call the server and, on success, remove that friend from the
 * caller's list and refresh.
 */
package com.lorrivex.smartshow.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.lorrivex.smartshow.Application;
import com.lorrivex.smartshow.ImageLoader.ImageLoaderM;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.dialog.CustomDialog;
import com.lorrivex.smartshow.model.CupFriend;
import com.lorrivex.smartshow.sharedll.ShareContext;
import com.lorrivex.smartshow.sharedll.s;
import com.lorrivex.smartshow.swipe.SwipeMenuListView;
import com.lorrivex.smartshow.utils.OnHttpPostCallbackResutl;
import com.lorrivex.smartshow.utils.SmartCupOperator;
import com.lorrivex.smartshow.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友 ＋ 新的好友
 */
public class FriendAdapter extends BaseAdapter{

	private static Bitmap bitmap = null;
	private ImageLoader loader;
	private RequestQueue queue;
	/**
	 * Picks the layout mode for every row and is never changed after construction.
	 */
	private boolean mIsNewFriend = false;
	/**
	 * Holds the caller's list by reference, so removals in agreeFriend and noAgreeFriend change
	 * the caller's list too.
	 */
	private List<CupFriend> mData;
	private Context mContext;
	SmartCupOperator smartCupOperator;
	ShareContext mT;
	private ImageLoaderM asyncImageLoader;
	/**
	 * Searched by tag in the image callbacks to find the row that still shows a given URL.
	 */
	private SwipeMenuListView mListView;

	public FriendAdapter(ShareContext t, Context context,List<CupFriend> data,boolean isNewFriend,SwipeMenuListView listView) {
		mData = data;
		mContext = context;
		mIsNewFriend = isNewFriend;
		smartCupOperator = new SmartCupOperator(t);
		mT = t;
		this.asyncImageLoader = new ImageLoaderM();
		mListView = listView;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public CupFriend getItem(final int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Inflates the row and caches its child views in a ViewHolder tag only for a new row;
		// recycled rows reuse the holder, so every branch below must set visibility and content
		// explicitly.
		if(convertView == null){
			convertView = View.inflate(mContext.getApplicationContext(), R.layout.smart_item_list_friend, null);
			 holder = new ViewHolder();
			 holder.smart_notice_history_iv_num = (TextView) convertView.findViewById(R.id.smart_notice_history_iv_num);
	         holder.iv_icon = (CircleImageView) convertView.findViewById(R.id.smart_friend_iv_icon);
	         holder.smart_notice_history_one_to_three = (ImageView) convertView.findViewById(R.id.smart_notice_history_one_to_three);
	         holder.tv_name = (TextView) convertView.findViewById(R.id.smart_friend_tv_name);
	         holder.smart_friend_signature = (TextView) convertView.findViewById(R.id.smart_friend_signature);
	         holder.smart_new_friend_wait_tv = (TextView) convertView.findViewById(R.id.smart_new_friend_wait_tv);
	         holder.smart_friend_share_iv = (ImageView) convertView.findViewById(R.id.smart_friend_share_iv);
	         holder.smart_friend_share_count_tv = (TextView) convertView.findViewById(R.id.smart_friend_share_count_tv);
	         
	         holder.smart_new_friend_refuse_btn = (Button) convertView.findViewById(R.id.smart_new_friend_refuse_btn);
	         holder.smart_new_friend_agree_btn = (Button) convertView.findViewById(R.id.smart_new_friend_agree_btn);
	         holder.smart_friend_share_ly_show = (LinearLayout) convertView.findViewById(R.id.smart_friend_share_ly_show);
	         holder.smart_new_friend_btn_show = (LinearLayout) convertView.findViewById(R.id.smart_new_friend_btn_show);
	         holder.smart_item_list_ll = (LinearLayout) convertView.findViewById(R.id.smart_item_list_ll);
	         holder.smart_pai_hang = (LinearLayout) convertView.findViewById(R.id.smart_pai_hang);
	         convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final CupFriend item = getItem(position);
		
		// New-request mode hides the ranking, score area and share block; accepted == 0 shows the
		// waiting label instead of the buttons, and any other value shows agree and refuse.
		if(mIsNewFriend){
			holder.smart_pai_hang.setVisibility(View.GONE);	
			holder.smart_item_list_ll.setVisibility(View.GONE);	
			holder.smart_friend_share_ly_show.setVisibility(View.GONE);	
			holder.smart_notice_history_iv_num.setVisibility(View.GONE);	
			if(item.getAccepted()==0){
				holder.smart_new_friend_btn_show.setVisibility(View.GONE);	
				holder.smart_new_friend_wait_tv.setVisibility(View.VISIBLE);	
			}else{
				holder.smart_new_friend_wait_tv.setVisibility(View.GONE);	
				holder.smart_new_friend_btn_show.setVisibility(View.VISIBLE);	
			}
			// The listeners are rebound on each call so they close over this row's item and
			// position.
			holder.smart_new_friend_refuse_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//与此人拒绝为好友
					noAgreeFriend(item.getMobile(),position);
					
				}
			});
			holder.smart_new_friend_agree_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//与此人同意为好友
					agreeFriend(item.getMobile(),position);
				}
			});
		}else{//   好友分享列表
			holder.smart_notice_history_iv_num.setVisibility(View.GONE);	
			holder.smart_notice_history_one_to_three.setVisibility(View.VISIBLE);	
			// Ranking follows position: 0, 1 and 2 get medal images; from position 3 the medal is
			// hidden and the number shown is position+1, so position 3 shows 4.
			if(position==0){
				holder.smart_notice_history_one_to_three.setImageResource(R.drawable.smart_friend_one);
			}else if(position==1){
				holder.smart_notice_history_one_to_three.setImageResource(R.drawable.smart_friend_two);
			}else if(position==2){
				holder.smart_notice_history_one_to_three.setImageResource(R.drawable.smart_friend_three);
			}else{
				holder.smart_notice_history_one_to_three.setVisibility(View.GONE);
				holder.smart_notice_history_iv_num.setVisibility(View.VISIBLE);
				holder.smart_notice_history_iv_num.setText(position+1+"");
			}	
		}
		String imageUrl = item.getFriendPhoto();
		ViewHolder capturedHolder = holder;
		// The icon is tagged with its URL so the load callback can find it with findViewWithTag;
		// once the row is recycled for another URL, the lookup no longer matches this view.
		// getFriendPhoto is expected to be non-null because equals is called on it.
		holder.iv_icon.setTag(imageUrl);
		if (!imageUrl.equals("")) {
			// A non-null return is shown at once; on null the default head is shown until the
			// callback runs.
			Drawable cachedImage = this.asyncImageLoader.loadDrawable(imageUrl,
					new ImageLoaderM.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							ImageView iv = (ImageView) mListView
									.findViewWithTag(imageUrl);
							if (iv != null) {
								iv.setImageDrawable(imageDrawable);
							} else {
								capturedHolder.iv_icon.setImageDrawable(mContext
										.getResources().getDrawable(
												R.drawable.smart_habit_head));
							}
						}
					});
			if (cachedImage == null) {
				holder.iv_icon.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.smart_habit_head));

			} else {
				holder.iv_icon.setImageDrawable(cachedImage);
			}
		} else {
			holder.iv_icon.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.smart_habit_head));
		}
		// 设置好友名字
		if(!item.getRemark().equals("")){
			holder.tv_name.setText(item.getRemark());	
		}else{
			holder.tv_name.setText(item.getFriendName().equals("")?item.getMobile():item.getFriendName());
		}	
		// 今日评分
		holder.smart_friend_signature.setText(item.getTodayScore()==null?"":item.getTodayScore());
		//分享提醒
		if(item.getShakeRemind()){
			holder.smart_friend_share_iv.setImageResource(R.drawable.smart_friend_share_select);		
		}else{
			holder.smart_friend_share_iv.setImageResource(R.drawable.smart_friend_share);		
		}
		
		// Counts above 9999 are capped, so 12000 shows as 9999+.
		holder.smart_friend_share_count_tv.setText(item.getNotice_sum()>9999?"9999+":item.getNotice_sum()+"");
		
		//分享是否生摇 
		holder.smart_friend_share_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the flag on the CupFriend inside mData itself, then sends the full list of
				// flagged friends rather than just this one.
				if(item.getShakeRemind()){
					capturedHolder.smart_friend_share_iv.setImageResource(R.drawable.smart_friend_share);
					item.setShakeRemind(false);
				}else{
					capturedHolder.smart_friend_share_iv.setImageResource(R.drawable.smart_friend_share_select);
					item.setShakeRemind(true);
				}
				updateShakeFriend();
			}
		});
		// Only a capped label gets this listener; its dialog shows the exact sum, so 12000 appears
		// as 12000 times.
		if(holder.smart_friend_share_count_tv.getText().equals("9999+")){
			holder.smart_friend_share_count_tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CustomDialog.Builder b = new CustomDialog.Builder(mT.getContext());
					b.setTitle(s.isCN?"提醒次数":"Reminding times");
					b.setContentMsg(item.getNotice_sum() + (s.isCN?" 次":" times"));
					b.create().show();	
				}
			});	
		}
		return convertView;
	}

	private class ViewHolder {
		TextView smart_notice_history_iv_num;
		CircleImageView iv_icon;//好友头像
		ImageView smart_notice_history_one_to_three;//前三名排名图标
		TextView tv_name;//名称
		TextView smart_friend_signature;//好友签名
		TextView smart_new_friend_wait_tv;//等待对方同意
		ImageView smart_friend_share_iv;//分享提醒
		TextView smart_friend_share_count_tv;
		
		Button smart_new_friend_refuse_btn,smart_new_friend_agree_btn;	
		
		LinearLayout smart_friend_share_ly_show,
		smart_new_friend_btn_show,smart_item_list_ll,smart_pai_hang;
	}
	
	 /**
	   * 提醒好友
	   */
	private void updateShakeFriend() {
		// Collects the mobile of every friend whose reminder flag is set, in list order; if none
		// is set, an empty list is sent.
		ArrayList<String> list = new ArrayList<String>();
		for(int i=0;i < mData.size();i++){
			if(mData.get(i).getShakeRemind()){
				list.add(mData.get(i).getMobile());
			}
		}
		smartCupOperator.setRemindFriends(list, new OnHttpPostCallbackResutl() {

			@Override
			public void onResult(boolean issuccess, Object object) {
				// Success needs no action because the icon and flag were already changed locally;
				// a failure whose text contains the token-check message raises the login alert,
				// and any other failure goes to mT.tip.
				if(!issuccess){
					if(object.toString().contains("api token验证不通过")){
						Application.getInstance().alertErroLogin(mT);
					}else{
						mT.tip(object);						
					}
				}
			}
		});
	}
	
	

	/**
	 * 同意为好友
	 */
	private void agreeFriend(String friendMobile,final int postion) {
		// Captures the CupFriend before the request so the callback removes that object, not
		// whatever sits at the index once the list has changed.
		final CupFriend target = mData.get(postion);
		smartCupOperator.acceptAddFriend(friendMobile, new OnHttpPostCallbackResutl()
		{
			@Override
			public void onResult(boolean isSuccess, Object object)
			{
				// On success removes the request from the shared list and redraws; on failure the
				// token-check message raises the login alert and other errors go to mT.tip.
				if (isSuccess){
					//从列表移除
					mData.remove(target);
					notifyDataSetChanged();
				}else{
					if(String.valueOf(object).contains("api token验证不通过")){
						Application.getInstance().alertErroLogin(mT);
					}else{
						mT.tip(object);
					}
				}
			}
		});
	}
	/**
	 * 拒绝为好友
	 */
	private void noAgreeFriend(String friendMobile,final int postion) {
		// Same flow as agreeFriend but with the refuse request; the row is removed only after the
		// server reports success.
		final CupFriend target = mData.get(postion);
		smartCupOperator.notacceptAddfriend(friendMobile, new OnHttpPostCallbackResutl()
		{
			@Override
			public void onResult(boolean isSuccess, Object object)
			{
				if (isSuccess){
					//从列表移除
					mData.remove(target);
					notifyDataSetChanged();
				}else{
					if(String.valueOf(object).contains("api token验证不通过")){
						Application.getInstance().alertErroLogin(mT);
					}else{
						mT.tip(object);						
					}
				}
			}
		});
	}
}
