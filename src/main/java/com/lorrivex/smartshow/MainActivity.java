/*
 * Builds a two-tab main screen: the tab labels switch which of two fragments is shown in
 * smart_main_content. A fragment is added once and afterwards only hidden or shown, so each keeps
 * its state while the other tab is open. After a recreation, the fragments the manager restored
 * under the tags "tab0" and "tab1" replace the new ones in the array.
 */
package com.lorrivex.smartshow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.lorrivex.smartshow.UI.MeFragment;
import com.lorrivex.smartshow.UI.SmartShowFragment;

/**
 * Main screen of the BaseActivity screens, opened after login and registration: two tabs, the device
 * hub (SmartShowFragment) and the user's own page (MeFragment). The fragments are support-v4
 * Fragments, so this is a FragmentActivity rather than a UI.BaseActivity; each fragment adds this
 * activity to BaseApplication's list itself (BaseFragment.getFragmentViw).
 */
public class MainActivity extends FragmentActivity {

    private Fragment[] fragments = {new SmartShowFragment(), new MeFragment()};
    private TextView[] tabs = new TextView[2];
    /**
     * -1 means no tab is shown yet, so the first showTab(0) is not skipped.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_main);
        tabs[0] = (TextView) findViewById(R.id.smart_main_show_tab);
        tabs[0].setText(getString(R.string.home));
        tabs[1] = (TextView) findViewById(R.id.smart_main_me_tab);
        tabs[1].setText(getString(R.string.personal));
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
        // Without this lookup, a recreated screen would add fresh fragments beside the restored
        // ones that have the same tags.
        for (int i = 0; i < fragments.length; i++) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
            if (restored != null)
                fragments[i] = restored;
        }
        showTab(0);
    }

    /** Shows the fragment of that tab and hides the other; each fragment is added the first time. */
    private void showTab(int index) {
        if (index == current)
            return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Only fragments that were added are hidden, since a fragment that was never added has
        // nothing to hide.
        for (int i = 0; i < fragments.length; i++)
            if (i != index && fragments[i].isAdded())
                transaction.hide(fragments[i]);
        if (fragments[index].isAdded())
            transaction.show(fragments[index]);
        else
            transaction.add(R.id.smart_main_content, fragments[index], "tab" + index);
        transaction.commit();
        // The selected flag marks the active tab's label; for example index 1 selects tabs[1] and
        // clears tabs[0].
        for (int i = 0; i < tabs.length; i++)
            tabs[i].setSelected(i == index);
        current = index;
    }
}
