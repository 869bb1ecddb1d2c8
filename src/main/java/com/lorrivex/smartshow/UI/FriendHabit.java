/*
 * Shows one friend's drinking-habit screen. The header details come from the launching Intent, and
 * the day's figures come from SmartCupOperator.findTodayScore each time the activity resumes.
 * initView fills in the name, signature and avatar, and wires the buttons that open DrinkGrade,
 * IntegralCharity and StarLevelDetails. loadTodayScore turns the JSON reply into text, award icons
 * and reminder times, stores today_score in HolderView.totleProgress, and then calls runTimer,
 * which moves that value into the circular progress view on the UI thread after about 100 ms.
 * HolderView holds every view reference plus this shared state.
 */
package com.lorrivex.smartshow.UI;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.sharedll.s;
import com.lorrivex.smartshow.utils.OnHttpPostCallbackResutl;
import com.lorrivex.smartshow.utils.SmartCupOperator;
import com.lorrivex.smartshow.views.CircleImageView;
import com.lorrivex.smartshow.views.TasksCompletedView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendHabit extends AppBaseActivity {
    /**
     * Holds the view references plus the state that loadTodayScore hands to runTimer; initView
     * fills it with views.
     */
    private HolderView holderView = new HolderView();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.smart_habit);
        setShowHeader(getString(R.string.smartFriendsHabit));

        // Must exist before onResume runs loadTodayScore, which calls findTodayScore on it.
        holderView.cupOperator = new SmartCupOperator(t);
        initView();
    }

    /**
     * 初始化控件
     * */
    private void  initView(){
        holderView.smart_habit_bt_ll_show=t.findLinearLayout(R.id.smart_habit_bt_ll_show);
        // The button row stays hidden on this screen; nothing in this class makes it visible
        // again.
        holderView.smart_habit_bt_ll_show.setVisibility(View.GONE);
        holderView.smart_habit_tasks_view=t.findTasksCompletedView(R.id.smart_habit_tasks_view);
        holderView.smart_habit_today_p_tv=t.findTextView(R.id.smart_habit_today_p_tv);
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
        // The click passes DrinkGrade whatever score text is showing, so before runTimer first
        // fills the score view it passes the layout's initial text.
        holderView.smart_habit_drink_grade_iv=t.findImageView_AutoBack(R.id.smart_habit_drink_grade_iv, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(t.getContext(),DrinkGrade.class);
                intent.putExtra("todaySorce",holderView.smart_habit_today_p_tv.getText().toString());
                startActivity(intent);
            }
        });
        holderView.logo_add_friend=t.findImageView_AutoBack(R.id.logo_add_friend, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        holderView.smart_habit_share_bt=t.findButton_AutoBack(R.id.smart_habit_share_bt, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //分享到慈善
                t.startActivity(IntegralCharity.class);
            }
        });

        // Tapping the star-level row opens the details screen; no friend data is passed with it.
        holderView.smart_habit_star_leve_ll=t.findLinearLayout_AutoBack(R.id.smart_habit_star_leve_ll, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                t.startActivity(StarLevelDetails.class);
            }
        });
        // Expects the extras friendMobile, kicName, remark and signature; kicName, remark and
        // signature are compared with "" directly, so the caller has to supply all three.
        Intent intent=getIntent();
        holderView.friendMobile=intent.getStringExtra("friendMobile");
        // Name precedence is the mobile number, then a non-empty kicName, then a non-empty remark,
        // which wins over both: kicName "A" with remark "" shows "A", and with remark "B" it shows
        // "B".
        String user_name=holderView.friendMobile;
        if (!intent.getStringExtra("kicName").equals("")){
            user_name=intent.getStringExtra("kicName");
        }
        if (!intent.getStringExtra("remark").equals("")){
            user_name=intent.getStringExtra("remark");
        }

        // The alert text in loadTodayScore reads this view back, so the name must be set before
        // the first score reply arrives.
        holderView.smart_habit_user_name_tv.setText(user_name);
        String signature=intent.getStringExtra("signature");
        if (signature.equals("")){
            signature="";
        }else {
            signature=intent.getStringExtra("signature");
        }
        holderView.smart_habit_signature_tv.setText(signature);
        // With a photo URL the avatar is fetched on a worker thread and the layout image stays
        // until it arrives; without one the small default head drawable is used.
        if (intent.getStringExtra("friendPhoto")!=null){
            getBitmap(holderView.smart_habit_head_iv,intent.getStringExtra("friendPhoto"));
        }else {
            holderView.smart_habit_head_iv.setImageResource(R.drawable.user_head_default_small);
        }
    }
    /**
     * 获取今日活动情况   饮水情况
     * */
    private void loadTodayScore(){
        // When checkNet reports no connection nothing is requested, and the figures from the
        // previous load stay on screen.
        if(t.checkNet()){
            // The reply must be a JSON object with every key read below; a missing key or an
            // unparsable number throws JSONException, which is only logged, so runTimer is skipped
            // for that reply.
            holderView.cupOperator.findTodayScore(holderView.friendMobile, new OnHttpPostCallbackResutl() {
                public void onResult(boolean flag , Object msg) {
                    try {
                        if(flag == true){

                            JSONObject jsonObject = new JSONObject(msg.toString());
                            // today_score drives both the ring and the number: it is stored as a
                            // float and runTimer shows it cast to int.
                            holderView.totleProgress = jsonObject.getInt("today_score");
                            holderView.smart_habit_today_drink_tv.setText(jsonObject.getString("today_drink_water")+"ml");
                            holderView.smart_habit_drink_to_tv.setText(jsonObject.getString("today_drink_water_target")+"ml");
                            holderView.smart_habit_jifen_tv.setText(jsonObject.getString("today_donated"));
                            //等级更换

                            int todayScore=jsonObject.getInt("accumulated_score");
                            // The award icons follow accumulated_score, held here in the local
                            // todayScore. The bands below 3000, 3000–5999, 6000–7999, 8000–9999,
                            // 10000–14999 and 15000 or more colour one to six icons orange. For
                            // example 7000 falls in the third band and colours icons one to three.
                            // No branch sets an icon back to another image.
                            if (todayScore<3000){
                                holderView.smart_habit_juan_one_tv.setImageResource(R.drawable.smart_habit_juan_orange);
                            }else if (todayScore>=3000&&todayScore<6000){
                                holderView.smart_habit_juan_one_tv.setImageResource(R.drawable.smart_habit_juan_orange);
                                holderView.smart_habit_juan_two_tv.setImageResource(R.drawable.smart_habit_juan_orange);
                            }else  if (todayScore>=6000&&todayScore<8000){
                                holderView.smart_habit_juan_one_tv.setImageResource(R.drawable.smart_habit_juan_orange);
                                holderView.smart_habit_juan_two_tv.setImageResource(R.drawable.smart_habit_juan_orange);
                                holderView.smart_habit_juan_three_tv.setImageResource(R.drawable.smart_habit_juan_orange);
                            }else if(todayScore>=8000&&todayScore<10000){
                                holderView.smart_habit_juan_one_tv.setImageResource(R.drawable.smart_habit_juan_orange);
                                holderView.smart_habit_juan_two_tv.setImageResource(R.drawable.smart_habit_juan_orange);
                                holderView.smart_habit_juan_three_tv.setImageResource(R.drawable.smart_habit_juan_orange);
                                holderView.smart_habit_juan_four_tv.setImageResource(R.drawable.smart_habit_juan_orange);
                            }else if(todayScore>=10000&&todayScore<15000){
                                holderView.smart_habit_juan_one_tv.setImageResource(R.drawable.smart_habit_juan_orange);
                                holderView.smart_habit_juan_two_tv.setImageResource(R.drawable.smart_habit_juan_orange);
                                holderView.smart_habit_juan_three_tv.setImageResource(R.drawable.smart_habit_juan_orange);
                                holderView.smart_habit_juan_four_tv.setImageResource(R.drawable.smart_habit_juan_orange);
                                holderView.smart_habit_juan_five_tv.setImageResource(R.drawable.smart_habit_juan_orange);
                            }else{
                                holderView.smart_habit_juan_one_tv.setImageResource(R.drawable.smart_habit_juan_orange);
                                holderView.smart_habit_juan_two_tv.setImageResource(R.drawable.smart_habit_juan_orange);
                                holderView.smart_habit_juan_three_tv.setImageResource(R.drawable.smart_habit_juan_orange);
                                holderView.smart_habit_juan_four_tv.setImageResource(R.drawable.smart_habit_juan_orange);
                                holderView.smart_habit_juan_five_tv.setImageResource(R.drawable.smart_habit_juan_orange);
                                holderView.smart_habit_juan_six_tv.setImageResource(R.drawable.smart_habit_juan_orange);
                            }
                            //显示文字
                            if ("1".equals(jsonObject.getString("need_drink_water_time"))) {
                                // need_drink_water_time values "1" and "2" each pick a fixed
                                // message built around the shown name and hide the time list; any
                                // other value is read as a list of times.
                                holderView.smart_habit_need_time_ll.setVisibility(View.GONE);
                                holderView.smart_habit_font_alert_tv
                                        .setText(getString(R.string.smartfriendhabitqin)+" "+ holderView.smart_habit_user_name_tv.getText().toString() +
                                                " "+getString(R.string.smartfriendhabitnew));
                            } else if ("2".equals(jsonObject.getString("need_drink_water_time"))) {
                                holderView.smart_habit_need_time_ll.setVisibility(View.GONE);
                                holderView.smart_habit_font_alert_tv
                                        .setText(getString(R.string.smartfriendhabitqin2)+" "+ holderView.smart_habit_user_name_tv.getText().toString()+" "+getString(R.string.smartfriendhabityinshuibang));
                            } else {
                                // s.isCN chooses between localized strings placed around the name
                                // and a fixed English sentence.
                                holderView.smart_habit_font_alert_tv.setText(
                                        s.isCN ?
                                                getString(R.string.smartDrinkYiXiaTime)+ holderView.smart_habit_user_name_tv.getText() +
                                                getString(R.string.smartDrinkTiXingTa)
                                            : holderView.smart_habit_user_name_tv.getText().toString() + " doesn\u2019t drink enough water at the following times. Remind him/her to drink more!");
                                holderView.smart_habit_need_time_ll.setVisibility(View.VISIBLE);
                                // The list text is flattened by removing brackets and quotes and
                                // then split on commas: ["08:00","15:00"] becomes 08:00,15:00 and
                                // then two entries. Only the first two entries are shown.
                                String[] timeMsg = jsonObject.getString("need_drink_water_time")
                                        .replace("[", "").replace("]", "").replace("\"", "").split(",");
                                // split keeps a leading empty string, so "[]" still gives one
                                // element and shows an empty first time; only text made of commas
                                // alone reaches the no-data branch.
                                if (timeMsg.length > 0) {
                                    holderView.smart_habit_need_time_one_tv
                                            .setText(timeMsg[0]);
                                    if (timeMsg.length > 1) {
                                        holderView.smart_habit_need_time_two_tv.setText(timeMsg[1]);
                                        // These lookups go through t each time, because the
                                        // HolderView fields for the second row and its line are
                                        // assigned only in the single-time branch.
                                        t.findLinearLayout(R.id.smart_habit_drink_lesst).setVisibility(View.VISIBLE);
                                        t.findImageView(R.id.smart_habit_line_two).setVisibility(View.VISIBLE);
                                    } else {
                                        // With a single time, the second row and its divider line
                                        // are hidden until a later result with two times shows them.
                                        holderView.smart_habit_drink_lesst = t.findLinearLayout(R.id.smart_habit_drink_lesst);
                                        holderView.smart_habit_drink_lesst.setVisibility(View.GONE);
                                        holderView.smart_habit_line_two = t.findImageView(R.id.smart_habit_line_two);
                                        holderView.smart_habit_line_two.setVisibility(View.GONE);
                                    }
                                }else{
                                    // Falls back to the no-data message and hides the time list.
                                    holderView.smart_habit_font_alert_tv.setText(getString(R.string.smartmeiyouyinshuishuj));
                                    holderView.smart_habit_need_time_ll.setVisibility(View.GONE);
                                }

                            }
                            // Reached only after a full parse, so totleProgress already holds the
                            // new today_score when the timer reads it.
                            runTimer();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 圆形刷新
     */
    public void runTimer() {
        // Each call cancels any earlier timer, then creates a new one; the field keeps only the newest.
        if (holderView.mTimer != null) {
            holderView.mTimer.cancel();
        }
        holderView.mTimer = new Timer();
        // The first tick comes after 100 ms and the timer repeats every 100 ms. Each tick only
        // posts work to the UI thread, where the update cancels the timer, so normally a single
        // update happens.
        holderView.mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                t.runAtMainUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reads totleProgress when the post runs, so the newest loaded value is
                        // shown; the cast drops any fraction, e.g. 87.0 shows as 87.
                        holderView.smart_habit_today_p_tv.setText("" + (int) holderView.totleProgress);
                        holderView.smart_habit_tasks_view.setProgress(holderView.totleProgress);
                        holderView.mTimer.cancel();
                    }
                });
            }
        }, 100, 100);
    }

    /**
     * 下载头像
     * */
    private  static Bitmap bitmap = null;
    /**
     * Downloads imgUrl on a new thread. The decoded image goes into the static bitmap field, and
     * the target view travels in the Message, so the handler sets whichever bitmap was stored
     * last. An IOException is only logged and leaves the view unchanged.
     */
    private void getBitmap(final ImageView imageView, final String imgUrl) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // 网络图片地址
                    URL url = new URL(imgUrl);
                    // 开启联接
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // 得到输入流
                    InputStream is = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(is);
                    // 调用Handler进行显示图片
                    Message msg = new Message();
                    // Only the view is carried in the message; the image is passed through the
                    // static field.
                    msg.obj = imageView;
                    mHandler.sendMessage(msg);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }
    /**
     * One static handler is shared by every instance; it casts msg.obj to ImageView, so each
     * message sent to it must carry one.
     */
    private static Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            ImageView i = (ImageView) msg.obj;
            i.setImageBitmap(bitmap);

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another screen reloads the figures and
        // restarts the progress timer.
        loadTodayScore();
        // The listener shows the header's wifi banner while getWifiName reports "unconnected" and
        // hides it otherwise, and does neither once the activity is finishing.
        t.startListenNet(true, t.new NetChangeBroadcast() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(!t.isFinishing()){
                    if(t.getWifiName().equals("unconnected")){
                        findViewById(R.id.smart_header_wfi_rl).setVisibility(View.VISIBLE);
                    }else{
                        findViewById(R.id.smart_header_wfi_rl).setVisibility(View.GONE);
                    }
                }
            }
        });
    }
    private class HolderView {
        ImageView smart_habit_juan_one_tv;
        ImageView smart_habit_juan_two_tv;
        ImageView smart_habit_juan_three_tv;
        ImageView smart_habit_juan_four_tv;
        ImageView smart_habit_juan_five_tv;
        ImageView smart_habit_juan_six_tv;
        ImageView smart_habit_drink_grade_iv;
        ImageView logo_add_friend;
        LinearLayout smart_habit_bt_ll_show;
        LinearLayout smart_habit_star_leve_ll;
        LinearLayout smart_habit_need_time_ll;
        ImageView smart_habit_line_two;
        LinearLayout smart_habit_drink_lesst;
        Button smart_habit_share_bt;
        private TasksCompletedView smart_habit_tasks_view;
        /**
         * The newest progress timer; runTimer cancels and replaces it on each call.
         */
        private Timer mTimer;
        TextView smart_habit_today_p_tv;
        TextView smart_habit_user_name_tv;
        TextView smart_habit_signature_tv;
        TextView smart_habit_today_drink_tv;
        TextView smart_habit_drink_to_tv;
        TextView smart_habit_jifen_tv;
        CircleImageView smart_habit_head_iv;
        TextView smart_habit_font_alert_tv;
        TextView smart_habit_need_time_one_tv;
        TextView smart_habit_need_time_two_tv;
        TextView smart_habit_daren_tv;
        private float mCurrentProgress = 0;
        /**
         * Carries today_score from the reply to the UI-thread update in runTimer.
         */
        private float totleProgress=0;
        /**
         * Set from the Intent in initView and sent with every findTodayScore request.
         */
        private String friendMobile = null;
        private SmartCupOperator cupOperator;
    }
}
