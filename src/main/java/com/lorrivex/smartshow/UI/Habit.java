/*
 * A tab fragment that shows the user's profile, today's drinking score and drinking targets, and
 * lets the user share a screenshot of that score. onCreate builds the views and wires their click
 * handlers once. onResume reloads the profile and asks SmartCupOperator for today's data each time
 * the tab comes back. The asynchronous result fills the text views, lights badge images and lays
 * out the reminder times, then runTimer writes the score into the score text and progress ring.
 * HolderView carries the views and the score value between the network callback, the timer and the
 * share upload.
 */
package com.lorrivex.smartshow.UI;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrivex.smartshow.AppBaseFragment;
import com.lorrivex.smartshow.Application;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.popupWindow.HabitPopupWindow;
import com.lorrivex.smartshow.utils.CommonUtils;
import com.lorrivex.smartshow.utils.LayoutLoadingDialog;
import com.lorrivex.smartshow.utils.OnHttpPostCallbackResutl;
import com.lorrivex.smartshow.utils.ShareUtils;
import com.lorrivex.smartshow.utils.SmartCupOperator;
import com.lorrivex.smartshow.views.CircleImageView;
import com.lorrivex.smartshow.views.TasksCompletedView;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Habit extends AppBaseFragment {
    private static final String TAG = "Habit";
    /**
     * One HolderView per fragment holds every view reference plus totleProgress, the timer and the
     * loading dialog that the callbacks below share.
     */
    private Habit.HolderView holderView = new Habit.HolderView();
    private String msgCH="我用SipWell水杯喝水,今天的健康饮水评分是";
    private String msgCF="快来看看你的吧!";
    private String msgEH="I drink with a smart mug of SipWell and get ";
    private String msgEF=" points today. And you?";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.smart_habit);
        setShowHeader(getResources().getString(R.string.smartTabHabit));
        // The layout is shared with FriendHabit, whose back button closes it; a tab has nowhere to go back to.
        t.findViewById(R.id.btnBack).setVisibility(View.GONE);
        // Created before initView and before onResume runs, because the loaders and the share
        // upload all go through this operator.
        holderView.cupOperator=new SmartCupOperator(t);
        initView();
    }
    private void initView() {
        // The score passed to DrinkGrade is whatever text the score view holds at the moment of
        // the tap, so before the first result arrives it is the layout's initial text.
        holderView.smart_habit_drink_grade_iv=t.findImageView_AutoBack(R.id.smart_habit_drink_grade_iv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(t.getContext(),DrinkGrade.class);
                intent.putExtra("todaySorce",holderView.smart_habit_today_p_tv.getText().toString());
                startActivity(intent);
            }
        });
        holderView.smart_habit_tasks_view= t.findTasksCompletedView(R.id.smart_habit_tasks_view);
        holderView.smart_habit_today_p_tv= t.findTextView(R.id.smart_habit_today_p_tv);
        holderView.smart_habit_head_iv=t.findcircleImageView(R.id.smart_habit_head_iv);
        holderView.smart_habit_user_name_tv=t.findTextView(R.id.smart_habit_user_name_tv);
        holderView.smart_habit_signature_tv=t.findTextView(R.id.smart_habit_signature_tv);
        holderView.smart_habit_today_drink_tv=t.findTextView(R.id.smart_habit_today_drink_tv);
        holderView.smart_habit_drink_to_tv=t.findTextView(R.id.smart_habit_drink_to_tv);
        holderView.smart_habit_jifen_tv=t.findTextView(R.id.smart_habit_jifen_tv);
        holderView.smart_habit_font_alert_tv=t.findTextView(R.id.smart_habit_font_alert_tv);
        holderView.smart_habit_need_time_one_tv=t.findTextView(R.id.smart_habit_need_time_one_tv);
        holderView.smart_habit_need_time_two_tv=t.findTextView(R.id.smart_habit_need_time_two_tv);
        holderView.smart_habit_need_time_ll=t.findLinearLayout(R.id.smart_habit_need_time_ll);

        holderView.smart_habit_daren_tv=t.findTextView(R.id.smart_habit_daren_tv);
        holderView.smart_habit_juan_one_tv=t.findImageView(R.id.smart_habit_juan_one_tv);
        holderView.smart_habit_juan_two_tv=t.findImageView(R.id.smart_habit_juan_two_tv);
        holderView.smart_habit_juan_three_tv=t.findImageView(R.id.smart_habit_juan_three_tv);
        holderView.smart_habit_juan_four_tv=t.findImageView(R.id.smart_habit_juan_four_tv);
        holderView.smart_habit_juan_five_tv=t.findImageView(R.id.smart_habit_juan_five_tv);
        holderView.smart_habit_juan_six_tv=t.findImageView(R.id.smart_habit_juan_six_tv);
        // Sharing is split across two steps: this handler shows the loading dialog, captures only
        // the smarty_cup_img_ll area and saves it, and upLoadImg dismisses the dialog when the
        // upload answers. The score text is parsed as an int, which relies on runTimer having
        // written a whole number such as "85" into it.
        holderView.logo_add_friend=t.findImageView_AutoBack(R.id.logo_add_friend, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holderView.dialog= LayoutLoadingDialog.createLoadingDialog(t.context);
                holderView.dialog.show();
                Bitmap bitmap=CommonUtils.screenshot(t.findLinearLayout(R.id.smarty_cup_img_ll),getActivity());
                String filename=CommonUtils.saveToSD(bitmap);
                upLoadImg(filename,Integer.parseInt(holderView.smart_habit_today_p_tv.getText().toString()),bitmap);
            }
        });
        // The header view logo_add_friend is reused as the share button: its image is replaced and
        // it is made visible, since initView is the only place that sets it up.
        holderView.logo_add_friend.setImageResource(R.drawable.smart_habit_share);
        holderView.logo_add_friend.setVisibility(View.VISIBLE);

        holderView.smart_habit_share_bt=t.findButton_AutoBack(R.id.smart_habit_share_bt, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                t.startActivity(IntegralCharity.class);

            }
        });
        holderView.smart_habit_star_leve_ll=t.findLinearLayout_AutoBack(R.id.smart_habit_star_leve_ll, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                t.startActivity(StarLevelDetails.class);
            }
        });
        // A new HabitPopupWindow is built on every tap and anchored to smart_habit_alert_ll at the
        // bottom centre of the screen.
        holderView.smart_habit_show_alert_ll=t.findLinearLayout_AutoBack(R.id.smart_habit_show_alert_ll, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holderView.projectSelectPopupWindow = new HabitPopupWindow(getActivity());
                //显示窗口
                holderView.projectSelectPopupWindow.showAtLocation(t.findViewById(R.id.smart_habit_alert_ll),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
            }
        });


    }
    /**
     * Fills the name, signature and avatar from the profile held by Application; it runs on every
     * onResume, so edits made elsewhere show up when the tab returns.
     */
    private void loadPersonInfo()
    {
        // When the nickname equals the placeholder string, the name stored by t.user is shown
        // instead.
        holderView.smart_habit_user_name_tv.setText(Application.getInstance().getPersonInfo().getNickname().equals("未设置")?t.user.readUserName():Application.getInstance().getPersonInfo().getNickname());
        holderView.smart_habit_signature_tv.setText(Application.getInstance().getPersonInfo().getSignature() == null ? getString(R.string.smartSetNewName) : Application.getInstance().getPersonInfo().getSignature());
        // A null photo is turned into an exception so that a missing photo and any failure while
        // reading it end in the same catch, which shows the default head drawable.
        try {
            Bitmap bitmap = Application.getInstance().getPersonInfo().getPhoto();
            if (bitmap == null)
                throw new Exception();
            holderView.smart_habit_head_iv.setImageBitmap(bitmap);
        } catch (Exception e) {
            holderView.smart_habit_head_iv.setImageResource(R.drawable.smart_habit_head);
        }
    }
    /**
     * Runs only when t.checkNet() returns true; otherwise, and also when the request reports
     * failure, every view keeps the values from the last successful load.
     */
    private void loadTodayScore()
    {
        if (t.checkNet()) {
            holderView.cupOperator.findTodayScore(holderView.friendMobile, new OnHttpPostCallbackResutl() {
                @Override
                public void onResult(boolean success, Object result) {
                    try {
                        if (success) {
                            JSONObject jsonObject=new JSONObject(result.toString());
                            // Only stored here; the score text and progress ring are updated later
                            // by runTimer.
                            holderView.totleProgress=jsonObject.getInt("today_score");
                            holderView.smart_habit_today_drink_tv.setText(jsonObject.getString("today_drink_water")+"ml");
                            holderView.smart_habit_drink_to_tv.setText(jsonObject.getString("today_drink_water_target")+"ml");
                            holderView.smart_habit_jifen_tv.setText(jsonObject.getString("today_donated"));
                            // The badge count comes from accumulated_score, not today's score.
                            // Each threshold lights one more badge: 2999 lights one, 3000 lights
                            // two, 7000 lights three, 9000 four, 12000 five, and 15000 or more all
                            // six.
                            int todayPoint=jsonObject.getInt("accumulated_score");
                            if(todayPoint<3000)
                            {
                                holderView.smart_habit_juan_one_tv.setImageResource(R.drawable.smart_habit_juan_orange);
                            }else if(todayPoint>=3000&&todayPoint<6000)
                            {
                                holderView.smart_habit_juan_one_tv.setImageResource(R.drawable.smart_habit_juan_orange);
                                holderView.smart_habit_juan_two_tv.setImageResource(R.drawable.smart_habit_juan_orange);
                            }else if(todayPoint>=6000&&todayPoint<8000)
                            {
                                holderView.smart_habit_juan_one_tv.setImageResource(R.drawable.smart_habit_juan_orange);
                                holderView.smart_habit_juan_two_tv.setImageResource(R.drawable.smart_habit_juan_orange);
                                holderView.smart_habit_juan_three_tv.setImageResource(R.drawable.smart_habit_juan_orange);
                            }else if(todayPoint>=8000&&todayPoint<10000)
                            {
                                holderView.smart_habit_juan_one_tv.setImageResource(R.drawable.smart_habit_juan_orange);
                                holderView.smart_habit_juan_two_tv.setImageResource(R.drawable.smart_habit_juan_orange);
                                holderView.smart_habit_juan_three_tv.setImageResource(R.drawable.smart_habit_juan_orange);
                                holderView.smart_habit_juan_four_tv.setImageResource(R.drawable.smart_habit_juan_orange);
                            }else if(todayPoint>=10000&&todayPoint<15000)
                            {
                                holderView.smart_habit_juan_one_tv.setImageResource(R.drawable.smart_habit_juan_orange);
                                holderView.smart_habit_juan_two_tv.setImageResource(R.drawable.smart_habit_juan_orange);
                                holderView.smart_habit_juan_three_tv.setImageResource(R.drawable.smart_habit_juan_orange);
                                holderView.smart_habit_juan_four_tv.setImageResource(R.drawable.smart_habit_juan_orange);
                                holderView.smart_habit_juan_five_tv.setImageResource(R.drawable.smart_habit_juan_orange);
                            }else
                            {
                                holderView.smart_habit_juan_one_tv.setImageResource(R.drawable.smart_habit_juan_orange);
                                holderView.smart_habit_juan_two_tv.setImageResource(R.drawable.smart_habit_juan_orange);
                                holderView.smart_habit_juan_three_tv.setImageResource(R.drawable.smart_habit_juan_orange);
                                holderView.smart_habit_juan_four_tv.setImageResource(R.drawable.smart_habit_juan_orange);
                                holderView.smart_habit_juan_five_tv.setImageResource(R.drawable.smart_habit_juan_orange);
                                holderView.smart_habit_juan_six_tv.setImageResource(R.drawable.smart_habit_juan_orange);
                            }
                            // need_drink_water_time is either the code "1" (hides the time list),
                            // the code "2" (hides it and shows the other alert text), or a JSON-like array of
                            // time strings that is flattened by stripping brackets and quotes.
                            if("1".equals(jsonObject.getString("need_drink_water_time")))
                            {
                                holderView.smart_habit_need_time_ll.setVisibility(View.GONE);
                                holderView.smart_habit_font_alert_tv.setText(getString(R.string.smarthabitNew));
                            }else if("2".equals(jsonObject.getString("need_drink_water_time")))
                            {
                                holderView.smart_habit_need_time_ll.setVisibility(View.GONE);
                                holderView.smart_habit_font_alert_tv.setText(getString(R.string.smarthabitbaochi));
                            }else
                            {
                                holderView.smart_habit_need_time_ll.setVisibility(View.VISIBLE);
                                holderView.smart_habit_font_alert_tv.setText("");
                                String needTimeMsg= jsonObject.getString("need_drink_water_time").replace("[","").replace("]","").replace("\"","");
                                // For example the value ["08:00","14:00"] becomes 08:00,14:00
                                // after the replaces and splits into two entries, so both time
                                // rows are shown.
                                String[]msg=needTimeMsg.split(",");
                                if (msg.length > 0)
                                {
                                    holderView.smart_habit_need_time_one_tv.setText(msg[0]);
                                    if (msg.length > 1) {
                                        holderView.smart_habit_need_time_two_tv.setText(msg[1]);
                                        // Looked up directly rather than through holderView,
                                        // because those two holder fields are assigned only in the
                                        // single-time branch below.
                                        t.findLinearLayout(R.id.smart_habit_drink_lesst).setVisibility(View.VISIBLE);
                                        t.findImageView(R.id.smart_habit_line_two).setVisibility(View.VISIBLE);
                                    } else {
                                        // With only one time, the second-time row and its divider
                                        // are hidden until a result with two times shows them.
                                        holderView.smart_habit_drink_lesst = t.findLinearLayout(R.id.smart_habit_drink_lesst);
                                        holderView.smart_habit_drink_lesst.setVisibility(View.GONE);
                                        holderView.smart_habit_line_two=t.findImageView(R.id.smart_habit_line_two);
                                        holderView.smart_habit_line_two.setVisibility(View.GONE);
                                    }
                                }else
                                {
                                    holderView.smart_habit_font_alert_tv.setText(getString(R.string.smartmeiyouyinshuishuj));
                                    holderView.smart_habit_need_time_ll.setVisibility(View.GONE);
                                }
                            }

                            // Reached only after the whole object parsed; a JSONException from any
                            // missing key skips the rest, so the score on screen is not updated.
                            runTimer();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    //上传图片更新分享状态
    private void upLoadImg(final String filename,int script,final Bitmap bitmap)
    {
        holderView.cupOperator.uploadSharedPhoto(2, script, null, null, bitmap, new OnHttpPostCallbackResutl() {
            @Override
            public void onResult(boolean success, Object result) {
                // Dismissed before checking the outcome, so the dialog opened by the share click
                // closes on both success and failure.
                holderView.dialog.dismiss();
                if (success) {

                    Log.i("ddd",result.toString());
                    // The share text is built from the score view's current text, and the server's
                    // result text is passed to showShare alongside the saved file.
                    String msg=getString(R.string.smartjiangkuangp)
                            +holderView.smart_habit_today_p_tv.getText()
                            +getString(R.string.smartjiangkuangppoit);
                    ShareUtils.showShare(t,filename,result.toString(),msg,getString(R.string.smartjiangkuangplook),false);

                } else {
                    t.tip(getString(R.string.smartuploadfail));

                }

            }
        });
    }
    /**
     * Cancels any earlier timer first, so repeated loads never leave two timers writing the score.
     */
    public void runTimer()
    {
        if (holderView.mTimer != null) {
            holderView.mTimer.cancel();
        }
        holderView.mTimer = new Timer();
        // Scheduled with a 100 ms delay and a 100 ms period, but the posted runnable cancels the
        // timer once it runs on the main thread, so the score is normally written once, about 100
        // ms after the result.
        holderView.mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                t.runAtMainUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // The float score is cast to int before display, so 85.0 appears as "85",
                        // the form the share handler's parseInt expects.
                        holderView.smart_habit_today_p_tv.setText(""+(int)(holderView.totleProgress));
                        holderView.smart_habit_tasks_view.setProgress(holderView.totleProgress);
                        holderView.mTimer.cancel();
                    }
                });
            }
        }, 100,100);
    }
    /**
     * Both loaders run on every resume, so profile edits and new drinking data appear whenever the
     * tab returns. The share icon is made clickable again here.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadPersonInfo();
        loadTodayScore();
        Application.getInstance().mShareContext=t;
        holderView.logo_add_friend.setClickable(true);
    }
    private class HolderView
    {
        private Timer mTimer ;
        TextView smart_habit_drink_to_tv,smart_habit_today_drink_tv,smart_habit_jifen_tv,smart_habit_font_alert_tv,smart_habit_need_time_one_tv,smart_habit_need_time_two_tv;
        TextView smart_habit_daren_tv,smart_habit_today_p_tv,smart_habit_user_name_tv,smart_habit_signature_tv;
        CircleImageView smart_habit_head_iv;
        private TasksCompletedView smart_habit_tasks_view;
        /**
         * Nothing in this fragment assigns it, so findTodayScore is always passed null here.
         */
        private String friendMobile = null;
        private float mCurrentProgress=0;
        /**
         * Written by the score callback on the result thread and read by the runnable that
         * runTimer posts to the main thread.
         */
        private float totleProgress=0;
        private SmartCupOperator cupOperator;
        LinearLayout smart_habit_drink_lesst,smart_habit_need_time_ll;
        Button smart_habit_share_bt;
        ImageView smart_habit_drink_grade_iv,logo_add_friend,smart_habit_juan_one_tv,smart_habit_juan_two_tv,smart_habit_juan_three_tv,smart_habit_juan_four_tv,smart_habit_juan_five_tv,smart_habit_juan_six_tv,smart_habit_line_two;
        LinearLayout smart_habit_star_leve_ll,smart_habit_show_alert_ll;
        private HabitPopupWindow projectSelectPopupWindow;
        private Dialog dialog;
    }
}
