/*
 * Base fragment exposing its host activity and requiring an update(flag) hook.
 */
package com.lorrivex.smartshow.cardview;

import android.app.Activity;
import android.app.Fragment;

public abstract class MyFragment extends Fragment {
    Activity getMyActivity(){
        return getActivity();
    }
    public abstract void update(int flag);
}
