/*
 * Fills rows of a friend notice history list: each row shows an avatar loaded asynchronously by
 * URL, the friend name or mobile, the time of the latest notice, the notice count and an unread
 * marker. The avatar follows the same scheme as the friend list: the icon is tagged with its URL,
 * and the load callback finds it again through the list view's findViewWithTag.
 */
package com.lorrivex.smartshow.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrivex.smartshow.ImageLoader.ImageLoaderM;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.model.CupFriend;
import com.lorrivex.smartshow.swipe.SwipeMenuListView;

import java.util.List;

/**
 * 好友提醒历史
 */
public class NoticeHistoryAdapter extends BaseAdapter{

	private List<CupFriend> mData;
	private Context mContext;
	private ImageLoaderM asyncImageLoader;
	private SwipeMenuListView mListView;

	public NoticeHistoryAdapter(Context context,List<CupFriend> data,SwipeMenuListView listView) {
		mData = data;
		mContext = context;
		mListView = listView;
		this.asyncImageLoader = new ImageLoaderM();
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
		ViewHolder holder;
		if(convertView == null){
			convertView = View.inflate(mContext.getApplicationContext(), R.layout.smart_item_list_notice_history, null);
			// The holder tags itself on the view, so the getTag call below serves both new and
			// recycled rows.
			holder = new ViewHolder(convertView);
		}
		holder = (ViewHolder) convertView.getTag();
		final CupFriend item = getItem(position);
		final ViewHolder h = holder;
		
		//设置头像
		String imageUrl = item.getFriendPhoto();
		// Tagging by URL lets the callback find the row still showing this image; a recycled row
		// with a new URL no longer matches.
		h.smart_notice_history_iv_icon.setTag(imageUrl);
		if (!imageUrl.equals(""))
		{
			// A cached drawable is shown right away; otherwise the default head is shown until the
			// callback runs.
			Drawable cachedImage = this.asyncImageLoader.loadDrawable(imageUrl, new ImageLoaderM.ImageCallback()
			{
				@Override
				public void imageLoaded(Drawable imageDrawable,	String imageUrl)
				{
					ImageView iv = (ImageView)mListView.findViewWithTag(imageUrl);
					if(iv != null){
						iv.setImageDrawable(imageDrawable);
					}else{
						h.smart_notice_history_iv_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.smart_habit_head));
					}
				}
			});
			if (cachedImage == null)
			{
				h.smart_notice_history_iv_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.smart_habit_head));

			}
			else
			{
				h.smart_notice_history_iv_icon.setImageDrawable(cachedImage);
			}
		}
		else
		{
			h.smart_notice_history_iv_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.smart_habit_head));
		}
		
		//名称
		h.smart_notice_history_tv_name.setText(item.getFriendName().equals("")?item.getMobile():item.getFriendName());
		//最后一次通知时间
		String[] timeMsg = item.getNoticeTime().replace("[", "").replace("]", "").replace("\"", "").split(",");
		String mTime =timeMsg[0].split(" ")[1].substring(0, 5);
		h.smart_notice_history_today_tv.setText(mTime);
		 
		//通知次数
		h.smart_notice_history_count_tv.setText(item.getNotice_sum()+"");
		// A be_read value of 0 marks the row unread and shows the alert frame; any other value
		// hides it.
		if(item.getBe_read()==0){//未读
			h.smart_notice_history_alert_fl_show.setVisibility(View.VISIBLE);
		}else{
			h.smart_notice_history_alert_fl_show.setVisibility(View.GONE);
		}
		//点击更多内容
		h.smart_notice_history_down_show_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		return convertView;
	}

	/**
	 * Holds the six child views, found once per inflated row.
	 */
	private class ViewHolder {
		 ImageView smart_notice_history_iv_icon;// 头像
         TextView smart_notice_history_tv_name;
         TextView smart_notice_history_count_tv;//第多少次提醒
         TextView smart_notice_history_today_tv;//最后一次通知时间
         ImageView smart_notice_history_down_show_iv;//下拉显示更多今日提醒
         FrameLayout smart_notice_history_alert_fl_show;//消息提醒
         public ViewHolder(View view){
        	 smart_notice_history_iv_icon= (ImageView) view.findViewById(R.id.smart_notice_history_iv_icon);
	         smart_notice_history_tv_name= (TextView) view.findViewById(R.id.smart_notice_history_tv_name);
	         smart_notice_history_count_tv= (TextView) view.findViewById(R.id.smart_notice_history_count_tv);
	         smart_notice_history_today_tv= (TextView) view.findViewById(R.id.smart_notice_history_today_tv);
	         smart_notice_history_down_show_iv= (ImageView) view.findViewById(R.id.smart_notice_history_down_show_iv);
	         smart_notice_history_alert_fl_show= (FrameLayout) view.findViewById(R.id.smart_notice_history_alert_fl_show);
	         view.setTag(this);
         }
	}

}
