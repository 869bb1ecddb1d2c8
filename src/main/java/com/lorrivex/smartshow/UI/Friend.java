/*
 * Shows the user's friend list, fetched from the server through SmartCupOperator, in a swipe list
 * whose rows open a friend's habit screen or offer remark and delete actions. onCreate builds the
 * views and publishes this instance in the static updateFriendListView field. onResume,
 * updateListView and updateRedD each reset the static newFriendNum counter and then call
 * loadFriends, which refills the shared cupFriends list and rebuilds the list adapter. The static
 * fields newFriendNum, newNotice and isUpdateListView carry state between this fragment and
 * outside code and drive the badges. A delete goes to the server first, and the list is then
 * reloaded rather than edited locally.
 */
package com.lorrivex.smartshow.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrivex.smartshow.AppBaseFragment;
import com.lorrivex.smartshow.Application;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.adapter.ListViewInitCommon;
import com.lorrivex.smartshow.model.CupFriend;
import com.lorrivex.smartshow.popupWindow.FriendPopupWindow;
import com.lorrivex.smartshow.swipe.SwipeMenu;
import com.lorrivex.smartshow.swipe.SwipeMenuListView;
import com.lorrivex.smartshow.utils.LayoutLoadingDialog;
import com.lorrivex.smartshow.utils.OnHttpPostCallbackResutl;
import com.lorrivex.smartshow.utils.SmartCupOperator;
import com.lorrivex.smartshow.utils.UpdateFriendListView;

import java.util.ArrayList;
import java.util.List;

public class Friend extends AppBaseFragment implements UpdateFriendListView {
    private static final String TAG = "Friend";
    private HolderView  holderView = new HolderView();

    /**
     * Holds the view references, the friend data and the helpers; cupFriends is the list that
     * click positions index into, so every click handler reads friends from it by position.
     */
    private class HolderView {
        LinearLayout smart_new_notice_rl, smart_new_friend_rl, smart_friend_add_friend_ll, smart_friend_no_have_friend_ll;
        TextView smart_friend_new_notice_tv, smart_friend_new_friend_add_num_iv;
        private List<CupFriend> cupFriends = new ArrayList<CupFriend>();
        private Dialog dialog;
        private SmartCupOperator smartCupOperator;
        private SwipeMenuListView swipeMenuListView;
        private FriendPopupWindow friendPopupWindow;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.smart_friend);
        setShowHeader(getResources().getString(R.string.smartTabFriend));
        holderView.smartCupOperator = new SmartCupOperator(t);
        // Publishing this instance in the static field lets other code call updateListView or
        // updateRedD on it; it is only set here, so such calls need onCreate to have run.
        updateFriendListView = this;
        initView();


    }

    private void initView(){
        // The loading dialog is created once here, then shown and dismissed around each delete
        // request in deleteFirend.
        holderView.dialog = LayoutLoadingDialog.createLoadingDialog(t.context);
        holderView.smart_friend_new_notice_tv = t.findTextView(R.id.smart_friend_new_notice_tv);
        holderView.smart_friend_new_friend_add_num_iv = t.findTextView(R.id.smart_friend_new_friend_add_num_iv);

        holderView.smart_friend_add_friend_ll = t.findLinearLayout_AutoBack(R.id.smart_friend_add_friend_ll, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                t.startActivity(AddFriend.class);
            }
        });

        holderView.smart_new_friend_rl = t.findLinearLayout_AutoBack(R.id.smart_new_friend_rl, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                t.startActivity(NewFriend.class);
            }
        });

        holderView.smart_new_notice_rl = t.findLinearLayout_AutoBack(R.id.smart_new_notice_rl, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                t.startActivity(NoticeHistory.class);
            }
        });

        holderView.swipeMenuListView = (SwipeMenuListView) t.findViewById(R.id.listView);

        // Position indexes cupFriends directly, which stays correct because loadFriends hands that
        // same list object to ListViewInitCommon.
        holderView.swipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), FriendHabit.class);
                intent.putExtra("friendMobile", holderView.cupFriends.get(position).getMobile());
                //获取照片
                intent.putExtra("friendPhoto", holderView.cupFriends.get(position).getFriendPhoto());
                intent.putExtra("kicName", holderView.cupFriends.get(position).getFriendName());
                intent.putExtra("signature", holderView.cupFriends.get(position).getSignature());
                intent.putExtra("remark", holderView.cupFriends.get(position).getRemark());
                startActivity(intent);
            }
        });
        holderView.swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the remark action and index 1 the delete action; any other index
                // falls through and does nothing.
                switch (index) {
                    case 0:
                        Intent i = new Intent(getContext(), FriendRemark.class);
                        i.putExtra("friendMobile",holderView.cupFriends.get(position).getMobile());
                        startActivity(i);
                        Log.i(TAG, "备注");
                        break;
                    case 1:
                        deleteFirend(position);
                        break;
                }
            }
        });

        holderView.smart_friend_no_have_friend_ll = t.findLinearLayout(R.id.smart_friend_no_have_friend_ll);

    }

    /**
     * Runs only when the network check passes; otherwise the delete request is not sent. The
     * friend is sent to the server by mobile number, and on success the whole list is fetched
     * again.
     */
    private void deleteFirend(int position) {
        if(t.checkNet()) {
            holderView.dialog.show();
            final CupFriend cupFriend = holderView.cupFriends.get(position);
            holderView.smartCupOperator.delFriend(cupFriend.getMobile(), new OnHttpPostCallbackResutl() {
                @Override
                public void onResult(boolean ret, Object result) {
                    if (ret) {
                        loadFriends();
                    } else {
                        // A failure whose text contains the token error message raises the login
                        // alert; any other failure shows a delete-failed tip. The dialog is
                        // dismissed after either outcome.
                        if(result.toString().contains("api token验证不通过")){
                            Application.getInstance().alertErroLogin(t);
                        }else {
                            t.tip(getString(R.string.smartshanchushibai));
                        }
                    }
                    holderView.dialog.dismiss();
                }
            });
        }
    }

    @Override
    public void updateListView() {
        // Resetting the counter before the reload hides the new-friend badge, because loadFriends
        // shows it only when newFriendNum is above zero.
        newFriendNum = 0;
        loadFriends();
    }

    @Override
    public void updateRedD() {
        newFriendNum = 0;
        loadFriends();
    }

    private void loadFriends() {
        if (t.checkNet()) {

            holderView.smartCupOperator.getFriends(1, new OnHttpPostCallbackResutl() {
                @Override
                public void onResult(boolean ret, Object result) {
                    // The "sclead" preference flag defaults to true, so the guide popup appears on
                    // the first response. The flag is committed as false before the popup is
                    // shown, so later responses skip it, whether or not the request succeeded.
                    SharedPreferences sharedPreferences = t.getContext().getSharedPreferences("sclead",
                            Context.MODE_PRIVATE);
                    boolean isFirstTips = sharedPreferences.getBoolean("IsFirstEnterFriend", true);
                    if (isFirstTips) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
                        editor.putBoolean("IsFirstEnterFriend", false);
                        editor.commit();
                        holderView.friendPopupWindow = new FriendPopupWindow(t.getActivity());
                        holderView.friendPopupWindow.showAtLocation(t.findViewById(R.id.smart_friend_layout),
                                Gravity.CENTER, 0, 0);
                    }
                    if (ret) {
                        holderView.smart_friend_no_have_friend_ll.setVisibility(View.GONE);
                        // Clearing and then refilling keeps the same list object that the click
                        // listeners read. If the result is not a List, the list stays empty and
                        // the adapter is not rebuilt.
                        holderView.cupFriends.clear();
                        if (result instanceof List) {
                            // An empty result shows the no-friend layout; a non-empty one hides
                            // it.
                            if (((List<CupFriend>) result).size() == 0) {
                                holderView.smart_friend_no_have_friend_ll.setVisibility(View.VISIBLE);
                            } else {
                                holderView.smart_friend_no_have_friend_ll.setVisibility(View.GONE);
                            }
                            holderView.cupFriends.addAll((List<CupFriend>) result);
                            new ListViewInitCommon(t, getContext(),
                                    holderView.swipeMenuListView, holderView.cupFriends, false);
                            // For example, a newFriendNum of 3 shows "3" on the badge, and 0 hides
                            // it.
                            if (newFriendNum > 0) {
                                holderView.smart_friend_new_friend_add_num_iv.setText("" + newFriendNum);
                                holderView.smart_friend_new_friend_add_num_iv.setVisibility(View.VISIBLE);
                            } else {
                                holderView.smart_friend_new_friend_add_num_iv.setVisibility(View.GONE);
                            }

                            // A newNotice above zero hides the notice text; zero or less shows it.
                            // With the starting value of 1, the text stays hidden until outside
                            // code changes the field.
                            if (newNotice > 0) {
                                holderView.smart_friend_new_notice_tv.setVisibility(View.GONE);
                            } else {
                                holderView.smart_friend_new_notice_tv.setVisibility(View.VISIBLE);
                            }
                            // With an empty friend list, the notice text is hidden whatever
                            // newNotice holds.
                            if (((List<CupFriend>) result).size() == 0) {
                                holderView.smart_friend_new_notice_tv.setVisibility(View.GONE);
                            }
                        }

                    }else{
                        // On failure, only the token error gets a response (the login alert); any
                        // other failure leaves the list and badges as they were.
                        if(result.toString().contains("api token验证不通过")){
                            Application.getInstance().alertErroLogin(t);
                        }
                    }
                }
            });
        }
    }

    /**
     * These static fields are shared with outside code: the update hook, the new-friend count for
     * the badge and the notice count.
     */
    public static UpdateFriendListView updateFriendListView;
    public static int newFriendNum = 0;

    public static int newNotice = 1;

    @Override
    public void onResume() {
        super.onResume();
        // isUpdateListView is true while the fragment is resumed and becomes false in onPause.
        isUpdateListView = true;
        newFriendNum = 0;
        // Every resume resets the new-friend count and reloads the list from the server.
        loadFriends();
        // Each resume also registers this fragment as the application's shared context, clears the
        // application's new-notice flag and calls imgToChangeBack.
        Application.getInstance().mShareContext = t;
        Application.getInstance().haveNewNotice = false;
        Application.getInstance().imgToChangeBack();
    }

    @Override
    public void onPause() {
        super.onPause();
        isUpdateListView = false;
    }

    public static boolean isUpdateListView = false;
}
