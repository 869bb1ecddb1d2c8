/*
 * Gives tab-page fragments the title-bar helper of AppBaseActivity, without a back button, by
 * writing the title into tvTitle through t.
 */
package com.lorrivex.smartshow;

import com.lorrivex.smartshow.sharedll.ShareBaseFragment;

/** Base Fragment of the tab pages (ShareContext {@code t} from ShareBaseFragment), with the title bar. */
public class AppBaseFragment extends ShareBaseFragment {

    /** Shows the title in the page's title bar. Call after setContentView(int). */
    public void setShowHeader(String title) {
        t.findTextView(R.id.tvTitle).setText(title);
    }
}
