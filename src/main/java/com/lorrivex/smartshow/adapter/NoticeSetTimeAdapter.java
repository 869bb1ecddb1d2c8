/*
 * Binds a list of NoticeTime entries to list rows, each showing the entry's time and its drink
 * amount with "ml" appended. getView inflates a row only when no recycled view is passed, and the
 * ViewHolder hangs itself on the row as its tag so recycled rows reuse the TextViews it already
 * looked up.
 */
package com.lorrivex.smartshow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.model.NoticeTime;
import com.lorrivex.smartshow.swipe.SwipeMenuListView;

import java.util.List;

public class NoticeSetTimeAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied, so changes to the caller's list reach getCount and getItem.
	 */
	private List<NoticeTime> mData;
	private Context mContext;
	private SwipeMenuListView mListView;

	public NoticeSetTimeAdapter(Context context, List<NoticeTime> list,
			SwipeMenuListView listView) {
		this.mData = list;
		this.mContext = context;
		this.mListView = listView;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public NoticeTime getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift whenever entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (null == convertView) {
			convertView = View.inflate(mContext.getApplicationContext(),
					R.layout.smart_notice_set_time_item, null);
			viewHolder = new ViewHolder(convertView);
		}
		// Works for both new and recycled rows, since the ViewHolder constructor stored itself as
		// the tag.
		viewHolder = (ViewHolder) convertView.getTag();
		NoticeTime filterResultInfo = getItem(position);
		viewHolder.smart_notice_set_time_tv
				.setText(filterResultInfo.getTime());
		viewHolder.smart_notice_set_water_tv.setText(filterResultInfo.getDrinkWater()
				+ "ml");
		return convertView;
	}

	private class ViewHolder{
		TextView smart_notice_set_time_tv;
		TextView smart_notice_set_water_tv;	
		public ViewHolder(View view) {
			super();
			smart_notice_set_time_tv=(TextView) view.findViewById(R.id.smart_notice_set_time_tv);
			smart_notice_set_water_tv=(TextView) view.findViewById(R.id.smart_notice_set_water_tv);
			view.setTag(this);
		}
	}
}
