/*
 * Base list adapter that inflates one item layout per row and leaves holder creation and data
 * binding to subclasses. getView inflates a row only when no recycled view is given and stores the
 * subclass's holder in the view tag. On reuse it reads the holder back from the tag, then calls
 * onViewHolderBindData with the position, item and holder.
 */
package com.lorrivex.smartshow.components;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorrivex.smartshow.sharedll.ShareContext;

import java.util.List;

public abstract class ViewHolderSimpleAdapter extends BaseAdapter {
    protected Context getContext(){
        return t.getContext();
    }
    ShareContext t;
    List<?> list;
    int itemLayoutResId;
    private LayoutInflater mInflater;
    public ViewHolderSimpleAdapter(ShareContext t, @LayoutRes int itemLayoutResId, List<?> list){
        this.t=t;
        this.list=list;
        this.itemLayoutResId=itemLayoutResId;
        mInflater= LayoutInflater.from(t.getContext());
    }
    public abstract Object onReturnViewHolder(View v);
    public abstract void onViewHolderBindData(int position,Object item,Object vh);
    @Override
    public int getCount() {
        // The list must not be null; the count reflects the list at call time, so callers change
        // the list and then call notifyDataSetChanged.
        return list.size();
    }
    @Override
    public final View getView(int position, View convertView, ViewGroup viewGroup) {
        Object vh=null;
        if (convertView == null) {
            convertView = mInflater.inflate(itemLayoutResId, null);
            vh=onReturnViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh=convertView.getTag();
        }
        onViewHolderBindData(position,getItem(position),vh);
        return convertView;
    }
    @Override
    public long getItemId(int i) {
        // Row ids are just positions, so they change when the list is reordered.
        return i;
    }
    @Override
    public Object getItem(int i) {
        return list.get(i);
    }
}
