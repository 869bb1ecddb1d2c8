/*
 * Shows how many notices fall on each time of day. The timestamps arrive in the "noticeTime"
 * extra, and each one is cut to the first five characters of its second space-separated token.
 * Runs of equal consecutive times are merged into one counted entry. The entries are shown in a
 * PinnedHeaderListView, all under the same header string. initView rebuilds the list on every
 * onResume, and a network-change receiver registered there toggles the header's Wi-Fi banner.
 */
package com.lorrivex.smartshow.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.sectionListView.PinnedHeaderListView;
import com.lorrivex.smartshow.sectionListView.SectionListAdapter;
import com.lorrivex.smartshow.sectionListView.SectionListItem;
import com.lorrivex.smartshow.utils.LayoutLoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class NewNotice extends AppBaseActivity {

    /**
     * Created once per activity instance; initView overwrites every field on each resume.
     */
    private HolderView holderView = new HolderView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_new_notice);
        setShowHeader(getString(R.string.smartzxtx));
    }

    /**
     * Requires extras holding a "noticeTime" array whose entries each contain a space followed by
     * a token of at least five characters, otherwise split or substring throws. The loading dialog
     * is shown and dismissed within this one synchronous call.
     */
    private void initView() {
        holderView.dialog = LayoutLoadingDialog.createLoadingDialog(t.context);
        holderView.dialog.show();
        Bundle bundle = getIntent().getExtras();
        String[] messag = bundle.getStringArray("noticeTime");
        String singleM = "";
        int count = 1;
        List<SingleE> singleItem = new ArrayList<SingleE>();
        for (int j = 0; j < messag.length; j++) {
            // For example, "x 08:30:15" gives "08:30".
            String mTime = messag[j].split(" ")[1].substring(0, 5);
            // singleM holds the previous entry's time, so only adjacent equal times merge: 08:30,
            // 08:30, 09:00 ends as (08:30, 2), (09:00, 1).
            if (singleM.equals(mTime)) {
                count++;
                // Drops the entry with the older count so that only the one appended below,
                // carrying the new count, remains.
                for (int k = 0; k < singleItem.size(); k++) {
                    if (singleItem.get(k).getItem().equals(singleM)) {
                        singleItem.remove(k);
                    }
                }
            }else {
                singleM = mTime;
                count=1;
            }
            SingleE singleE = new SingleE();
            singleE.setCount(count);
            singleE.setItem(singleM);
            singleItem.add(singleE);
        }
        // Empty input leaves singleItem empty, giving a zero-length array and an empty list.
        SectionListItem[] items = new SectionListItem[singleItem.size()];
        for (int i = 0; i < singleItem.size(); i++) {
            // The last two constructor flags follow position: the first is true only at index 0
            // and the second only at the last index, so a lone entry gets both set.
            if (singleItem.size() == 1) {
                items[i] = new SectionListItem(singleItem.get(i).getItem(),
                        getString(R.string.smartjrtx), singleItem.get(i).getCount(), true, true);
                break;
            }
            if (i == 0) {
                items[i] = new SectionListItem(singleItem.get(i).getItem(),
                        getString(R.string.smartjrtx), singleItem.get(i).getCount(), true, false);
            } else if (i == singleItem.size() - 1) {
                items[i] = new SectionListItem(singleItem.get(i).getItem(),
                        getString(R.string.smartjrtx), singleItem.get(i).getCount(), false, true);
            } else {
                items[i] = new SectionListItem(singleItem.get(i).getItem(),
                        getString(R.string.smartjrtx), singleItem.get(i).getCount(), false, false);
            }
        }

        holderView.arrayAdapter = new StandardArrayAdapter(this,
                R.id.example_text_view, items);

        // The section adapter wraps the array adapter and is also reused below as the scroll
        // listener.
        holderView.sectionAdapter = new SectionListAdapter(getLayoutInflater(), holderView.arrayAdapter);

        holderView.listView = (PinnedHeaderListView) findViewById(R.id.section_list_view);
        holderView.listView.setAdapter(holderView.sectionAdapter);
        // as the Pinned Header view needs to be updated when the list is
        // scrolled we set the scroll listener of the ListView to the adapter
        holderView.listView.setOnScrollListener(holderView.sectionAdapter);
        // set the pinned header view for the ListView
        holderView.listView.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.smart_list_section,
                holderView.listView, false));
        holderView.dialog.dismiss();
    }


    /**
     * Groups the dialog, adapters and list view that initView creates.
     */
    private class HolderView {
        private StandardArrayAdapter arrayAdapter;
        private SectionListAdapter sectionAdapter;
        private PinnedHeaderListView listView;
        private Dialog dialog;
    }

    /**
     * A basic array adapter that extends the ArrayAdapter to hold the items
     * that needs to be displayed in the list.
     */
    public class StandardArrayAdapter extends ArrayAdapter<SectionListItem> {

        public final SectionListItem[] items;

        public StandardArrayAdapter(Context context, int textViewResourceId, SectionListItem[] items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }
    }

    /**
     * One time string plus the number of consecutive notices that share it.
     */
    private class SingleE {
        String item;
        int count;

        public int getCount() {
            return count;
        }

        public String getItem() {
            return item;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setItem(String item) {
            this.item = item;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the list and adapters are rebuilt from the same intent extras
        // each time.
        initView();
        // The banner is shown when getWifiName returns "unconnected" and hidden otherwise; updates
        // are skipped once the activity is finishing.
        t.startListenNet(true, t.new NetChangeBroadcast() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (!t.isFinishing()) {
                    if (t.getWifiName().equals("unconnected")) {
                        findViewById(R.id.smart_header_wfi_rl).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.smart_header_wfi_rl).setVisibility(View.GONE);
                    }
                }
            }
        });
    }
}
