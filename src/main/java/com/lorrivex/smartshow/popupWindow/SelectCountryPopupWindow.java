/*
 * Builds a half-height white popup whose swipe list is backed by CountryAdapter over the given
 * countries. The callback is picked once, in the constructor, by the type of the opening activity,
 * so the chosen static interface has to be set before the popup is built. A tap passes the country
 * at that position to the callback and then dismisses the popup.
 */
package com.lorrivex.smartshow.popupWindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.UI.Register;
import com.lorrivex.smartshow.UI.ResetPwd;
import com.lorrivex.smartshow.adapter.CountryAdapter;
import com.lorrivex.smartshow.adapter.SelectCountryInterface;
import com.lorrivex.smartshow.model.Country;
import com.lorrivex.smartshow.swipe.SwipeMenuListView;

import java.util.List;

/**
 * Bottom popup listing the countries. A tap reports the country through the static
 * selectCountryInterface of the screen that opened it (Register or ResetPwd) and closes the popup.
 */
public class SelectCountryPopupWindow extends PopupWindow {

    private View mMenuView;

    public SelectCountryPopupWindow(Activity context, final List<Country> countries) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.smart_select_country_popup_window, null);

        // Any activity that is not a Register gets ResetPwd's interface. The static field is read
        // now, so assigning it after construction does not change this popup.
        final SelectCountryInterface selectCountryInterface = context instanceof Register
                ? Register.selectCountryInterface : ResetPwd.selectCountryInterface;

        SwipeMenuListView listView = (SwipeMenuListView) mMenuView.findViewById(R.id.smart_select_country_lv);
        listView.setAdapter(new CountryAdapter(context, countries, listView));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes countries directly, so the adapter has to show them in the same
                // order with no extra rows.
                selectCountryInterface.setSelectCountry(countries.get(position));
                dismiss();
            }
        });

        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Half the screen; the list scrolls inside it.
        this.setHeight(context.getResources().getDisplayMetrics().heightPixels / 2);
        // Focusable and outside-touchable together let the back key or a tap outside the popup
        // close it.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        // A background drawable is set because, on older platform releases, outside taps dismiss a
        // PopupWindow only when it has one.
        this.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }
}
