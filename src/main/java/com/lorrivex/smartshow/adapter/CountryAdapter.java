/*
 * Binds a list of Country objects to rows of a SwipeMenuListView, each row showing the country
 * name and an image fetched through ImageLoaderM. Rows are reused through a ViewHolder that stores
 * itself as the row's tag. The image view is also tagged with its URL, so a load that finishes
 * late can find the matching view by that tag. A placeholder image stands in until a drawable is
 * available.
 */
package com.lorrivex.smartshow.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrivex.smartshow.ImageLoader.ImageLoaderM;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.model.Country;
import com.lorrivex.smartshow.swipe.SwipeMenuListView;

import java.util.List;

public class CountryAdapter extends BaseAdapter {

	private Context mContext;
	private List<Country> mData;
	private ImageLoaderM asyncImageLoader;
	/**
	 * Kept only so the image callback can look up the ImageView that currently carries a given URL
	 * tag.
	 */
	private SwipeMenuListView mListView;
	
	public CountryAdapter(Context context, List<Country> data,SwipeMenuListView listView) {
		this.mData = data;
		this.mContext = context;
		this.mListView = listView;
		asyncImageLoader = new ImageLoaderM();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Country getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext.getApplicationContext(),
					R.layout.smart_country_item, null);
			// The ViewHolder constructor calls setTag on the row, so the getTag on the next line
			// works for both freshly inflated and recycled rows.
			holder = new ViewHolder(convertView);
		}
		holder = (ViewHolder) convertView.getTag();

		Country country = getItem(position);
		holder.smart_country_name_tv.setText(country.getCountryName());
		String imageUrl = country.getImg();
		// When the row is recycled for another country this tag changes, so an earlier callback no
		// longer matches it and cannot paint the wrong image.
		holder.smart_country_img.setTag(imageUrl);
		//异步加载图片
		Drawable drawable = asyncImageLoader.loadDrawable(imageUrl, new ImageLoaderM.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				// The lookup searches the list by tag instead of using holder, because by the time
				// the callback runs that view may be showing a different row.
				ImageView imageViewByTag = (ImageView) mListView.findViewWithTag(imageUrl);
	            if (imageViewByTag != null) {
	            	imageViewByTag.setImageDrawable(imageDrawable);
	            }
			}
		});
		// When loadDrawable returns null, the placeholder is shown and the callback is left to
		// replace it.
		if(drawable == null){
			holder.smart_country_img.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.smart_china));
		}else{
			holder.smart_country_img.setImageDrawable(drawable);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView smart_country_name_tv;
		ImageView smart_country_img;

		public ViewHolder(View view) {
			smart_country_name_tv = (TextView) view
					.findViewById(R.id.smart_country_name_tv);
			smart_country_img = (ImageView) view
					.findViewById(R.id.smart_country_img);
			view.setTag(this);
		}

	}

}
