/*
 * A compound view that inflates habit_view and shows a drinking-habit summary: today's score,
 * monthly averages and a star grade. initWidgets must run before freshData, because it stores the
 * ShareContext and friend and creates the SmartCupOperator that loadDuringData uses. Widgets are
 * looked up through shareContext rather than through this view. freshData asks the server for the
 * habit data of the given friend and fills the widgets from the JSON reply.
 */
package com.lorrivex.smartshow.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lorrivex.smartshow.Application;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.activitysNewUI.DrinkScoreExplainActivity;
import com.lorrivex.smartshow.model.PersonInfo;
import com.lorrivex.smartshow.sharedll.ShareContext;
import com.lorrivex.smartshow.sharedll.ShareTime;
import com.lorrivex.smartshow.utils.OnHttpPostCallbackResutl;
import com.lorrivex.smartshow.utils.SmartCupOperator;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class HabitView extends LinearLayout {

    ShareContext shareContext;
    SmartCupOperator cupOperator;
    DateFormat valueDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    TextView tvAverageScore;
    TextView tvAverageDrink;
    TextView tvGrade;
    CircleSweepNumberView viewScore;
    /**
     * Read once when the view is constructed; loadTodayScore takes the daily target from this
     * snapshot.
     */
    PersonInfo personInfo = Application.getInstance().getPersonInfo();
    String friend = null;
    RatingBar ratingBar;

    public HabitView(Context context) {
        super(context);
        init(null, 0);
    }

    public HabitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public HabitView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.habit_view, this);
    }

    /**
     * Tapping the score ring opens DrinkScoreExplainActivity with the score, truncated to an int
     * and passed as a string under "score".
     */
    public void initWidgets(ShareContext shareContext, String friend) {
        this.shareContext = shareContext;
        this.friend = friend;
        tvGrade = shareContext.findTextView(R.id.tvGrade);

        //点击历史的评分
        viewScore = (CircleSweepNumberView) shareContext.findViewById(R.id.viewScore);
        shareContext.findFrameLayout_AutoBack(R.id.viewScore, new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareContext.startActivity(DrinkScoreExplainActivity.class, "score", (int) viewScore.getValue() + "");
            }
        });

        tvAverageDrink = shareContext.findTextView(R.id.tvAverageDrink);
        tvAverageScore = shareContext.findTextView(R.id.tvAverageScore);

        //星级评分
        ratingBar = (RatingBar) shareContext.findViewById(R.id.ratingBar);

        //初始化HTTP请求
        cupOperator = new SmartCupOperator(shareContext);
    }

    public void freshData() {
        loadDuringData();
    }

    void loadDuringData() {
        // Fills today_score, month_average_drink (shown with an ml suffix) and
        // month_average_score, then grades score_sum. A missing key throws a JSONException, which
        // is only printed, so fields set before it keep their new values.
        cupOperator.loadHabit(friend, new OnHttpPostCallbackResutl() {
            @Override
            public void onResult(boolean successful, Object objResult) {
                if (successful) {
                    try {
                        JSONObject jsonObject = new JSONObject(objResult.toString());
                        viewScore.setValue(jsonObject.getInt("today_score"));
                        tvAverageDrink.setText(jsonObject.getInt("month_average_drink") + " ml");
                        tvAverageScore.setText(jsonObject.getInt("month_average_score") + "");


                        // The bounds are exclusive, for example: 99 gives one star, 100 to 298
                        // give two, 299 to 498 three, 499 to 698 four, 699 to 998 five, and 999 or
                        // more six.
                        int totalScore = jsonObject.getInt("score_sum");
                        if (totalScore < 100) {
                            ratingBar.setRating(1.0f);
                            tvGrade.setText("一星级达人");
                        } else if (totalScore < 299) {
                            ratingBar.setRating(2.0f);
                            tvGrade.setText("二星级达人");
                        } else if (totalScore < 499) {
                            ratingBar.setRating(3.0f);
                            tvGrade.setText("三星级达人");
                        } else if (totalScore < 699) {
                            ratingBar.setRating(4.0f);
                            tvGrade.setText("四星级达人");
                        } else if (totalScore < 999) {
                            ratingBar.setRating(5.0f);
                            tvGrade.setText("五星级达人");
                        } else {
                            ratingBar.setRating(6.0f);
                            tvGrade.setText("六星级达人");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Only a token failure is handled; any other failure leaves the widgets
                    // unchanged.
                    if (objResult.toString().contains("api token验证不通过"))
                        Application.getInstance().alertErroLogin(shareContext);
                }
            }
        });
    }

    void loadTodayScore() {
        // 每日得分
        cupOperator.loadWaterDrankByDate(friend, ShareTime.getNowStr("yyyy-MM-dd"),
                new SmartCupOperator.OnWaterDrankByDate() {
                    @Override
                    public void onResult(Integer[] arrInts, int maxHour, int waterDrankTotal) {
                        // Today's total as a percentage of the daily target, for example 1500 of
                        // 2000 gives 75. Above 100 is capped. A zero target with a positive total
                        // gives Infinity, which is capped to 100, and zero over zero gives NaN,
                        // which becomes 0.
                        double percent = (double) waterDrankTotal * 1.0 / personInfo.getDrinkDaily() * 100;
                        if (percent > 100) percent = 100;//当喝水超标时，仍标识100分
                        viewScore.setValue((int) percent);
                    }
                });
    }

}
