/*
 * Binds a list of friend requests to rows and lets the user accept or refuse each one.
 * onReturnViewHolder looks up a row's widgets once, and onViewHolderBindData fills them and
 * attaches click handlers that capture that row's item. A photo is downloaded on a new thread per
 * bind and handed, together with its target view, to mHandler, which sets it on the thread that
 * created the adapter. Accepting or refusing calls SmartCupOperator; on success the app state is
 * updated, the request is removed from the shared list by mobile number and the adapter is
 * notified.
 */
package com.lorrivex.smartshow.views;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrivex.smartshow.Application;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.components.ViewHolderSimpleAdapter;
import com.lorrivex.smartshow.model.CupFriend;
import com.lorrivex.smartshow.sharedll.ShareContext;
import com.lorrivex.smartshow.utils.OnHttpPostCallbackResutl;
import com.lorrivex.smartshow.utils.SmartCupOperator;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class NewFriendAdapter extends ViewHolderSimpleAdapter {

	ShareContext shareContext;
	/**
	 * The same list object the constructor received; removeFriendRequest changes it in place, and
	 * getCount and getItem read it directly.
	 */
	List<CupFriend> data;
	int resource;
	Animation shake;
	SmartCupOperator smartCupOperator;
	/**
	 * Not written by the download threads; each thread passes its own decoded picture to the
	 * handler together with the target view.
	 */
	public static Bitmap bitmap = null;

	public NewFriendAdapter(ShareContext shareContext,
			int textViewResourceId, List<CupFriend> objects) {
		super(shareContext, textViewResourceId, objects);
		this.shareContext = shareContext;
		this.data = objects;
		this.resource = textViewResourceId;
		smartCupOperator = new SmartCupOperator(shareContext);
		shake = AnimationUtils.loadAnimation(shareContext.getContext(),
				R.anim.shake);
	}

	@Override
	public CupFriend getItem(int i) {
		return data.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Ids are simply positions, so they shift whenever a request is removed.
		return i;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public void onViewHolderBindData(final int position, Object itemOfList,
			Object viewHolder) {
		final CupFriend itemData = (CupFriend) itemOfList;
		NewFriendItemViewHolder friendItemViewHolder = (NewFriendItemViewHolder) viewHolder;

		// firendItemIvPhoto
		if (!itemData.getFriendPhoto().equals("")) {
			// 不为空
			String firendPhoto = (String) friendItemViewHolder.friendItemIvPhoto
					.getTag();
			// Each bind starts a fresh download thread for this row's photo view; the image
			// appears only once the handler receives the result.
			getBitmap(friendItemViewHolder.friendItemIvPhoto,
					itemData.getFriendPhoto());
		} else {
			// 为空
			friendItemViewHolder.friendItemIvPhoto
					.setImageResource(itemData.getOnline() ? R.drawable.user_head_online
							: R.drawable.user_head_default);
		}

		// newfriendItemTvName
		friendItemViewHolder.newfriendItemTvName.setText(itemData
				.getFriendName().equals("") ? itemData.getMobile() : itemData
				.getFriendName());

		// Accepted value 0 shows the waiting text and hides wait_for_agree_layout; any other value
		// does the reverse.
		if (itemData.getAccepted() == 0) {
			// 等待同意
			friendItemViewHolder.wait_for_agree.setVisibility(View.VISIBLE);
			friendItemViewHolder.wait_for_agree_layout.setVisibility(View.GONE);
		} else {
			friendItemViewHolder.wait_for_agree.setVisibility(View.GONE);
			friendItemViewHolder.wait_for_agree_layout
					.setVisibility(View.VISIBLE);
		}

		// newfriendItemTvValidate
		friendItemViewHolder.newfriendItemTvValidate.setText(itemData
				.getSignature());

		// 拒绝添加好友
		friendItemViewHolder.no_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 调用接口，方法
				noAgreeFriend(itemData.getMobile(), position);
			}
		});

		// 同意成为好友
		friendItemViewHolder.agree_to_become
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 调用接口，方法
						agreeFriend(itemData.getMobile(), position);
					}
				});
	}

	@Override
	public Object onReturnViewHolder(View convertView) {
		NewFriendItemViewHolder friendItemViewHolder = new NewFriendItemViewHolder();
		friendItemViewHolder.friendItemIvPhoto = (CircleImageView) convertView
				.findViewById(R.id.newfriendItemIvPhoto);
		friendItemViewHolder.newfriendItemTvName = (TextView) convertView
				.findViewById(R.id.newfriendItemTvName);
		friendItemViewHolder.newfriendItemTvValidate = (TextView) convertView
				.findViewById(R.id.newfriendItemTvValidate);
		friendItemViewHolder.no_agree = (Button) convertView
				.findViewById(R.id.no_agree);
		friendItemViewHolder.agree_to_become = (Button) convertView
				.findViewById(R.id.agree_to_become);
		friendItemViewHolder.wait_for_agree_layout = (LinearLayout) convertView
				.findViewById(R.id.wait_for_agree_layout);
		friendItemViewHolder.wait_for_agree = (TextView) convertView
				.findViewById(R.id.wait_for_agree);
		return friendItemViewHolder;
	}

	/**
	 * Caches one row's widgets so binding avoids repeated findViewById calls.
	 */
	private class NewFriendItemViewHolder {
		CircleImageView friendItemIvPhoto;
		TextView newfriendItemTvName;
		TextView newfriendItemTvValidate;
		Button no_agree;
		Button agree_to_become;
		TextView wait_for_agree;
		LinearLayout wait_for_agree_layout;
	}

	/**
	 * Only IOException is caught. If decoding fails and returns null, the null bitmap is still
	 * posted and set on the view. The message carries an array of {imageView, bitmap}.
	 */
	private void getBitmap(final ImageView imageView, final String imgUrl) {
		new Thread(new Runnable() {
			public void run() {
				try {
					URL url = new URL(imgUrl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					InputStream is = conn.getInputStream();
					Bitmap loaded = BitmapFactory.decodeStream(is);
					Message msg = new Message();
					msg.obj = new Object[] { imageView, loaded };
					mHandler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * the adapter. It unpacks the {view, bitmap} array posted by getBitmap.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Object[] pair = (Object[]) msg.obj;
			ImageView imageView = (ImageView) pair[0];
			if (imageView != null) {

				imageView.setImageBitmap((Bitmap) pair[1]);
				// 将已经加载过的图片做一个状态标记
				imageView.setTag("");
			}
		}
	};

	/**
	 * 同意成为好友
	 */
	private void agreeFriend(final String friendMobile, final int postion) {
		// On success the app state is updated first, then the local entry is removed, then the
		// list is refreshed.
		smartCupOperator.acceptAddFriend(friendMobile,
				new OnHttpPostCallbackResutl() {
					@Override
					public void onResult(boolean result, Object object) {
						if (result) {
							// The request is matched by mobile, not by the bound position, which
							// can be stale.
							Application.getInstance().agreeToFriend(
									friendMobile);
							removeFriendRequest(friendMobile);
							notifyDataSetChanged();
						} else {
							// A failure whose text contains the API token message opens the login
							// alert; any other failure, including a null object, goes to tip.
							if (object != null && object.toString().contains("api token验证不通过")) {
								Application.getInstance().alertErroLogin(
										shareContext);
							} else {
								shareContext.tip(object);
							}
						}
					}
				});
	}

	/**
	 * 拒绝添加好友
	 */
	private void noAgreeFriend(final String friendMobile, final int postion) {
		smartCupOperator.notacceptAddfriend(friendMobile,
				new OnHttpPostCallbackResutl() {
					@Override
					public void onResult(boolean result, Object object) {
						if (result) {
							// Mirrors the accept path, but records the refusal through
							// refuseToBaing instead.
							Application.getInstance().refuseToBaing(
									friendMobile);
							// The removal runs on the callback's thread and matches the request
							// by mobile.
							removeFriendRequest(friendMobile);
							notifyDataSetChanged();
						} else {
							if (object != null && object.toString().contains("api token验证不通过")) {
								Application.getInstance().alertErroLogin(
										shareContext);
							} else {
								shareContext.tip(object);
							}
						}
					}
				});
	}

	/**
	 * Removes only the first entry whose mobile matches; if nothing matches, the list is
	 * unchanged. mobile must be non-null.
	 */
	private void removeFriendRequest(String mobile) {
		for (int i = 0; i < data.size(); i++) {
			if (mobile.equals(data.get(i).getMobile())) {
				data.remove(i);
				return;
			}
		}
	}

}
