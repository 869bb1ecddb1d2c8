/*
 * Lists friends' reminder records fetched through SmartCupOperator and opens NewNotice for the
 * tapped record. onCreate sets up the dialog and list view before onResume triggers the fetch,
 * which needs both. On success the fetch replaces cupFriends and rebuilds the list through
 * ListViewInitCommon. A tap turns the record's noticeTime text into a string array passed as
 * NewNotice's "noticeTime" extra.
 */
package com.lorrivex.smartshow.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.Application;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.adapter.ListViewInitCommon;
import com.lorrivex.smartshow.model.CupFriend;
import com.lorrivex.smartshow.swipe.SwipeMenuListView;
import com.lorrivex.smartshow.utils.LayoutLoadingDialog;
import com.lorrivex.smartshow.utils.OnHttpPostCallbackResutl;
import com.lorrivex.smartshow.utils.SmartCupOperator;

import java.util.ArrayList;
import java.util.List;

public class NoticeHistory extends AppBaseActivity {
    private HolderView holderView = new HolderView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_notice_history);
        setShowHeader(getResources().getString(R.string.smartFriendsReminder));
        holderView.smartCupOperator = new SmartCupOperator(t);
        iniView();
    }

    /**
     * Only wires the dialog and the click listener; the rows come from loadFriendsShakeNotice.
     */
    private void iniView() {
        holderView.dialog = LayoutLoadingDialog.createLoadingDialog(t.context);
        holderView.swipeMenuListView = (SwipeMenuListView) t.findViewById(R.id.listView);
        holderView.swipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes cupFriends directly, so the list rows must stay in cupFriends
                // order.
                String noticeTime = holderView.cupFriends.get(i).getNoticeTime();
                // Strips brackets and quotes from array-like text, so ["a b","c d"] becomes a b,c
                // d and then {"a b", "c d"}.
                String stripped = noticeTime.replace("[", "")
                        .replace("]", "")
                        .replace("\"", "");
                // Blank text yields an empty array instead of a one-element array holding an empty
                // string, so NewNotice receives no entries.
                String[] messag = stripped.trim().isEmpty() ? new String[0] : stripped.split(",");
                Intent intent = new Intent(NoticeHistory.this, NewNotice.class);
                Bundle bundle = new Bundle();
                bundle.putStringArray("noticeTime", messag);
                intent.putExtras(bundle);
                t.startActivity(intent);
            }
        });
    }

    private void loadFriendsShakeNotice() {
        // Without a network connection no request is made and the dialog is not shown.
        if (t.checkNet()) {
            holderView.dialog.show();
            holderView.smartCupOperator.getFriendsShakeNotice(new OnHttpPostCallbackResutl() {
                @Override
                public void onResult(boolean success, Object forReturn) {
                    if (success) {
                        // Cleared before filling, so results replace the old rows; a non-List
                        // result leaves the list empty and the view is not rebuilt.
                        holderView.cupFriends.clear();
                        if (forReturn instanceof List) {
                            holderView.cupFriends.addAll((List<CupFriend>) forReturn);
                            new ListViewInitCommon
                                    (NoticeHistory.this, holderView.swipeMenuListView, holderView.cupFriends);
                        }
                    } else {
                        // Only a failure message containing this text triggers the login error
                        // alert; other failures just close the dialog.
                        if (forReturn.toString().contains("api token验证不通过")) {
                            Application.getInstance().alertErroLogin(t);
                        }
                    }
                    // Dismissed on both the success and the failure path.
                    holderView.dialog.dismiss();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from NewNotice refetches the records.
        loadFriendsShakeNotice();
        Application.getInstance().mShareContext = t;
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

    private class HolderView {
        private SmartCupOperator smartCupOperator;
        private SwipeMenuListView swipeMenuListView;
        /**
         * Shared by the fetch callback, which fills it, and the click listener, which reads from
         * it.
         */
        private List<CupFriend> cupFriends = new ArrayList<CupFriend>();
        private Dialog dialog;
    }
}
