/*
 * Shows drink history entries in a horizontal RecyclerView that snaps an item's centre onto the
 * window centre. The first scroll event measures the item width and jumps to item NUMBER-1. Each
 * idle state snaps, reports an amount to the host NewDrinkWaterHistory, asks it for earlier data
 * at the left end and undoes drags past a right limit. update merges the batch last given to
 * setArguments at the front or back.
 */
package com.lorrivex.smartshow.cardview;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrivex.smartshow.Application;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.UI.NewDrinkWaterHistory;
import com.lorrivex.smartshow.model.DrinkHistoryModel;

import java.util.ArrayList;

public class FragmentDetail extends MyFragment {
    private RecyclerView mRecyclerView;
    private RecyclerViewAdapterDetail mAdapter;
    private ArrayList<DrinkHistoryModel> mList;

    private int w;
    private boolean isFirst = true;
    private boolean isFirstData = true;
    private int flag = 0;

    /**
     * Latest batch from setArguments; update merges it and then drops it, so a batch is merged at
     * most once.
     */
    private ArrayList<DrinkHistoryModel> tempList;
    private int NUMBER;
    private int isNull;
    private int lastVisibleItem;
    private int rightEnd;

    @Override
    public void setArguments(Bundle args) {
        // The first call's list becomes mList itself rather than a copy.
        tempList = args.getParcelableArrayList("data");
        NUMBER = args.getInt("number");

        // w is 0 until the first onScrolled sets it, so earlier batches add nothing to the right
        // limit.
        rightEnd += tempList.size() * w;
        if (isFirstData) {
            mList = tempList;
            isFirstData = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRecyclerView = (RecyclerView) inflater.inflate(R.layout.smart_card_view_fragment_detail, container, false);
        //设置背景图片
        Drawable drawable = new MyDrawable(mRecyclerView.getWidth(), mRecyclerView.getHeight());
        mRecyclerView.setBackgroundDrawable(drawable);
        //设置监听
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Runs once: NUMBER*w - w/2 - P/2 centres item NUMBER-1, e.g. w 100, P 1080 and
                // NUMBER 10 scroll 410, placing item 9's centre at 950 on 540; the offset reached
                // becomes the right limit.
                if (isFirst) {
                    isFirst = false;
                    int P = mRecyclerView.getWidth();
                    w = mRecyclerView.getChildAt(0).getWidth();
                    int m = NUMBER * w - w / 2 - P / 2;
                    recyclerView.scrollBy(m, 0);
                    rightEnd = getScrolledDistance();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                // 0 is SCROLL_STATE_IDLE; d and y are the items at the left and right edges, and x
                // is how far d is scrolled off. With w 100 and window 1080, offset 470 moves
                // -70+50-40 and offset 430 moves 50-30-40, so both land on 410.
                if (state == 0) {
                    int distance = getScrolledDistance();
                    Log.i("scroll", "" + distance);
                    int d = distance / w;
                    int y = (distance + Application.getInstance().windowWith) / w;
                    int x = distance % w;
                    if (x > w / 2) {
                        if (y == mList.size()) {
                            mRecyclerView.scrollBy(w / 2, 0);
                        } else {
                            mRecyclerView.scrollBy(-x + w / 2 - Application.getInstance().windowWith % w / 2, 0);
                        }
                    } else {
                        // Needs a NewDrinkWaterHistory host; at the left edge it is asked for
                        // earlier entries instead of snapping.
                        NewDrinkWaterHistory drinkWaterHistory = (NewDrinkWaterHistory) getMyActivity();
                        if (d == 0) {
                            drinkWaterHistory.sendDataFrond();
                        } else {
                            mRecyclerView.scrollBy(w / 2 - x - Application.getInstance().windowWith % w / 2, 0);
                        }
                    }
                    // Reports the entry five past the left-edge item; an index outside the list
                    // only prints a trace.
                    try {
                        NewDrinkWaterHistory drinkWaterHistory = (NewDrinkWaterHistory) getMyActivity();
                        drinkWaterHistory.showDrinkWate(mList.get(d + 5).getDrinking_amount(), null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (distance > rightEnd) {
                        Log.i("scroll", "" + distance);
                        Log.i("scroll", "" + rightEnd);
                        mRecyclerView.scrollBy(rightEnd - distance, 0);
                    }
                }
            }
        });
        return mRecyclerView;
    }

    /**
     * Assumes every item is as wide as the first visible child: position 4, width 100 and right
     * edge at 30 give 470.
     */
    private int getScrolledDistance() {
        LinearLayoutManager llm = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int position = llm.findFirstVisibleItemPosition();
        View firstVisibleChildView = mRecyclerView.getChildAt(0);
        int itemWidth = firstVisibleChildView.getWidth();
        int itemRight = llm.getDecoratedRight(firstVisibleChildView);
        return (position + 1) * itemWidth - itemRight;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Saved state fills mList only when no setArguments call supplied one.
        if (savedInstanceState != null && mList == null) {
            mList = savedInstanceState.getParcelableArrayList("data");
            NUMBER = savedInstanceState.getInt("number");
            isFirstData = false;
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new RecyclerViewAdapterDetail(getActivity(), mList);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("data", mList);
        outState.putInt("number", NUMBER);
    }

    @Override
    public void update(int flag) {
        // -1 prepends the batch and advances the offset by NUMBER items plus half an item minus
        // half the window. 1 appends and advances it by half the window minus half an item. With
        // no batch, each moves about half an item, and other flags only drop the batch.
        if (flag==-1) {
            if (tempList != null && !tempList.isEmpty()) {
                    tempList.addAll(mList);
                    mList.clear();
                    mList.addAll(tempList);
                    mAdapter.notifyDataSetChanged();
                    mRecyclerView.scrollBy(w / 2 + NUMBER * w - Application.getInstance().windowWith / 2, 0);
            } else {
                mRecyclerView.scrollBy(w / 2 - Application.getInstance().windowWith % w / 2, 0);
            }
        } else if (flag==1) {
            if (tempList != null && !tempList.isEmpty()) {
                    mList.addAll(tempList);
                    mAdapter.notifyDataSetChanged();
                    mRecyclerView.scrollBy(-w / 2 + Application.getInstance().windowWith / 2, 0);

            } else {
                mRecyclerView.scrollBy(-w / 2 - Application.getInstance().windowWith % w / 2, 0);
            }
        }
        tempList = null;
    }
}
