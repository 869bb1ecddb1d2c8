/*
 * Binds a list of nearby-friend records to the rows of an XListView, showing an avatar, a name, a
 * sex/age/distance line, and either an add button or a status label chosen by the record's
 * accepted flag. getView inflates a row only when no recycled view is given, keeps a ViewHolder in
 * the row's tag, and rebinds the views for each position. The add button's tag always holds the
 * record the row currently shows, so its click handler reads that record. A click shows the shared
 * loading dialog and calls addFriend, which posts through the SmartCupOperator and updates the row
 * when the result comes back.
 */
package com.lorrivex.smartshow.xlistview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.lorrivex.smartshow.ImageLoader.ImageLoaderM;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.model.NearbyFriendModel;
import com.lorrivex.smartshow.utils.LayoutLoadingDialog;
import com.lorrivex.smartshow.utils.OnHttpPostCallbackResutl;
import com.lorrivex.smartshow.utils.SmartCupOperator;
import com.lorrivex.smartshow.views.CircleImageView;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ListViewSampleAdapter extends BaseAdapter {

	private ArrayList<NearbyFriendModel> mItems = new ArrayList<NearbyFriendModel>();
	/**
	 * Static, so every adapter instance shares it; getView reassigns it on each call before using
	 * it.
	 */
	private static ViewHolder holder;
	LayoutInflater inflater;
	private Context mContext;
	private RequestQueue queue;
	private ImageLoader loader;
	private SmartCupOperator mSmartCupOperator;
	private ImageLoaderM asyncImageLoader;
	private XListView mListView;
	private Dialog dialog;

	public ListViewSampleAdapter(SmartCupOperator mSmartCupOperator,
			Context context, ArrayList<NearbyFriendModel> meminfo,
			XListView mListView) {
		inflater = LayoutInflater.from(context);
		// Keeps the caller's list itself rather than a copy, so getCount and getItem see whatever
		// the caller puts in it.
		mItems = meminfo;
		this.mContext = context;
		this.mSmartCupOperator = mSmartCupOperator;
		asyncImageLoader = new ImageLoaderM();
		this.mListView = mListView;
		// One dialog per adapter: row clicks show it, and the addFriend callback dismisses it.
		dialog = LayoutLoadingDialog.createLoadingDialog(context);
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		final NearbyFriendModel item = (NearbyFriendModel) getItem(position);
		// A new holder is made on every call but is kept only when a row is inflated; recycled
		// rows use the holder already in their tag.
		final ViewHolder vh = new ViewHolder();
		if (convertView == null) {
			view = inflater.inflate(R.layout.smart_nearby_friend_list_item,
					null);
			vh.smart_nearby_friend_head = (CircleImageView) view
					.findViewById(R.id.smart_nearby_friend_head);
			vh.smart_nearby_friend_name_tv = (TextView) view
					.findViewById(R.id.smart_nearby_friend_name_tv);
			vh.smart_nearby_friend_signature_tv = (TextView) view
					.findViewById(R.id.smart_nearby_friend_signature_tv);
			vh.smart_nearby_friend_sex_tv = (TextView) view
					.findViewById(R.id.smart_nearby_friend_sex_tv);
			vh.smart_nearby_friend_status_tv = (TextView) view
					.findViewById(R.id.smart_nearby_friend_status_tv);
			vh.smart_nearby_friend_add_bt = (Button) view
					.findViewById(R.id.smart_nearby_friend_add_bt);
			// Attached once per inflated row. The handler reads the record from the button's tag
			// at click time, because a recycled row may by then show a different position.
			vh.smart_nearby_friend_add_bt
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.show();
							addFriend(((NearbyFriendModel) vh.smart_nearby_friend_add_bt
									.getTag()).getMobile(),
									vh.smart_nearby_friend_add_bt,
									vh.smart_nearby_friend_status_tv);
						}
					});
			view.setTag(vh);
		}
		holder = (ViewHolder) view.getTag();
		// Reset on every bind so that the click handler and addFriend act on this position's
		// record.
		holder.smart_nearby_friend_add_bt.setTag(item);
		// "1" and "-1" both hide the button and show the status label, each with its own string;
		// any other value shows the button and hides the label.
		if (item.getAccepted().equals("1")) {
			holder.smart_nearby_friend_add_bt.setVisibility(View.GONE);
			holder.smart_nearby_friend_status_tv.setVisibility(View.VISIBLE);
			holder.smart_nearby_friend_status_tv.setText(mContext.getResources()
					.getString(R.string.smartTabFriend));
		} else if (item.getAccepted().equals("-1")) {
			holder.smart_nearby_friend_add_bt.setVisibility(View.GONE);
			holder.smart_nearby_friend_status_tv.setVisibility(View.VISIBLE);
			holder.smart_nearby_friend_status_tv.setText(mContext.getResources()
					.getString(R.string.smartnearByFriend));
		} else {
			holder.smart_nearby_friend_add_bt.setVisibility(View.VISIBLE);
			holder.smart_nearby_friend_status_tv.setVisibility(View.GONE);
		}

		try {
			String item1 = item.getPhoto();
			// the photo URL is the tag used to find the row's image view once loaded
			holder.smart_nearby_friend_head.setTag(item1);
			final CircleImageView headView = holder.smart_nearby_friend_head;
			if (!item1.equals("")) {
				// A non-null return is used at once; a null return leaves the default head in
				// place until the callback runs.
				Drawable cachedImage = asyncImageLoader.loadDrawable(item1,
						new ImageLoaderM.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								ImageView imageViewByTag = (ImageView) mListView
										.findViewWithTag(imageUrl);
								// The callback finds the image view by its URL tag, since rows are
								// recycled. If no view carries that tag but this row's head is
								// still tagged with the URL, the default head is set instead.
								if (imageViewByTag != null) {
									imageViewByTag.setImageDrawable(imageDrawable);
								} else if (imageUrl.equals(headView.getTag())) {
									headView
											.setImageDrawable(mContext
													.getResources()
													.getDrawable(
															R.drawable.smart_habit_head));
								}
							}
						});
				if (cachedImage == null) {
					holder.smart_nearby_friend_head.setImageDrawable(mContext
							.getResources().getDrawable(
									R.drawable.smart_habit_head));

				} else {
					holder.smart_nearby_friend_head
							.setImageDrawable(cachedImage);
				}
			} else {
				holder.smart_nearby_friend_head.setImageDrawable(mContext
						.getResources().getDrawable(
								R.drawable.smart_habit_head));
			}

			// An empty name falls back to the mobile number.
			holder.smart_nearby_friend_name_tv
					.setText(!item.getName().equals("") ? item.getName() : item
							.getMobile());
			holder.smart_nearby_friend_signature_tv
					.setText(item.getSignature());
			String msg_sex = "", msg_age = "", msg_distance = "";

			// An empty sex and "1" both give the male string; any other value gives the female
			// string.
			if (item.getSex().equals("")) {
				msg_sex = mContext.getResources().getString(
						R.string.smartnearByFriendMale);
			} else {
				if (item.getSex().equals("1")) {
					msg_sex = mContext.getResources().getString(
							R.string.smartnearByFriendMale);
				} else {
					msg_sex = mContext.getResources().getString(
							R.string.smartnearByFriendFemale);
				}
			}
			if (!item.getAge().equals("")) {
				// A non-numeric age throws here. The catch below then skips the rest of the bind,
				// so the sex/age/distance line keeps whatever a recycled row showed before.
				if (Integer.parseInt(item.getAge().toString()) > 0) {
					msg_age = item.getAge() + "岁";
				} else {
					msg_age = "";
				}
			}
			if (item.getDistance().equals("")) {
				msg_distance = "0km";
			} else {
				// distance is given in metres, shown in km with one decimal
				BigDecimal distanceBigDecimal = new BigDecimal(
						(Integer.parseInt(item.getDistance().toString()) * 1.0f / (1.0f * 1000)))
						.setScale(1, BigDecimal.ROUND_HALF_UP);
				// For example, 1250 becomes 1.25f, which rounds half-up to 1.3 and is shown as
				// "1.3km".
				msg_distance = distanceBigDecimal + "km";
			}
			holder.smart_nearby_friend_sex_tv.setText(msg_sex + " " + msg_age
					+ " " + msg_distance);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	private void addFriend(String phone, final Button currButton,
			final TextView currTextView) {
		// The callback both updates the row and dismisses the dialog, whatever the result.
		mSmartCupOperator.addFriend(phone, new OnHttpPostCallbackResutl() {
			@Override
			public void onResult(boolean status, Object data) {
				if (status) {
					// the row keeps the sent request when it is bound again
					((NearbyFriendModel) currButton.getTag()).setAccepted("-1");
					currButton.setVisibility(View.GONE);
					currTextView.setVisibility(View.VISIBLE);
					// A duration of 1 is Toast.LENGTH_LONG.
					Toast.makeText(
							mContext,
							mContext.getResources().getString(
									R.string.smartAddSucceed), 1).show();
				} else {
					// On failure, the data object's text is shown as the message.
					Toast.makeText(mContext, data.toString(), 1).show();
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * Caches the row's views so that recycled rows skip the findViewById lookups.
	 */
	public class ViewHolder {
		private TextView smart_nearby_friend_name_tv,
				smart_nearby_friend_sex_tv, smart_nearby_friend_signature_tv,
				smart_nearby_friend_status_tv;
		private CircleImageView smart_nearby_friend_head;
		private Button smart_nearby_friend_add_bt;

		private Bitmap bitmap = null;

	}
}
