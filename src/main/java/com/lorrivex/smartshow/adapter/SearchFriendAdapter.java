/*
 * Supplies rows for friend search results, each with a nickname and an avatar. Rows are inflated
 * once and reused through a ViewHolder kept in the row's tag. Glide loads the picture URL,
 * center-crops it and falls back to the default head image on error.
 */
package com.lorrivex.smartshow.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.model.Friend;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendAdapter extends BaseAdapter {

	private List<Friend> friends = new ArrayList<Friend>();
	private LayoutInflater mInflater;
	private Context mContext;

	public SearchFriendAdapter(Context context, List<Friend> friends) {
		mInflater = LayoutInflater.from(context);
		// This replaces the initial empty list, so the adapter reads the caller's list directly
		// and a null argument makes getCount throw.
		this.friends = friends;
		mContext = context;
	}

	public int getCount() {
		return friends.size();
	}

	public Friend getItem(int position) {
		return friends.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// Logs every bind at verbose level, showing whether a recycled view was passed in.
		Log.v("MyListViewBase", "getView " + position + " " + convertView);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.smart_search_friend_itme, null);
			holder = new ViewHolder();
			holder.smart_search_friend_list_item_name = (TextView) convertView
					.findViewById(R.id.smart_search_friend_list_item_name);
			holder.smart_search_friend_list_item_head = (ImageView) convertView
					.findViewById(R.id.smart_search_friend_list_item_head);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Friend friend = friends.get(position);
		holder.smart_search_friend_list_item_name.setText(friend.getNick_name());
		// Reusing the same ImageView makes Glide drop any pending request for the previous friend
		// before starting this one.
		Glide.with(mContext).load(friend.getPicture_url()).error(R.mipmap.smart_me_head).centerCrop().crossFade().into(holder.smart_search_friend_list_item_head);
		return convertView;
	}

	public final class ViewHolder {
		public ImageView smart_search_friend_list_item_head;
		public TextView smart_search_friend_list_item_name;
	}
}
