/*
 * Shows drink history entries in a horizontal RecyclerView and reports the entry under the window
 * centre to the host NewDrinkWaterHistory. The first scroll event reads the item width from the
 * second child and scrolls Application's curMonth items less half an item. Each idle state centres
 * an item, reports its amount and date, and calls sendMonthNext once the centre passes the last
 * entry. update swaps in the batch last given to setArguments and shifts 11.5 items.
 */
package com.lorrivex.smartshow.cardview;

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

public class FragmentDetail2 extends MyFragment {
    private RecyclerView mRecyclerView;
    private RecyclerViewAdapterDetail2 mAdapter2;
    private ArrayList<DrinkHistoryModel> mList;

    private int w;
    private boolean isFirst = true;
    private boolean isFirstData = true;
    /**
     * Cleared by the first scroll-state change; from then on every scroll event hides the host's
     * static smart_drink_history_moth_show view.
     */
    private boolean isFristS = true;

    private ArrayList<DrinkHistoryModel> tempList;
    private int NUMBER;

    @Override
    public void setArguments(Bundle args) {
        tempList = args.getParcelableArrayList("data");
        NUMBER = args.getInt("number");
        if (isFirstData) {
            mList = tempList;
            isFirstData = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRecyclerView = (RecyclerView) inflater.inflate(R.layout.smart_card_view_fragment_detail, container, false);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (isFirst) {
                    isFirst = false;
                    // Width is read from child 1, not child 0, matching the choice
                    // onScrollStateChanged makes near the start.
                    w = mRecyclerView.getChildAt(1).getWidth();
                    mRecyclerView.scrollBy(Application.getInstance().curMonth * w - w / 2, 0);
                }
                if (!isFristS) {
                    NewDrinkWaterHistory.smart_drink_history_moth_show.setVisibility(View.GONE);
                }

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                isFristS = false;
                if (state == 0) {
                    int distance = getScrolledDistance();

                    // Near the start, child 0 can be item 0, which getScrolledDistance measures
                    // only by its right edge, so the width comes from child 1.
                    if (distance < Application.getInstance().windowWith / 2) {
                        w = mRecyclerView.getChildAt(1).getWidth();
                    } else {
                        w = mRecyclerView.getChildAt(0).getWidth();
                    }
                    // d counts items of width w from item 0's right edge to the centre, and x is
                    // the centre's place in item d. Apart from d == 0, both branches move w/2 - x:
                    // w 120 and distance 330 give d 2, x 90 and a -30 move to 300.
                    int d = distance / w;
                    int x = distance % w;
                    if (x > w / 2) {
                        mRecyclerView.scrollBy(-x + w / 2, 0);
                    } else {

                        NewDrinkWaterHistory drinkWaterHistory = (NewDrinkWaterHistory) getMyActivity();
                        if (d == 0) {
                            mRecyclerView.scrollBy(w / 2, 0);
                        } else {
                            mRecyclerView.scrollBy(w / 2 - x, 0);
                        }
                        // A centre past the last entry asks for the next batch; the report below
                        // clamps d back to the last entry.
                        if (d == mList.size()) {
                            Log.i("----1", "yunxing");
                            drinkWaterHistory.sendMonthNext();
                        }
                    }
                    NewDrinkWaterHistory drinkWaterHistory = (NewDrinkWaterHistory) getMyActivity();
                    if (mList.size() == d) {
                        d = d - 1;
                    }
                    drinkWaterHistory.showDrinkWate(mList.get(d).getDrinking_amount(), mList.get(d).getDate());
                }
            }
        });
        return mRecyclerView;
    }

    /**
     * Returns the window centre's offset from item 0's right edge, assuming later items share the
     * first visible child's width. At position 0 that is half the window minus the right edge;
     * otherwise position widths are added.
     */
    private int getScrolledDistance() {
        LinearLayoutManager llm = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int position = llm.findFirstVisibleItemPosition();
        int scrollD;
        if (position == 0) {
            View firstVisibleChildView = mRecyclerView.getChildAt(0);
            int itemRight = llm.getDecoratedRight(firstVisibleChildView);
            scrollD = Application.getInstance().windowWith / 2 - itemRight;
        } else {
            View firstVisibleChildView = mRecyclerView.getChildAt(0);
            int itemWidth = firstVisibleChildView.getWidth();
            int itemRight = llm.getDecoratedRight(firstVisibleChildView);
            scrollD = position * itemWidth + Application.getInstance().windowWith / 2 - itemRight;
        }
        return scrollD;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Saved state fills mList only when setArguments supplied none.
        if (savedInstanceState != null && mList == null) {
            mList = savedInstanceState.getParcelableArrayList("data");
            NUMBER = savedInstanceState.getInt("number");
            isFirstData = false;
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        mAdapter2 = new RecyclerViewAdapterDetail2(getActivity(), mList);
        Log.i("Month", "6:" + mList.size());
        mRecyclerView.setAdapter(mAdapter2);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("data", mList);
        outState.putInt("number", NUMBER);
    }

    @Override
    public void update(int flag) {
        // Both branches replace mList's contents instead of merging. -1 re-measures w and moves
        // the offset 11.5 items forward; 1 moves it 11.5 items back with the width already held.
        // With no batch, each moves half an item, and other flags only drop the batch.
        if (flag == -1) {
            if (tempList != null && !tempList.isEmpty()) {

                mList.clear();
                mList.addAll(tempList);
                mAdapter2.notifyDataSetChanged();
                w = mRecyclerView.getChildAt(1).getWidth();
                mRecyclerView.scrollBy(-w / 2 + w * 12, 0);

            } else {
                mRecyclerView.scrollBy(w / 2, 0);
            }
        } else if (flag == 1) {
            Log.i("----111", "yunxing");
            if (tempList != null && !tempList.isEmpty()) {
                mList.clear();
                mList.addAll(tempList);
                mAdapter2.notifyDataSetChanged();
                mRecyclerView.scrollBy(w / 2 - w * 12, 0);
            } else {
                mRecyclerView.scrollBy(-w / 2, 0);
            }
        }
        tempList = null;
    }
}
