/*
 * A BaseAdapter that fills rows from key-to-object maps. setItemBinder supplies a layout and a map
 * from data keys to view ids, and getView inflates a fresh row, copies each bound value into the
 * matching child by the child's type, then attaches a ring click listener that shows a reminder
 * tip. Each row map must hold an "online" entry, and "user" and "name" for the click.
 */
package com.lorrivex.smartshow.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.sharedll.ShareContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ItemSimpleAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    /**
     * Starts empty and is not otherwise assigned in this class.
     */
    private List<ItemDataOfList> list = new ArrayList<>();
    /**
     * Stays null until setItemBinder is called, so getView must not run before that call.
     */
    Map<String, Integer> mapDataKeyViewIDBinder = null;
    private int layoutID;


    public ItemSimpleAdapter(Context context) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * The layout must contain every view id in the map and a friendItemRing view, which
     * addListener looks up.
     */
    public void setItemBinder(int layoutID, Map<String, Integer> mapDataKeysViewIDs) {
        this.layoutID = layoutID;
        this.mapDataKeyViewIDBinder = mapDataKeysViewIDs;
    }


    @Override
    public int getCount() {
        return list.size();
    }


    @Override
    public ItemDataOfList getItem(int position) {
        return list.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused.
        View view = mInflater.inflate(layoutID, null);
        ItemDataOfList mapData = list.get(position);

        //是否在线
        boolean isOnline = Boolean.valueOf(mapData.get("online").toString());

        Iterator<Map.Entry<String, Integer>> iter = mapDataKeyViewIDBinder.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Integer> entry = iter.next();

            String dataKey = entry.getKey();
            int viewId = entry.getValue();

            View child = view.findViewById(viewId);
            // The order of these tests decides the branch: an ImageButton is an ImageView, so it
            // gets a background resource, and a Button is a TextView, so it gets text here. Image
            // values must be Integer resource ids, and text values must be Strings.
            if (child instanceof ImageView) {
                ImageView iv = (ImageView) child;
                iv.setBackgroundResource((int) mapData.get(dataKey));
            } else if (child instanceof TextView) {
                TextView tv = (TextView) child;
                tv.setText((String) mapData.get(dataKey));
            } else if (child instanceof Button) {
                Button btn = (Button) child;
                btn.setText((String) mapData.get(dataKey));
            } else if (child instanceof ImageButton) {
                ImageButton ib = (ImageButton) child;
                ib.setImageResource((int) mapData.get(dataKey));
            }


        }

        //item的背景样式
        setStyle(view, position, mapData);

        //注册事件
        addListener(view, position, mapData);

        return view;
    }

    private void setStyle(View convertView, int position, Map<String, ?> mapData) {
        //是否在线
        boolean isOnline = Boolean.valueOf(mapData.get("online").toString());


    }

    public void addListener(View convertView, int position, Map<String, ?> mapData) {
        // On click it reads "user" and "name" and shows a tip with the name through
        // ShareContext.last.
        convertView.findViewById(R.id.friendItemRing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String user = mapData.get("user").toString();
                String name = mapData.get("name").toString();
                ShareContext.last.tip("提醒" + name + "喝水");
            }
        });

    }


    //自定义
    public interface OnItemClickListener {
        void onItemClick(ItemSimpleAdapter adapter, View view, int position, long id);
    }

    @SuppressWarnings("serial")
    public static class ItemDataOfList extends HashMap<String, Object> {

    }
}
