/*
 * Shows drink history entries in a horizontal RecyclerView whose idle state snaps the window
 * centre onto an item and calls the host's sendMonthNext once the centre passes the last entry.
 * The first scroll event measures the width from the second child and moves NUMBER and a half
 * items forward. update swaps in the pending batch, builds a new RecyclerViewAdapterDetail3 each
 * time and counts shifts in scollNmb.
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

public class FragmentDetail3 extends MyFragment {
    private RecyclerView mRecyclerView;
    private RecyclerViewAdapterDetail3 mAdapter2;
    private ArrayList<DrinkHistoryModel> mList;

    private int w;
    private boolean isFirst = true;
    private boolean isFirstData = true;

    private ArrayList<DrinkHistoryModel> tempList;
    private int NUMBER;
    private int rightEnd;
    /**
     * Net count of appending minus prepending updates that brought data; it picks the adapter's
     * third constructor argument.
     */
    private int scollNmb = 0;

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
                    // NUMBER*w + w/2: with w 120 and NUMBER 3, the offset moves 420.
                    w = mRecyclerView.getChildAt(1).getWidth();
                    mRecyclerView.scrollBy(NUMBER * w + w / 2, 0);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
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
                    // the centre's place in item d. Apart from d == 0, both branches move w/2 - x,
                    // so w 120 and distance 450 give d 3, x 90 and a -30 move to 420.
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
                        // Checked only on the branch where x is at most w/2.
                        if (d == mList.size()) {
                            Log.i("----1", "yunxing");
                            drinkWaterHistory.sendMonthNext();
                        }
                    }
                }
            }
        });
        return mRecyclerView;
    }

    /**
     * Returns the window centre's offset from item 0's right edge, assuming later items share the
     * first visible child's width; at position 0 only that edge counts.
     */
    private int getScrolledDistance() {
        LinearLayoutManager llm = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int position = llm.findFirstVisibleItemPosition();
        int scrollD;
        if (position == 0) {
            View firstVisibleChildView = mRecyclerView.getChildAt(0);
            int itemRight = llm.getDecoratedRight(firstVisibleChildView);
            scrollD=Application.getInstance().windowWith / 2 - itemRight;
        } else {
            View firstVisibleChildView = mRecyclerView.getChildAt(0);
            int itemWidth = firstVisibleChildView.getWidth();
            int itemRight = llm.getDecoratedRight(firstVisibleChildView);
            scrollD =position * itemWidth + Application.getInstance().windowWith / 2 - itemRight;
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
        // Starts with 0 as the third argument; update passes NUMBER*w while scollNmb is away from
        // 0.
        mAdapter2 = new RecyclerViewAdapterDetail3(getActivity(), mList, 0);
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
        // -1 with a batch replaces the contents, rebuilds the adapter, re-measures w, moves 4.5
        // items forward and lowers scollNmb. Without a batch, it moves half an item forward.
        if (flag == -1) {
            if (tempList != null && !tempList.isEmpty()) {
                mList.clear();
                mList.addAll(tempList);
                mAdapter2 = new RecyclerViewAdapterDetail3(getActivity(), mList, 0);
                mRecyclerView.setAdapter(mAdapter2);
                w = mRecyclerView.getChildAt(1).getWidth();
                mRecyclerView.scrollBy(-w / 2 + w * 5, 0);
                scollNmb--;
            } else {
                mRecyclerView.scrollBy(w / 2, 0);
            }
        } else if (flag == 1) {
            Log.i("----111", "yunxing");
            if (tempList != null && !tempList.isEmpty()) {
                mList.clear();
                mList.addAll(tempList);
                // Raised before the test, so 0 is passed only when this append returns scollNmb to
                // its start; NUMBER*w uses the width from before the new adapter, since w is
                // re-measured afterwards.
                scollNmb++;
                if (scollNmb == 0) {
                    mAdapter2 = new RecyclerViewAdapterDetail3(getActivity(), mList, 0);
                } else {
                    mAdapter2 = new RecyclerViewAdapterDetail3(getActivity(), mList, NUMBER * w);
                }
                mRecyclerView.setAdapter(mAdapter2);
                w = mRecyclerView.getChildAt(1).getWidth();
                mRecyclerView.scrollBy(w / 2, 0);
            } else {
                mRecyclerView.scrollBy(-w / 2, 0);
            }
        }
        tempList = null;
    }
}
