/*
 * Shows one row per IntegralCharityModel, with its year label, the total score, the equivalent
 * water in kg and a yuan amount, with the text in Chinese or English depending on the s.isCN flag.
 */
package com.lorrivex.smartshow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.model.IntegralCharityModel;
import com.lorrivex.smartshow.sharedll.s;

import java.util.List;

public class IntegralCharityAdapter extends BaseAdapter{

	private List<IntegralCharityModel> mData;
	private Context mContext;

	public IntegralCharityAdapter(Context context,List<IntegralCharityModel> data) {
		mData = data;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public IntegralCharityModel getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The ViewHolder constructor stores itself as the view's tag, so the getTag call below
		// works for both new and recycled rows.
		if(convertView == null){
			convertView = View.inflate(mContext.getApplicationContext(), R.layout.smart_item_list_integral_charity, null);
			holder = new ViewHolder(convertView);
		}
		holder = (ViewHolder) convertView.getTag();
		IntegralCharityModel item = this.getItem(position);
		holder.smart_integral_charity_year_tv.setText(item.getYear());
		// The text is chosen by language; for an integral of 120, the English text reads "Total
		// points: 120".
		holder.smart_integral_charity_ping_fen_tv.setText(s.isCN?"当月合计评分"+item.getIntegral():"Total points: " + item.getIntegral());
		holder.smart_integral_charity_kg_tv.setText(s.isCN?"相当于给缺水地区赠了"+item.getWater()+" kg":"A donation of "+item.getWater()+" kg water");
		// The yuan sign is prefixed in both languages.
		holder.smart_integral_charity_money_tv.setText("￥"+item.getMoney());
		return convertView;
	}

	/**
	 * Looks up the four text views once per inflated row.
	 */
	private class ViewHolder {
		TextView smart_integral_charity_year_tv;//年月 xxxx年xx月
		TextView smart_integral_charity_ping_fen_tv;//评分
		TextView smart_integral_charity_kg_tv;//相当于给缺水地区赠送了多少kg
		TextView smart_integral_charity_money_tv;//对应多少钱
		public ViewHolder(View view){
			smart_integral_charity_year_tv = (TextView) view.findViewById(R.id.smart_integral_charity_year_tv);
			smart_integral_charity_ping_fen_tv = (TextView) view.findViewById(R.id.smart_integral_charity_ping_fen_tv);
			smart_integral_charity_kg_tv = (TextView) view.findViewById(R.id.smart_integral_charity_kg_tv);
			smart_integral_charity_money_tv = (TextView) view.findViewById(R.id.smart_integral_charity_money_tv);
			view.setTag(this);
		}
	}
}
