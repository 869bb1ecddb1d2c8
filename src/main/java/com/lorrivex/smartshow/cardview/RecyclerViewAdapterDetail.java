/*
 * Binds a list of DrinkHistoryModel entries to a horizontal RecyclerView of bar cards, with
 * optional blank cards at both ends. Adapter positions are shifted by leadCount() to reach list
 * indices, and getItemViewType picks a bar for positions inside the list and a blank for the rest.
 * Blank holders are created zero-wide and get their real width in onBindViewHolder; bar holders
 * get their width when created and their height from the data.
 */
package com.lorrivex.smartshow.cardview;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrivex.smartshow.Application;
import com.lorrivex.smartshow.UI.NewDrinkWaterHistory;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.model.DrinkHistoryModel;

import java.util.ArrayList;

/**
 * Horizontal drink-history cards of the day view: one bar per DrinkHistoryModel, as high as its
 * column_height percentage, over the last part of its date ("MM-DD" shows "DD"). Ten cards fill
 * the screen width. The month and year views add a blank card of half the screen before and
 * after the bars, so the first and last bar can reach the centre. Tapping a card asks
 * NewDrinkWaterHistory for that date's details.
 */
public class RecyclerViewAdapterDetail extends RecyclerView.Adapter<RecyclerViewAdapterDetail.ViewHolder>
        implements RecyclerItemClick {

    private static final int TYPE_BAR = 0;
    private static final int TYPE_SPACE = 1;
    /** A bar of 100% is this high, in dp. */
    private static final int MAX_BAR_DP = 150;

    private Activity mActivity;
    private ArrayList<DrinkHistoryModel> mList;
    private int itemWidth;
    private int leadWidth;
    private int tailWidth;

    public RecyclerViewAdapterDetail(Activity activity, ArrayList<DrinkHistoryModel> list) {
        // This is the day view's form: a tenth of the window width per card and no blank cards.
        this(activity, list, Application.windowWith / 10, 0, 0);
    }

    /**
     * leadWidth and tailWidth are the blank space before and after the bars; 0 means none.
     */
    protected RecyclerViewAdapterDetail(Activity activity, ArrayList<DrinkHistoryModel> list,
                                        int itemWidth, int leadWidth, int tailWidth) {
        this.mActivity = activity;
        this.mList = list;
        this.itemWidth = itemWidth;
        this.leadWidth = leadWidth;
        this.tailWidth = tailWidth;
    }

    private int leadCount() {
        return leadWidth > 0 ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // For example, three entries with both blanks give 5 items: position 0 is blank, positions
        // 1 to 3 are entries 0 to 2, and position 4 is blank.
        return leadCount() + mList.size() + (tailWidth > 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        int index = position - leadCount();
        return index >= 0 && index < mList.size() ? TYPE_BAR : TYPE_SPACE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SPACE) {
            View space = new View(mActivity);
            // The width starts at 0 and is set in onBindViewHolder, which knows whether this is
            // the lead blank or the tail blank.
            space.setLayoutParams(new RecyclerView.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
            return new ViewHolder(space);
        }
        View view = LayoutInflater.from(mActivity).inflate(R.layout.smart_card_view_item, parent, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        ((LinearLayout) view).setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        ViewHolder holder = new ViewHolder(view);
        holder.bar = (ImageView) view.findViewById(R.id.smart_card_item_bar_iv);
        holder.date = (TextView) view.findViewById(R.id.smart_card_item_date_tv);
        // The blue of MyDrawable, the chart's own colour.
        holder.bar.setBackgroundColor(Color.parseColor("#12b7f5"));
        holder.date.setTextColor(Color.DKGRAY);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Only blank holders have no bar, so a null bar marks a blank card.
        if (holder.bar == null) {
            // The blank card before the bars is leadWidth wide, the one after tailWidth.
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            // Position 0 is the lead blank only when there is one; any other blank is the tail.
            params.width = position == 0 && leadWidth > 0 ? leadWidth : tailWidth;
            holder.itemView.setLayoutParams(params);
            return;
        }
        DrinkHistoryModel item = mList.get(position - leadCount());
        // column_height must parse as a float; values above 100 are capped, so no bar is taller
        // than 150 dp.
        float percent = Math.min(Float.parseFloat(item.getColumn_height()), 100f);
        float maxBar = MAX_BAR_DP * mActivity.getResources().getDisplayMetrics().density;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.bar.getLayoutParams();
        // The bar takes half the card's width.
        params.width = itemWidth / 2;
        // For example, a density of 2.0 gives a 300-pixel maximum, and a column_height of 45.5
        // gives (int) (300 * 45.5 / 100) = 136 pixels.
        params.height = (int) (maxBar * percent / 100f);
        holder.bar.setLayoutParams(params);
        // Blank months are dated "0" and show no label.
        String date = item.getDate();
        // The text after the last '-' is shown, so "05-17" shows "17"; a date with no '-' is shown
        // whole.
        holder.date.setText(date.equals("0") ? "" : date.substring(date.lastIndexOf('-') + 1));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time, so the index stays right after items
                // shift; subtracting leadCount() turns it into a list index.
                onItemClick(v, holder.getAdapterPosition() - leadCount());
            }
        });
    }

    /**
     * position is the index in the list. One detail request runs at a time: isClickC stays set
     * until NewDrinkWaterHistory closes the detail dialog or the request fails.
     */
    @Override
    public void onItemClick(View view, int position) {
        String date = mList.get(position).getDate();
        // A tap is ignored while a request is pending or when the card is a blank month.
        if (NewDrinkWaterHistory.isClickC || date.equals("0")) {
            return;
        }
        // The flag is set before the request starts, so a second tap during it returns early.
        NewDrinkWaterHistory.isClickC = true;
        NewDrinkWaterHistory.drinkHistoryItemClickBack.findDateDrinkHistoryDetails(date);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView bar;
        TextView date;

        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
