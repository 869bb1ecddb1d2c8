/*
 * Shows the user's friend list and handles adding, opening and deleting friends. onCreate sets up
 * the views and binds an adapter to the shared list. loadFrindList fetches friends through
 * SmartCupOperator.getFriends, refills that list in place, and shows or hides the new-friend badge
 * from the static newFriendNum and newFriendName. A swipe-delete opens an ActionSheet, and
 * confirming it calls delFriend and then reloads. onResume reloads the list and registers a
 * broadcast receiver that onPause unregisters, so the two calls must stay paired.
 */
package com.lorrivex.smartshow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrivex.smartshow.activitys.FriendAddActivity;
import com.lorrivex.smartshow.activitysNewUI.FriendHabitActivity;
import com.lorrivex.smartshow.activitysNewUI.NewFriendActivity;
import com.lorrivex.smartshow.model.CupFriend;
import com.lorrivex.smartshow.utils.OnHttpPostCallbackResutl;
import com.lorrivex.smartshow.utils.SmartCupOperator;
import com.lorrivex.smartshow.utils.UpdateFriendListView;
import com.lorrivex.smartshow.views.AddFreindView;
import com.lorrivex.smartshow.views.FriendSimpleAdapter;
import com.lorrivex.smartshow.widgets.ActionSheet;
import com.lorrivex.smartshow.widgets.DelSlideListView;

import java.util.ArrayList;
import java.util.List;

public class TabFriend extends AppBaseFragment implements UpdateFriendListView {
    private static final String TAG = "TabHabit";
    /**
     * Set to the latest instance in onCreate, so other code can call updateListView on it to
     * trigger a reload.
     */
    public static UpdateFriendListView updateFriendListView;
    /**
     * 是否更新列表开关
     */
    public static boolean isUpdateListView = false;
    SmartCupOperator smartCupOperator;
    DelSlideListView friendListView;
    /**
     * Read together with newFriendNum in loadFrindList to fill the badge text; it is never
     * assigned in this class.
     */
    public static String newFriendName;
    /**
     * The same list object is shared with the adapter and the click handlers, and it is always
     * cleared and refilled in place. Replacing it would leave the adapter showing a stale list.
     */
    List<CupFriend> list = new ArrayList<CupFriend>();
    FriendSimpleAdapter friendSimpleAdapter;
    AddFreindView addFreindView;
    ImageButton logo_add_friend;
    ImageView logo_img;
    LinearLayout llFreindList;

    LinearLayout new_friend_mesg;
    TextView the_new_friend_name;
    RelativeLayout new_friend_rt;
    TextView new_friend_num;
    /**
     * When zero, loadFrindList hides the badge; tapping the new-friend row resets it to zero.
     */
    public static int newFriendNum = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any of the findViewById lookups below, or they find
        // nothing.
        super.setContentView(R.layout.tab_friend);
        updateFriendListView = this;
        setShowHeader("好友列表");
        smartCupOperator = new SmartCupOperator(t);
        logo_img = (ImageView) (t.findViewById(R.id.logo_img));
        logo_add_friend = (ImageButton) (t.findViewById(R.id.logo_add_friend));
        // The header's logo image is swapped for the add-friend button on this tab.
        logo_img.setVisibility(View.GONE);
        logo_add_friend.setVisibility(View.VISIBLE);

        llFreindList = t.findLinearLayout(R.id.llFreindList);

        new_friend_mesg = t.findLinearLayout(R.id.new_friend_mesg);
        new_friend_num = t.findTextView(R.id.new_friend_num);
        the_new_friend_name = t.findTextView(R.id.the_new_friend_name);
        new_friend_rt = (RelativeLayout)t.findViewById(R.id.new_friend_rt);

        addFreindView = (AddFreindView) t.findViewById(R.id.addFreindView);
        addFreindView.setShareContext(t);
        // On success the list is reloaded. On failure, an error containing the token-rejection
        // message opens the re-login alert, and any other error is shown as a tip.
        addFreindView.setOnResult(new AddFreindView.OnResult() {

            @Override
            public void result(boolean isSuccesss, String name, String error) {
                if (isSuccesss) {
                    loadFrindList();
                } else {
                    if (error.toString().contains("api token验证不通过")) {
                        Application.getInstance().alertErroLogin(t);
                    } else
                        t.tip(error.toString());
                }
            }
        });

        // Started with request code 0; onActivityResult checks only the result code.
        t.findImageButton_AutoBack(R.id.logo_add_friend, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FriendAddActivity.class);
                startActivityForResult(intent, 0);
            }
        });
        friendListView = (DelSlideListView) t.findViewById(R.id.listFriend);

        friendSimpleAdapter = new FriendSimpleAdapter(t, R.layout.friend_list_item, list);
        friendListView.setAdapter(friendSimpleAdapter);
        // The same delete listener is given to both the list view and the adapter, so a delete
        // from either path reaches the action sheet.
        friendListView.setDeleteListioner(onDeleteListioner);
        friendListView.setSingleTapUpListenner(listViewonSingleTapUpListenner);
        friendSimpleAdapter.setOnDeleteListioner(onDeleteListioner);
        friendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is used directly as an index into list, and the friend's name
                // and mobile are passed as the "user" and "mobile" extras.
                CupFriend itemData = list.get(position);
                t.startActivity(FriendHabitActivity.class, "user", itemData.getFriendName(), "mobile", itemData.getMobile());
            }
        });
        new_friend_rt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting the count before opening means the next reload hides the badge.
                newFriendNum = 0;
                t.startActivity(new Intent(getActivity(), NewFriendActivity.class));
            }
        });

    }

    /**
     * isCandelete returns true for every row. onDelete does not remove anything itself; it only
     * opens the confirmation sheet for that position.
     */
    DelSlideListView.OnDeleteListioner onDeleteListioner = new DelSlideListView.OnDeleteListioner() {

        @Override
        public boolean isCandelete(int position) {
            return true;
        }

        @Override
        public void onDelete(final int position) {
            ActionSheet.showSheet(getActivity(), position, onActionSheetSelected, onCancelListener);

        }

        @Override
        public void onBack() {
            t.tip("onBack");
        }
    };

    DelSlideListView.ListViewonSingleTapUpListenner listViewonSingleTapUpListenner = new DelSlideListView.ListViewonSingleTapUpListenner() {

        @Override
        public void onSingleTapUp() {
        }
    };
    /**
     * When dodel is false nothing happens. When it is true, the friend is deleted on the server by
     * mobile number. On success it is removed from the Application's copy, this list is reloaded
     * and TabMain.loadMyFile is called.
     */
    ActionSheet.OnActionSheetSelected onActionSheetSelected = new ActionSheet.OnActionSheetSelected() {

        @Override
        public void onClick(boolean dodel, final int position) {
            if (dodel) {
                smartCupOperator.delFriend(list.get(position).getMobile(), new OnHttpPostCallbackResutl() {

                    @Override
                    public void onResult(boolean success, Object result) {
                        if (success) {
                            Application.getInstance().deleteFriend(list.get(position).getMobile());
                            loadFrindList();
                            TabMain.loadMyFile();
                        } else {
                            if (result.toString().contains("api token验证不通过")) {
                                Application.getInstance().alertErroLogin(t);
                            } else
                                t.tip(result);
                        }
                    }
                });
            }
        }
    };


    private void loadFrindList() {
        // friendListView.deleteItem() is called before each fetch, whatever the fetch returns.
        friendListView.deleteItem();

        smartCupOperator.getFriends(1, new OnHttpPostCallbackResutl() {

            @Override
            public void onResult(boolean success, Object result) {
                if (success) {
                    // The list is cleared on any successful response. A result that is not a List
                    // therefore leaves it empty, which shows the "no friends" tip.
                    list.clear();
                    if (result instanceof List<?>) {
                        // For example, with newFriendNum 2 the badge shows "2" next to
                        // newFriendName; with 0 both views are hidden.
                        if (newFriendNum > 0) {
                            the_new_friend_name.setText(newFriendName);
                            new_friend_num.setText(newFriendNum + "");
                            new_friend_mesg.setVisibility(View.VISIBLE);
                            new_friend_num.setVisibility(View.VISIBLE);
                        } else {
                            new_friend_mesg.setVisibility(View.GONE);
                            new_friend_num.setVisibility(View.GONE);
                        }
                        list.addAll((List<CupFriend>) result);
                    }
                    if (list.size() == 0)
                        t.tip("您还没有好友,赶紧去添加吧");
                    friendSimpleAdapter.notifyDataSetChanged();
                } else {
                    // Only the token-rejection failure is handled. Any other failure leaves the
                    // current list and screen unchanged, with no message.
                    if (result.toString().contains("api token验证不通过")) {
                        Application.getInstance().alertErroLogin(t);
                    }
                }
            }
        });
    }

    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Set true on every resume but set false only in onDestroy, so it stays true while the
        // fragment is paused.
        isUpdateListView = true;
        loadFrindList();
        // Registered on each resume and unregistered in onPause. Android throws
        // IllegalArgumentException when unregistering a receiver that is not registered, so these
        // two calls must stay balanced.
        getActivity().registerReceiver(costomBroadcastReceiver, new IntentFilter("com.lorrivex.smartshow.costom.broadcast.Friend "));
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(costomBroadcastReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isUpdateListView = false;
    }

    /**
     * Ignores the intent's contents and only shows a fixed tip.
     */
    BroadcastReceiver costomBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, final Intent intent) {
            t.tip("提醒好友喝水");
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a positive result code shows the tip. Activity.RESULT_OK (-1) and RESULT_CANCELED
        // (0) do not, and requestCode is not checked.
        if (resultCode > 0)
            t.tip("好友申请发送成功");
    }

    @Override
    public void updateListView() {
        loadFrindList();
    }

    @Override
    public void updateRedD() {
    }
}
