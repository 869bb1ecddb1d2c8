/*
 * Callback receiving a clicked item's view and its position.
 */
package com.lorrivex.smartshow.cardview;

import android.view.View;

public interface RecyclerItemClick {
    public void onItemClick(View view, int position);
}
