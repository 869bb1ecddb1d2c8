/*
 * Lets the user switch four reminder settings and manage a list of fixed reminder times, keeping
 * each change in step with the server through SmartCupOperator. initView reads the saved
 * PersonInfo, sets each switch icon, and wires clicks that send a partial PersonInfo and change
 * the local copy when the reply arrives. Smart reminder times are fetched and drawn as rows into a
 * LinearLayout. Fixed times are parsed into noticeTimeList and shown in a swipe list that grows
 * 46dp per row. Deleting a row, or adding one through returnBack, rebuilds the whole time map as
 * text and saves it with saveFixTime, whose callback then updates the list. Views and pending
 * values live in the static holderView so the static methods can reach them.
 */
package com.lorrivex.smartshow.UI;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.Application;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.adapter.ListViewInitCommon;
import com.lorrivex.smartshow.model.NoticeTime;
import com.lorrivex.smartshow.model.PersonInfo;
import com.lorrivex.smartshow.popupWindow.SetNoticeTimePopupWindow;
import com.lorrivex.smartshow.swipe.SwipeMenu;
import com.lorrivex.smartshow.swipe.SwipeMenuListView;
import com.lorrivex.smartshow.utils.OnHttpPostCallbackResutl;
import com.lorrivex.smartshow.utils.SmartCupOperator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.lorrivex.smartshow.utils.CommonUtils.dip2px;

public class NoticeSet extends AppBaseActivity {
    /**
     * This holder is static, so its views and state outlive a single activity instance. Each
     * onCreate replaces it with a fresh holder, so no data such as noticeTimeList or
     * newSavenoticeTime carries over.
     */
    private static HolderView holderView = new HolderView();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_notice_set);
        setShowHeader(getResources().getString(R.string.smartSetAlarmSetting));
        holderView = new HolderView();
        // mContext is static inside HolderView, so this value is shared by every holder instance.
        // fillListView and saveFixTime size rows with it because, as static methods, they have no
        // activity of their own.
        holderView.mContext = t.context;
        initView();
    }

    private void initView() {
        // One SmartCupOperator serves every load and save request on this screen, including those
        // made from the static methods.
        holderView.smartCupOperator = new SmartCupOperator(t);
        // personInfo is the shared copy of the saved settings. The switches read it to choose
        // their icons and branches, and change it after a save.
        holderView.personInfo = Application.getInstance().getPersonInfo();
        holderView.smart_set_smart_notice_time = t.findLinearLayout(R.id.smart_set_smart_notice_time);
        holderView.smart_set_notice_add_ll = t.findLinearLayout(R.id.smart_set_notice_add_ll);
        holderView.smart_set_fixed_notice_add_ll = t.findLinearLayout(R.id.smart_set_fixed_notice_add_ll);
        //判断智能提醒是否开启,然后请求后台判断时间
        holderView.smart_set_smart_notice = t.findImageView(R.id.smart_set_smart_notice);
        // Smart reminder times are fetched only when the saved setting is "1". Any other value
        // shows the off icon and leaves the time container empty.
        if (holderView.personInfo.getSmart_notice().equals("1")) {
            loadSmartTime();
            holderView.smart_set_smart_notice.setImageResource(R.drawable.smart_notice_set_on);
        } else {
            holderView.smart_set_smart_notice.setImageResource(R.drawable.smart_notice_set_off);
        }
        holderView.smart_set_smart_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (t.checkNet()) {
                    // The branch reads the saved value in personInfo, which changes only when the
                    // server accepts the save. smartNotice holds the value being sent.
                    if (holderView.personInfo.getSmart_notice().equals("0")) {
                        holderView.smartNotice = "1";
                        // loadSmartTime appends rows without clearing the container, so it runs
                        // only while the container is still empty. Turning the switch off merely
                        // hides the rows it already holds.
                        if (holderView.smart_set_smart_notice_time.getChildCount() == 0) {
                            loadSmartTime();
                        }
                        holderView.smart_set_smart_notice.setImageResource(R.drawable.smart_notice_set_on);
                        holderView.smart_set_smart_notice_time.setVisibility(View.VISIBLE);
                    } else {
                        holderView.smartNotice = "0";
                        holderView.smart_set_smart_notice.setImageResource(R.drawable.smart_notice_set_off);
                        holderView.smart_set_smart_notice_time.setVisibility(View.GONE);
                    }
                    // Notice and buzzer are copied along with smart_notice, so this request
                    // resends their current values.
                    final PersonInfo personInf = new PersonInfo();
                    personInf.setNotice(holderView.personInfo.getNotice());
                    personInf.setBuzzer(holderView.personInfo.getBuzzer());
                    personInf.setSmart_notice(holderView.smartNotice);
                    holderView.smartCupOperator.savePersonInfo(personInf, new OnHttpPostCallbackResutl() {
                        @Override
                        public void onResult(boolean success, Object result) {
                            if (success) {
                                // Only here does the local copy take the new value. The icon and
                                // visibility were already changed before the request.
                                holderView.personInfo.setSmart_notice(holderView.smartNotice);

                            } else {
                                // A reply whose text contains the token-failure message opens the
                                // login alert instead of showing the save-failed tip.
                                if (result.toString().contains("api token验证不通过")) {
                                    Application.getInstance().alertErroLogin(t);

                                } else {
                                    //保存失败
                                    t.tip(getString(R.string.smartczcg));
                                }

                            }
                        }
                    });
                }
            }
        });
        holderView.smart_fix_notice_iv = t.findImageView(R.id.smart_fix_notice_iv);
        // When fixed reminders are saved as on, the times are loaded and the add row shown.
        // fillListView, run when the times arrive, hides the add row again for zero or five
        // entries.
        if (holderView.personInfo.getFixed_notice().equals("1")) {
            loadFixeTime();
            holderView.smart_fix_notice_iv.setImageResource(R.drawable.smart_notice_set_on);
            holderView.smart_set_notice_add_ll.setVisibility(View.VISIBLE);

        } else {
            holderView.smart_fix_notice_iv.setImageResource(R.drawable.smart_notice_set_off);
        }
        holderView.smart_fix_notice_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (t.checkNet()) {
                    if (holderView.personInfo.getFixed_notice().equals("0")) {
                        // Each switch-on reloads the fixed times from the server. loadFixeTime
                        // clears noticeTimeList before refilling it, so repeated toggles do not
                        // duplicate rows.
                        loadFixeTime();
                        holderView.fixedNotice = "1";
                        holderView.smart_fix_notice_iv.setImageResource(R.drawable.smart_notice_set_on);
                        holderView.smart_set_notice_add_ll.setVisibility(View.VISIBLE);
                        holderView.smart_set_fixed_notice_add_ll.setVisibility(View.VISIBLE);
                    } else {
                        holderView.fixedNotice = "0";
                        holderView.smart_fix_notice_iv.setImageResource(R.drawable.smart_notice_set_off);
                        holderView.smart_set_notice_add_ll.setVisibility(View.GONE);
                        holderView.smart_set_fixed_notice_add_ll.setVisibility(View.GONE);
                    }
                    final PersonInfo personInfo = new PersonInfo();
                    personInfo.setNotice(holderView.personInfo.getNotice());
                    personInfo.setBuzzer(holderView.personInfo.getBuzzer());
                    personInfo.setFixed_notice(holderView.fixedNotice);
                    holderView.smartCupOperator.savePersonInfo(personInfo, new OnHttpPostCallbackResutl() {
                        @Override
                        public void onResult(boolean success, Object result) {
                            // On success personInfo takes fixedNotice. On a failure other than a
                            // token failure nothing is shown, and personInfo keeps the old value
                            // while the icon stays switched.
                            if (success) {
                                holderView.personInfo.setFixed_notice(holderView.fixedNotice);

                            } else {
                                if (result.toString().contains("api token验证不通过")) {//token失效
                                    Application.getInstance().alertErroLogin(t);

                                }

                            }
                        }
                    });
                }
            }
        });
        holderView.smart_notice_set_cup_set_notice_iv = t.findImageView(R.id.smart_notice_set_cup_set_notice_iv);
        if (holderView.personInfo.getBuzzer().intValue() == 1) {
            holderView.smart_notice_set_cup_set_notice_iv.setImageResource(R.drawable.smart_notice_set_on);
        } else {
            holderView.smart_notice_set_cup_set_notice_iv.setImageResource(R.drawable.smart_notice_set_off);
        }
        holderView.smart_notice_set_cup_set_notice_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (t.checkNet()) {
                    // The switch is disabled until a reply comes and stays disabled after a token
                    // failure. Unlike the app switch, the buzzer value and icon change before the
                    // request and are not reverted on failure.
                    holderView.smart_notice_set_cup_set_notice_iv.setClickable(false);
                    if (holderView.personInfo.getBuzzer().intValue() == 1) {
                        holderView.personInfo.setBuzzer(0);
                        holderView.smart_notice_set_cup_set_notice_iv.setImageResource(R.drawable.smart_notice_set_off);
                    } else {
                        holderView.personInfo.setBuzzer(1);
                        holderView.smart_notice_set_cup_set_notice_iv.setImageResource(R.drawable.smart_notice_set_on);
                    }
                    final PersonInfo personInfo = new PersonInfo();
                    personInfo.setNotice(holderView.personInfo.getNotice());
                    personInfo.setBuzzer(holderView.personInfo.getBuzzer());
                    holderView.smartCupOperator.savePersonInfo(personInfo, new OnHttpPostCallbackResutl() {
                        @Override
                        public void onResult(boolean success, Object result) {
                            if (success) {
                                holderView.smart_notice_set_cup_set_notice_iv.setClickable(true);

                            } else {
                                if (result.toString().contains("api token验证不通过")) {
                                    Application.getInstance().alertErroLogin(t);

                                } else {

                                    holderView.smart_notice_set_cup_set_notice_iv.setClickable(true);
                                }

                            }
                        }
                    });
                }

            }
        });
        holderView.smart_notice_set_app_set_notice_iv = t.findImageView(R.id.smart_notice_set_app_set_notice_iv);
        if (holderView.personInfo.getNotice() == 1) {
            holderView.smart_notice_set_app_set_notice_iv.setImageResource(R.drawable.smart_notice_set_on);
        } else {
            holderView.smart_notice_set_app_set_notice_iv.setImageResource(R.drawable.smart_notice_set_off);
        }
        holderView.smart_notice_set_app_set_notice_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (t.checkNet()) {
                    // The icon changes only after the save succeeds. On a failure other than a
                    // token failure the local value is flipped back and the switch enabled again.
                    holderView.smart_notice_set_app_set_notice_iv.setClickable(false);
                    if (holderView.personInfo.getNotice() == 1) {
                        holderView.personInfo.setNotice(0);
                    } else {
                        holderView.personInfo.setNotice(1);
                    }
                    final PersonInfo personInfo = new PersonInfo();
                    personInfo.setBuzzer(holderView.personInfo.getBuzzer());
                    personInfo.setNotice(holderView.personInfo.getNotice());
                    holderView.smartCupOperator.savePersonInfo(personInfo, new OnHttpPostCallbackResutl() {
                        @Override
                        public void onResult(boolean success, Object result) {
                            if (success) {
                                // The icon is chosen from the value now stored, so it matches what
                                // the server accepted.
                                holderView.smart_notice_set_app_set_notice_iv.setImageResource(holderView.personInfo.getNotice() == 0 ? R.drawable.smart_notice_set_off : R.drawable.smart_notice_set_on);
                                holderView.smart_notice_set_app_set_notice_iv.setClickable(true);
                            } else {
                                if (result.toString().contains("api token验证不通过")) {
                                    Application.getInstance().alertErroLogin(t);
                                } else {
                                    // Only one flip was applied before the request, so flipping
                                    // again restores the value held before the click.
                                    holderView.personInfo.setNotice(holderView.personInfo.getNotice() == 1 ? 0 : 1);
                                    holderView.smart_notice_set_app_set_notice_iv.setClickable(true);
                                }

                            }
                        }
                    });

                }

            }
        });
        // Each tap builds a new SetNoticeTimePopupWindow and keeps it in the holder, where
        // returnBack later dismisses it.
        holderView.smart_notict_set_time_iv = t.findImageView_AutoBack(R.id.smart_notict_set_time_iv, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holderView.setNoticeTimePopupWindow = new SetNoticeTimePopupWindow(NoticeSet.this);
                holderView.setNoticeTimePopupWindow.showAtLocation((View) findViewById(R.id.smart_set_notice_popup), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        holderView.swipeMenuListView = (SwipeMenuListView) t.findViewById(R.id.listView);
        // Row taps do nothing. Rows change only through the swipe menu's delete and through
        // returnBack.
        holderView.swipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

            }
        });
        holderView.swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {

                // Any swipe-menu item deletes the row at position, whatever index was tapped. The
                // list and adapter change before the server confirms.
                holderView.noticeTimeList.remove(position);
                // With one row gone the list is below the five-entry limit, so the add row is
                // shown again.
                holderView.smart_set_notice_add_ll.setVisibility(View.VISIBLE);
                ListViewInitCommon.noticeSetTimeAdapter.notifyDataSetChanged();
                // The height is 46dp per remaining row: two rows give dip2px(46) * 2 pixels, and
                // an empty list gets zero height.
                LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (dip2px(t.context, 46f) * (holderView.noticeTimeList.size())));
                holderView.swipeMenuListView.setLayoutParams(param2);
                // Rebuilds the full time map as text with a comma after every pair but the last.
                // Entries 08:00/200 and 12:00/300 become {"08:00":"200","12:00":"300"}, and an
                // empty list becomes {}.
                StringBuffer str = new StringBuffer();
                str.append("{");
                for (int i = 0; i < holderView.noticeTimeList.size(); i++) {
                    if (i == (holderView.noticeTimeList.size()) -1) {
                        str.append("\"" + holderView.noticeTimeList.get(i).getTime() + "\":" + "\"" + holderView.noticeTimeList.get(i).getDrinkWater() + "\"");
                    } else {
                        str.append("\"" + holderView.noticeTimeList.get(i).getTime() + "\":" + "\"" + holderView.noticeTimeList.get(i).getDrinkWater() + "\",");
                    }
                }
                str.append("}");
                // isDelete tells saveFixTime's callback that the list is already updated, so
                // nothing is added when the save succeeds.
                holderView.isDelete = true;
                saveFixTime(str.toString());


            }
        });
    }

    /**
     * Hides the add row at zero or five entries and sets the height to 46dp per row. It then
     * builds a new ListViewInitCommon over noticeTimeList before notifying the static
     * noticeSetTimeAdapter, which the delete and add paths later notify without rebuilding.
     */
    private static void fillListView() {
        if (holderView.noticeTimeList.size() == 0) {
            holderView.smart_set_notice_add_ll.setVisibility(View.GONE);
        }
        if (holderView.noticeTimeList.size() == 5) {
            holderView.smart_set_notice_add_ll.setVisibility(View.GONE);
        }

        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (dip2px(holderView.mContext, 46f) * (holderView.noticeTimeList.size())));
        holderView.swipeMenuListView.setLayoutParams(param2);
        new ListViewInitCommon(holderView.mContext, holderView.swipeMenuListView, holderView.noticeTimeList, null);
        ListViewInitCommon.noticeSetTimeAdapter.notifyDataSetChanged();
    }

    /**
     * The fixed times arrive as a text map such as {"08:00":"200","12:30":"150"}. Stripping braces
     * and quotes gives 08:00:200,12:30:150. Each comma piece then yields its first five characters
     * as the time and everything from the seventh character on as the amount.
     */
    private void loadFixeTime() {

        holderView.smartCupOperator.getFixedNotice(new OnHttpPostCallbackResutl() {
            @Override
            public void onResult(boolean success, Object result) {
                if (success) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.toString());
                        String data = jsonObject.getString("data");
                        data = data.replace("{", "");
                        data = data.replace("}", "");
                        data = data.replaceAll("\"", "");
                        String[] data_result = data.split(",");
                        // The list is cleared only after the reply parses, so a failed request
                        // keeps the previous entries.
                        holderView.noticeTimeList.clear();
                        for (int i = 0; i < data_result.length; i++) {
                            // Each piece must start with a five-character time and one separator.
                            // A shorter piece throws, and the catch leaves the list partly filled
                            // without calling fillListView. Empty data {} becomes one empty piece
                            // and ends the same way.
                            String msg_time = data_result[i].substring(0, 5);
                            String msg_water = data_result[i].substring(6);
                            Log.i("d", msg_time);
                            Log.i("d", msg_water);
                            NoticeTime noticeTime = new NoticeTime();
                            noticeTime.setTime(msg_time);
                            noticeTime.setDrinkWater(msg_water);
                            holderView.noticeTimeList.add(noticeTime);
                        }
                        fillListView();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // A failed request re-enables the app notice switch and leaves the time list
                    // unchanged.
                    holderView.smart_notice_set_app_set_notice_iv.setClickable(true);

                }
            }

        });

    }

    /**
     * Appends a full-width 1dp line, then a 44dp text row with 15dp side padding per array entry,
     * with a 1dp line inset 15dp between rows, then a closing full-width line. Three entries add
     * seven views; an empty array adds only the two outer lines.
     */
    private void loadSmartTime() {
        holderView.smartCupOperator.getSmartNotice(new OnHttpPostCallbackResutl() {
            @Override
            public void onResult(boolean success, Object result) {
                if (success) {
                    try {

                        JSONObject jsonObject = new JSONObject(result.toString());
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                        LinearLayout.LayoutParams layoutParams_img = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(NoticeSet.this, 1));
                        ImageView iv = new ImageView(NoticeSet.this);
                        iv.setBackgroundColor(getResources().getColor(R.color.colorline));
                        iv.setLayoutParams(layoutParams_img);
                        holderView.smart_set_smart_notice_time.addView(iv);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Log.i("dd", jsonArray.length() + "");
                            TextView textView_label = new TextView(NoticeSet.this);
                            textView_label.setPadding(dip2px(NoticeSet.this, 15), 0, dip2px(NoticeSet.this, 15), 0);
                            // setTextSize reads its argument in sp, so the size here is the pixel
                            // count of 6dp taken as sp.
                            textView_label.setTextSize(dip2px(NoticeSet.this, 6));
                            textView_label.setText(jsonArray.get(i).toString());
                            textView_label.setTextColor(getResources().getColor(R.color.black));
                            textView_label.setGravity(Gravity.CENTER_VERTICAL);
                            LinearLayout.LayoutParams layoutParams_time = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(NoticeSet.this, 44));
                            textView_label.setLayoutParams(layoutParams_time);
                            holderView.smart_set_smart_notice_time.addView(textView_label);
                            // Inner lines go only between rows, so three entries get two of them
                            // and the closing full-width line is not doubled.
                            if (i < jsonArray.length() - 1) {
                                LinearLayout.LayoutParams layoutParams_img2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(NoticeSet.this, 1));
                                layoutParams_img2.setMargins(dip2px(NoticeSet.this, 15), 0, 0, 0);
                                ImageView iv2 = new ImageView(NoticeSet.this);
                                iv2.setBackgroundColor(getResources().getColor(R.color.colorline));
                                iv2.setLayoutParams(layoutParams_img2);
                                holderView.smart_set_smart_notice_time.addView(iv2);
                            }
                        }
                        LinearLayout.LayoutParams layoutParams_img3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(NoticeSet.this, 1));
                        ImageView iv3 = new ImageView(NoticeSet.this);
                        iv3.setBackgroundColor(getResources().getColor(R.color.colorline));
                        iv3.setLayoutParams(layoutParams_img3);
                        holderView.smart_set_smart_notice_time.addView(iv3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // After a failed request the container stays empty, so the next switch-on of
                    // smart reminders requests the times again.
                    holderView.smart_notice_set_app_set_notice_iv.setClickable(true);
                }
            }
        });
    }

    /**
     * Sends the full fixed-time map and applies the pending change only on success: a delete just
     * clears isDelete, while an add appends newSavenoticeTime. On failure the list stays as it is.
     */
    private static void saveFixTime(String fixTime) {
        holderView.smartCupOperator.setFixedNotice(fixTime, new OnHttpPostCallbackResutl() {
            @Override
            public void onResult(boolean success, Object result) {
                if (success) {
                    try {

                        // The callback does nothing unless a delete is pending or returnBack has
                        // left an entry to add.
                        if (holderView.newSavenoticeTime != null || holderView.isDelete) {
                            // Adding to an empty list goes through fillListView, which builds a
                            // new ListViewInitCommon over the list, rather than only notifying the
                            // adapter.
                            if (holderView.noticeTimeList.size() == 0 && holderView.isDelete == false) {
                                holderView.noticeTimeList.add(holderView.newSavenoticeTime);
                                fillListView();
                            } else {
                                // A delete already changed the list and its height in the
                                // swipe-menu handler, so only the flag is reset.
                                if (holderView.isDelete) {
                                    holderView.isDelete = false;
                                } else {
                                    // The list grows by one 46dp row, and at five entries the add
                                    // row is hidden, matching the limit fillListView applies.
                                    holderView.noticeTimeList.add(holderView.newSavenoticeTime);
                                    ListViewInitCommon.noticeSetTimeAdapter.notifyDataSetChanged();
                                    LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                            (dip2px(holderView.mContext, 46f) * (holderView.noticeTimeList.size())));
                                    holderView.swipeMenuListView.setLayoutParams(param2);
                                    if (holderView.noticeTimeList.size() == 5) {
                                        holderView.smart_set_notice_add_ll.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });

    }

    /**
     * Takes the picked time and amount as one hyphen-joined text such as 09:00-250 and dismisses
     * the popup opened by the time icon. It then saves the existing entries plus the new one: with
     * 08:00/200 listed, it sends {"08:00":"200","09:00":"250"}.
     */
    public static void returnBack(String data) {
        Log.i("NoticeSet", data);
        holderView.setNoticeTimePopupWindow.dismiss();
        StringBuffer str = new StringBuffer();
        str.append("{");
        for (int i = 0; i < holderView.noticeTimeList.size(); i++) {
            // Every existing pair gets a trailing comma here because the new pair is always
            // appended last.
            str.append("\"" + holderView.noticeTimeList.get(i).getTime() + "\":" + "\"" + holderView.noticeTimeList.get(i).getDrinkWater() + "\",");
        }
        String fixTime = data;
        // Only the first two hyphen-separated parts are used. Data without a hyphen throws when
        // str2[1] is read, before any request is sent.
        String[] str2 = fixTime.split("-");
        str.append("\"" + str2[0] + "\":" + "\"" + str2[1] + "\"}");
        // The new entry is not yet in noticeTimeList. saveFixTime's callback adds it only if the
        // server accepts the save.
        holderView.newSavenoticeTime = new NoticeTime();
        holderView.newSavenoticeTime.setTime(str2[0]);
        holderView.newSavenoticeTime.setDrinkWater(str2[1]);
        saveFixTime(str.toString());

    }


    @Override
    protected void onResume() {
        super.onResume();
        // A listener is registered on each resume. On a network change it shows the
        // smart_header_wfi_rl bar when getWifiName returns "unconnected" and hides it otherwise.
        t.startListenNet(true, t.new NetChangeBroadcast() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts that arrive while isFinishing is true are skipped, so no view is
                // touched then.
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

    /**
     * Bundles every view and pending value that the callbacks and static methods share. One
     * instance at a time sits in the static holderView field.
     */
    private static class HolderView {
        /**
         * Static even inside the holder, so replacing the holder in onCreate does not reset it;
         * onCreate sets it again instead.
         */
        private static Context mContext;
        private PersonInfo personInfo;
        private SmartCupOperator smartCupOperator;
        private LinearLayout smart_set_smart_notice_time;
        private LinearLayout smart_set_notice_add_ll;
        private LinearLayout smart_set_fixed_notice_add_ll;
        private ImageView smart_set_smart_notice;
        private ImageView smart_fix_notice_iv;
        private ImageView smart_notice_set_cup_set_notice_iv;
        private ImageView smart_notice_set_app_set_notice_iv;
        private ImageView smart_notict_set_time_iv;
        private SwipeMenuListView swipeMenuListView;
        private SetNoticeTimePopupWindow setNoticeTimePopupWindow;
        /**
         * Backs the swipe list. Rows are added only after a save succeeds, and the add row is
         * hidden at five entries.
         */
        private List<NoticeTime> noticeTimeList = new ArrayList<>();
        /**
         * Entry built by returnBack and waiting for saveFixTime's success callback. It is not
         * cleared after use.
         */
        private NoticeTime newSavenoticeTime = null;
        /**
         * Value sent by the smart switch and copied into personInfo when the save succeeds. Each
         * tap sets it before the request is built.
         */
        private String smartNotice = "1";
        private String fixedNotice = "1";
        /**
         * Set by a swipe delete and cleared by the next successful save, which then skips adding
         * newSavenoticeTime.
         */
        private boolean isDelete=false;


    }

}
