/*
 * Turns a list of ChatMsgEntity into ListView rows of three kinds. getItemViewType picks the kind
 * from msg_type and from_to. getView inflates that kind's layout once per recycled view and caches
 * its widgets in a ViewHolder stored as the view's tag. On every call it then fills the time and
 * text, and for picture cards also the title, image and click handler. The list is kept as given
 * rather than copied, so changes to it show after notifyDataSetChanged.
 */
package com.lorrivex.smartshow.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.webview.DeviceWebView;

import java.util.List;

/**
 * Message centre rows: system texts on the left, system pictures with text as a card that opens
 * its link, and the user's own messages on the right. A time label heads a row when its date is
 * not empty.
 */
public class ChatMsgViewAdapter extends BaseAdapter {

    /**
     * These are the values returned by getItemViewType; ListView needs them to run from 0 to
     * getViewTypeCount() minus 1.
     */
    private static final int TYPE_LEFT_TEXT = 0;
    private static final int TYPE_IMAGE_TEXT = 1;
    private static final int TYPE_RIGHT_TEXT = 2;

    private Context mContext;
    private List<ChatMsgEntity> mData;
    private LayoutInflater mInflater;

    public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> data) {
        this.mContext = context;
        this.mData = data;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public ChatMsgEntity getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it changes when rows are inserted or removed above.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of TYPE_ constants. ListView keeps a recycle pool per type, so a
        // convertView always has the layout of its own type, and the holder taken from its tag has
        // that layout's widgets.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        ChatMsgEntity entity = mData.get(position);
        // Picture cards win over from_to: a msg_type 1 message is a card whichever side sent it.
        if (entity.getMsg_type() == 1) {
            return TYPE_IMAGE_TEXT;
        }
        // Texts sent by the user (from_to 0) go right, everything else left.
        return entity.getFrom_to() == 0 ? TYPE_RIGHT_TEXT : TYPE_LEFT_TEXT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ChatMsgEntity entity = mData.get(position);
        int type = getItemViewType(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            if (type == TYPE_IMAGE_TEXT) {
                convertView = mInflater.inflate(R.layout.smart_chat_item_image_text, parent, false);
                holder.tvTime = (TextView) convertView.findViewById(R.id.smart_chat_image_text_time_tv);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.smart_chat_image_text_title_tv);
                holder.ivPicture = (ImageView) convertView.findViewById(R.id.smart_chat_image_text_iv);
                holder.tvContent = (TextView) convertView.findViewById(R.id.smart_chat_image_text_content_tv);
                // The picture keeps its aspect ratio and fits inside its bounds.
                holder.ivPicture.setAdjustViewBounds(true);
                holder.ivPicture.setScaleType(ImageView.ScaleType.FIT_CENTER);
                holder.tvContent.setBackgroundColor(Color.WHITE);
            } else if (type == TYPE_RIGHT_TEXT) {
                convertView = mInflater.inflate(R.layout.smart_chat_item_right, parent, false);
                holder.tvTime = (TextView) convertView.findViewById(R.id.smart_chat_right_time_tv);
                // The user's bubble is pushed to the end of its row and coloured apart from the
                // system rows.
                holder.tvContent = (TextView) convertView.findViewById(R.id.smart_chat_right_content_tv);
                ((LinearLayout.LayoutParams) holder.tvContent.getLayoutParams()).gravity = Gravity.END;
                holder.tvContent.setBackgroundColor(0xff9eea6a);
            } else {
                convertView = mInflater.inflate(R.layout.smart_chat_item_left, parent, false);
                holder.tvTime = (TextView) convertView.findViewById(R.id.smart_chat_left_time_tv);
                holder.tvContent = (TextView) convertView.findViewById(R.id.smart_chat_left_content_tv);
                holder.tvContent.setBackgroundColor(Color.WHITE);
            }
            ((LinearLayout.LayoutParams) holder.tvTime.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
            // The holder rides on the view so a recycled view skips inflation and lookups; the
            // time label was centred just above for all three layouts.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Checked on every bind, because a recycled row may have shown a label before.
        if (entity.getDate() == null || entity.getDate().equals("")) {
            holder.tvTime.setVisibility(View.GONE);
        } else {
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.tvTime.setText(entity.getDate());
        }
        holder.tvContent.setText(entity.getText_content());

        // Title, picture and click handler are set again on every bind, so the handler captures
        // this row's entity rather than one the recycled view showed before.
        if (type == TYPE_IMAGE_TEXT) {
            holder.tvTitle.setText(entity.getTitle());
            // Glide loads the picture off the main thread and puts it into the view when ready.
            Glide.with(mContext).load(entity.getPicture_url()).into(holder.ivPicture);
            // The card opens its link in the in-app browser; a card without a link does nothing.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (entity.getLink_url() != null && !entity.getLink_url().equals("")) {
                        Intent intent = new Intent(mContext, DeviceWebView.class);
                        intent.putExtra("url", entity.getLink_url());
                        mContext.startActivity(intent);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * tvTitle and ivPicture are filled only for picture cards and stay null in the other two
     * layouts.
     */
    private static class ViewHolder {
        TextView tvTime;
        TextView tvTitle;
        ImageView ivPicture;
        TextView tvContent;
    }
}
