/*
 * A friends-list adapter that binds each CupFriend to a row with a reminder toggle, an avatar,
 * today's drink progress, a name, a signature, a ring icon and a delete action. Toggling a row
 * changes that friend's shake-remind flag and sends the whole flagged list to the server through
 * one shared SmartCupOperator. A successful reply triggers a rebind, which updates the ring icon's
 * visibility. Tapping the ring sends a drink notice to that friend, limited by a per-mobile record
 * in Application's ldcm map. Avatars are downloaded on a new thread and placed on the view through
 * a static Handler.
 */
package com.lorrivex.smartshow.views;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lorrivex.smartshow.Application;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.components.ViewHolderSimpleAdapter;
import com.lorrivex.smartshow.model.CupFriend;
import com.lorrivex.smartshow.model.LingDangCount;
import com.lorrivex.smartshow.sharedll.ShareContext;
import com.lorrivex.smartshow.utils.CircleProgressView;
import com.lorrivex.smartshow.utils.OnHttpPostCallbackResutl;
import com.lorrivex.smartshow.utils.SmartCupOperator;
import com.lorrivex.smartshow.widgets.DelSlideListView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//好友列表中
public class FriendSimpleAdapter extends ViewHolderSimpleAdapter {
    /**
     * The list passed to the superclass; getCount, getItem and updateShakeFriend read it directly,
     * so changes to it are seen on the next bind.
     */
    List<CupFriend> data;
    int resource;
    ShareContext shareContext;
    SmartCupOperator smartCupOperator;
    Animation shake;
    private DelSlideListView.OnDeleteListioner mOnDeleteListioner;


    /**
     * Creates one SmartCupOperator that every row toggle reuses, and loads the shake animation
     * once for the whole adapter.
     */
    public FriendSimpleAdapter(ShareContext context, int resource, List<CupFriend> data) {
        super(context, resource, data);
        this.shareContext = (ShareContext) context;
        this.data = data;
        this.resource = resource;

        //初始化摇杯接口
        smartCupOperator = new SmartCupOperator(shareContext);

        //初始化动画
        shake = AnimationUtils.loadAnimation(shareContext.getContext(), R.anim.shake);
    }

    /**
     * Set this before rows are bound: the delete click handler is attached only while binding, so
     * rows bound earlier get it only when they are bound again.
     */
    public void setOnDeleteListioner(DelSlideListView.OnDeleteListioner onDeleteListioner) {
        mOnDeleteListioner = onDeleteListioner;
    }

    @Override
    public CupFriend getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids are not stable across inserts or deletes.
        return position;
    }

    @Override
    public int getCount() {
        return data.size();
    }


    //更新靠数据自身存放状态,然后保存到兼听列表上
    private void updateShakeFriend() {
        // Sends the full set of flagged friends each time, not just the change; for example, with
        // three friends where the first and third are flagged, the list holds those two mobiles.
        ArrayList<String> list = new ArrayList<>();

        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getShakeRemind())
                list.add(data.get(i).getMobile());
        }

        // Success rebinds all rows so ring visibility follows the new flags. A reply mentioning a
        // failed api token opens the login alert, and any other failure is shown as a tip; the
        // local flag set before the call is kept either way.
        smartCupOperator.setRemindFriends(list, new OnHttpPostCallbackResutl() {
            @Override
            public void onResult(boolean successful, Object objResult) {
                if (successful)
                    notifyDataSetChanged();
                else if (objResult.toString().contains("api token验证不通过"))
                    Application.getInstance().alertErroLogin(shareContext);
                else
                    shareContext.tip(objResult);
            }
        });
    }


    class FriendItemViewHolder {
        LinearLayout freindContainer;
        ToggleButton cbFreindCanShake;
        CircleImageView friendItemIvPhoto;
        TextView friendItemTvName;
        TextView friendItemTvValidate;
        ImageView friendItemRing;
        TextView delete_action;
        CircleProgressView circleProgressView;
    }


    /**
     * Not written by the download threads; each thread passes its own decoded picture to the
     * handler together with the target view.
     */
    public static Bitmap bitmap = null;
    /**
     * Receives an {ImageView, Bitmap} pair from a download thread and sets it on the view in the
     * handler's thread, not the download thread. A failed decode arrives as null and clears the
     * image.
     */
    private static Handler mHandler = new Handler() {//更新网络图片显示
        @Override
        public void handleMessage(Message msg) {
            Object[] pair = (Object[]) msg.obj;
            ImageView imageView = (ImageView) pair[0];
            imageView.setImageBitmap((Bitmap) pair[1]);
        }
    };

    /**
     * Called for a newly inflated row, so each lookup by id runs once per row view, not once per
     * bind.
     */
    @Override
    public Object onReturnViewHolder(View convertView) {
        FriendItemViewHolder viewHolder = new FriendItemViewHolder();

        viewHolder.cbFreindCanShake = (ToggleButton) convertView.findViewById(R.id.cbFreindCanShake);
        viewHolder.friendItemIvPhoto = (CircleImageView) convertView.findViewById(R.id.friendItemIvPhoto);
        viewHolder.friendItemTvName = (TextView) convertView.findViewById(R.id.friendItemTvName);
        viewHolder.friendItemTvValidate = (TextView) convertView.findViewById(R.id.friendItemTvValidate);
        viewHolder.friendItemRing = (ImageView) convertView.findViewById(R.id.friendItemRing);
        viewHolder.delete_action = (TextView) convertView.findViewById(R.id.delete_action);
        viewHolder.circleProgressView = (CircleProgressView) convertView.findViewById(R.id.circleProgressbar);

        return viewHolder;
    }

    @Override
    public void onViewHolderBindData(final int position, final Object itemOfList, Object viewHolder) {
        final CupFriend itemData = (CupFriend) itemOfList;
        final FriendItemViewHolder friendItemViewHolder = (FriendItemViewHolder) viewHolder;

        friendItemViewHolder.cbFreindCanShake.setChecked(itemData.getShakeRemind());
        // The isPressed check lets only user taps change data. A recycled row still carries the
        // previous item's listener when setChecked runs, and without this check that call would
        // flip the old friend's flag and resend the list.
        friendItemViewHolder.cbFreindCanShake.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                //当点击时
                if (buttonView.isPressed()) {
                    itemData.setShakeRemind(isChecked);
                    updateShakeFriend();
                }
            }
        });

        //设置图片 在线的好友,用颜色的头像区分
        if (!itemData.getFriendPhoto().equals("")) {
            // A non-empty photo address starts a download; otherwise a bundled head image is
            // chosen from the online flag.
            getBitmap(friendItemViewHolder.friendItemIvPhoto, itemData.getFriendPhoto());
        } else
            friendItemViewHolder.friendItemIvPhoto.setImageResource(
                    itemData.getOnline() ? R.drawable.user_head_online : R.drawable.user_head_default);

        //设置进度条
        friendItemViewHolder.circleProgressView.setProgress(itemData.getTodayDrink());

        //设置姓名,如果有名字就显示名字
        friendItemViewHolder.friendItemTvName.setText(
                itemData.getFriendName().equals("") ? itemData.getMobile() : itemData.getFriendName());

        //设置有关提醒的一些事情
        //TODO 设置提醒闪烁的动画
        if (friendItemViewHolder.cbFreindCanShake.isChecked()) {
            // The ring is shown only for friends with reminders on, because the toggle was just
            // set from the item's flag.
            friendItemViewHolder.friendItemRing.setVisibility(View.VISIBLE);
            //给兼听按钮加事件,发起单独的推送
            friendItemViewHolder.friendItemRing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //有几次
                    LingDangCount ldc = Application.getInstance().ldcm.get(itemData.getMobile());

                    // Rate limiting uses seconds since midnight. Example: a record with count 1
                    // and lastTime 100, tapped at 105, gives interval 5; the first branch needs
                    // count below 1, and 5 is not above 10, so a tip is shown. Tapped at 111, the
                    // interval is 11 and the record is replaced.
                    if (ldc != null) {
                        // countTime counts seconds since local midnight, so across midnight the
                        // interval is shifted by one day.
                        long timeInterval = countTime() - ldc.getLastTime();
                        if (timeInterval < 0)
                            timeInterval += 24 * 3600;

                        // This branch increments the count and notifies but leaves lastTime alone,
                        // so the window is still measured from the earlier tap.
                        if (ldc.getCount() < 1 && timeInterval < 10) {
                            ldc.setCount(ldc.getCount() + 1);
                            Application.getInstance().ldcm.remove(itemData.getMobile());
                            Application.getInstance().ldcm.put(itemData.getMobile(), ldc);
                            Application.getInstance().noticeFriendToDrinkByPhone(itemData.getMobile());
                        } else {
                            // An interval of exactly 10 fails both this test and the one above, so
                            // it ends in the tip.
                            if (timeInterval > 10) {
                                Application.getInstance().ldcm.remove(itemData.getMobile());
                                LingDangCount ldcn = new LingDangCount();
                                ldcn.setPhone(itemData.getMobile());
                                ldcn.setCount(1);
                                ldcn.setLastTime(countTime());
                                Application.getInstance().ldcm.put(itemData.getMobile(), ldcn);
                                Application.getInstance().noticeFriendToDrinkByPhone(itemData.getMobile());
                            } else {
                                shareContext.tip("你操作过于频繁!请稍后再提醒!");
                            }
                        }

                    } else {
                        // The first tap for a mobile creates a record with count 1 and the current
                        // second, then notifies.
                        LingDangCount ldcn = new LingDangCount();
                        ldcn.setPhone(itemData.getMobile());
                        ldcn.setCount(1);
                        ldcn.setLastTime(countTime());
                        Application.getInstance().ldcm.put(itemData.getMobile(), ldcn);
                        Application.getInstance().noticeFriendToDrinkByPhone(itemData.getMobile());
                    }

                }
            });
        } else
            friendItemViewHolder.friendItemRing.setVisibility(View.INVISIBLE);

        //设置label
        friendItemViewHolder.friendItemTvValidate.setText(itemData.getSignature());

        //删除事件
        if (mOnDeleteListioner != null)
            friendItemViewHolder.delete_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is captured when the row is bound, so the listener reports the
                    // position as it was at that bind.
                    mOnDeleteListioner.onDelete(position);
                }
            });
    }

    //加载图片显示
    private void getBitmap(final ImageView imageView, final String imgUrl) {
        // Each bind with a photo starts its own thread, and no cache is used, so rebinding
        // downloads again. An IOException is only printed, and the view keeps whatever image it
        // had.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(imgUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    InputStream is = conn.getInputStream();
                    Bitmap loaded = BitmapFactory.decodeStream(is);
                    Message msg = new Message();
                    // The view travels with its own bitmap so concurrent downloads don't share
                    // state.
                    msg.obj = new Object[] { imageView, loaded };
                    mHandler.sendMessage(msg);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 返回总秒数
     */
    private int countTime() {
        // Formats the current local time as HH:mm:ss and converts it to seconds; for example,
        // 13:05:09 gives 13*3600 + 5*60 + 9 = 47109.
        long now = System.currentTimeMillis(); //毫秒数
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        Date curDate = new Date(now);
        String str = formatter.format(curDate);
        String[] arr = str.split(":");

        return Integer.parseInt(arr[0]) * 3600 +
                Integer.parseInt(arr[1]) * 60 +
                Integer.parseInt(arr[2]);
    }

}
