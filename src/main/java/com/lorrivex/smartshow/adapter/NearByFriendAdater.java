/*
 * Supplies rows for a list of nearby friends, each showing a name, a distance text and a circular
 * avatar. Rows are inflated once and reused through a ViewHolders object kept in the row's tag.
 * Glide fetches the avatar, center-crops it and cross-fades it in, falling back to the default
 * head image if loading fails.
 */
package com.lorrivex.smartshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorrivex.smartshow.ImageLoader.CircleImageView;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.model.NearByFriendM;

import java.util.ArrayList;
import java.util.List;

public class NearByFriendAdater extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * A null list is accepted, and getCount then reports zero rows, so getItem and getView are
	 * never asked for a position.
	 */
	public NearByFriendAdater(Context context, List<NearByFriendM> data) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mData = data;
	}
	
	/**
	 * Field initializers run before the constructor body, so this empty list is always replaced by
	 * the list passed to the constructor.
	 */
	List<NearByFriendM> mData = new ArrayList<NearByFriendM>();

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public NearByFriendM getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		NearByFriendM nearByFriendM = mData.get(position);
		ViewHolders holder = null;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.smart_near_by_friend_item, null);
			holder = new ViewHolders();
			holder.smart_smart_near_by_friend_name =  (TextView) convertView.findViewById(R.id.smart_smart_near_by_friend_name);
			holder.smart_near_by_friend_km = (TextView) convertView.findViewById(R.id.smart_near_by_friend_km);
			holder.smart_near_by_friend_img = (CircleImageView) convertView.findViewById(R.id.smart_near_by_friend_img);
			// Storing the holder lets recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolders) convertView.getTag();
		}
		
		holder.smart_smart_near_by_friend_name.setText(nearByFriendM.getFriend_name());
		holder.smart_near_by_friend_km.setText(nearByFriendM.getFriend_km()) ;
		
		// Calling into() on a reused ImageView replaces Glide's earlier request for that view, so
		// a recycled row does not later show the previous friend's avatar.
		Glide.with(mContext).load(nearByFriendM.getFriend_img_url()).error(R.mipmap.smart_me_head).centerCrop().crossFade().into(holder.smart_near_by_friend_img);
		 
		return convertView;
	}
	
	public final class ViewHolders {
		public TextView smart_smart_near_by_friend_name;
		public TextView smart_near_by_friend_km;
		public CircleImageView smart_near_by_friend_img;
	}

}
