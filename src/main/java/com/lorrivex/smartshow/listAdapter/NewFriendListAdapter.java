/*
 * Renders a list of NewFriend requests in a ListView with recycled rows, keeping the caller's list
 * by reference. Each row shows a name and an avatar; the refuse and agree buttons appear unless
 * friend_type is "apply", and taps go to the static NewFriends.newFriendHandle with the row's
 * auth_id. After changing the list, callers call updateView to redraw.
 */
package com.lorrivex.smartshow.listAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.UI.NewFriends;
import com.lorrivex.smartshow.model.NewFriend;
import com.lorrivex.smartshow.utils.NetworkRequests;

import java.util.List;

public class NewFriendListAdapter extends BaseAdapter{
	private Context mContext;// 表示上下文，也就是activity本身
	private List<NewFriend> mData;// 数据源

	public NewFriendListAdapter(Context context,List<NewFriend> data) {
		mContext = context;
		mData = data;
	}

	public int getCount() {
		return mData.size();
	}

	public boolean areAllItemsEnabled() {
		return false;// 表示并非所有项都可用
	}

	public NewFriend getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		// Row ids are positions, so they shift when the list is reordered.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Only a fresh row runs the inflate and the lookups; recycled rows get their views back
		// from the tag set below.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.smart_new_friend_item, null);// 实例化布局文件，就是convertView
			viewHolder.smart_new_friend_item_img = (ImageView) convertView
					.findViewById(R.id.smart_new_friend_item_img);// 找到布局中相对应的控件

			viewHolder.smart_new_friend_item_name = (TextView) convertView
					.findViewById(R.id.smart_new_friend_item_name);
			viewHolder.smart_new_friend_item_refuse = (TextView) convertView
					.findViewById(R.id.smart_new_friend_item_refuse);

			viewHolder.smart_new_friend_item_agree = (TextView) convertView
					.findViewById(R.id.smart_new_friend_item_agree);
			convertView.setTag(viewHolder);// 将viewHolder与convertView关联，方便下面getTag方法的使用
		} else {
			viewHolder = (ViewHolder) convertView.getTag();// 读取已经设置的控件中保存的值，就不用再一次“findViewById()”去初始化
		}



		final NewFriend item = mData.get(position);
		viewHolder.smart_new_friend_item_name.setText(item.getNick_name());
		NetworkRequests.loadImgByCache(item.getPicture_url(), viewHolder.smart_new_friend_item_img, R.mipmap.smart_me_head);
		

		// Both visibilities are set in each branch because a recycled row may carry the other
		// state; a null friend_type throws here.
		if(item.getFriend_type().equals("apply"))
		{
			viewHolder.smart_new_friend_item_refuse.setVisibility(View.GONE);
			viewHolder.smart_new_friend_item_agree.setVisibility(View.GONE);
		}else{
			viewHolder.smart_new_friend_item_refuse.setVisibility(View.VISIBLE);
			viewHolder.smart_new_friend_item_agree.setVisibility(View.VISIBLE);
		}
		
		// Listeners are replaced on every bind so that a recycled row acts on its current item,
		// captured as final; NewFriends.newFriendHandle must be set before any tap or the call
		// fails.
		viewHolder.smart_new_friend_item_refuse
		.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				NewFriends.newFriendHandle.refuseOrAgree(item.getAuth_id(), "refuse");
			}
		});
		viewHolder.smart_new_friend_item_agree
		.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				NewFriends.newFriendHandle.refuseOrAgree(item.getAuth_id(), "accept");
				
				

			}
		});

		
		return convertView;
	}

	static final class ViewHolder {
		ImageView smart_new_friend_item_img = null;
		TextView smart_new_friend_item_name = null;
		TextView smart_new_friend_item_refuse = null;
		TextView smart_new_friend_item_agree = null;
	}

	
	/**
	 * Calls notifyDataSetChanged, which is needed after the shared list has been changed outside
	 * the adapter.
	 */
	public void updateView(){
		notifyDataSetChanged();
	}
}
