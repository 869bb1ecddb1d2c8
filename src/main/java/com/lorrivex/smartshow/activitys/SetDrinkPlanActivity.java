/*
 * Shows and edits the daily drinking target in ML. Tapping the row opens a wheel dialog over the
 * fixed drinks list, with the current value preselected. A choice goes into the shared person info
 * at once, then to the server in a fresh PersonInfo. If the save succeeds, the label is refreshed
 * and Application is told the new amount.
 */
package com.lorrivex.smartshow.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.Application;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.model.PersonInfo;
import com.lorrivex.smartshow.sharedll.ShareContext;
import com.lorrivex.smartshow.utils.OnHttpPostCallbackResutl;
import com.lorrivex.smartshow.utils.SmartCupOperator;

public class SetDrinkPlanActivity extends AppBaseActivity {

    TextView tvDrinkDaily;
    View flDrinkDaily;
    ToggleButton swDrinkDailyPlan;
    View flDrinkDailyPlan;
    TextView show_what;
    SmartCupOperator smartCupOperator;
    /**
     * Fourteen amounts, 1500 to 8000 in steps of 500; each is parsed with Integer.valueOf after
     * spaces are removed.
     */
    String[] drinks = new String[]{"1500", "2000", "2500", "3000", "3500", "4000", "4500", "5000", "5500", "6000", "6500", "7000", "7500", "8000", };
    /**
     * Read once when the activity is built; every edit on this screen is made to this object.
     */
    PersonInfo personInfo = Application.getInstance().getPersonInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_drink_plan);
        setShowHeader("喝水计划");
        smartCupOperator = new SmartCupOperator(t);
        initWiget();
        loadData();
    }

    void initWiget() {
        tvDrinkDaily = t.findTextView(R.id.tvDrinkDaily);
        flDrinkDaily = findViewById(R.id.flDrinkDaily);
        swDrinkDailyPlan = (ToggleButton) findViewById(R.id.swDrinkDailyPlan);
        flDrinkDailyPlan = findViewById(R.id.flDrinkDailyPlan);
        show_what = t.findTextView(R.id.show_what);
    }

    void loadData() {
        tvDrinkDaily.setText(personInfo.getDrinkDaily() + " ML");
        flDrinkDaily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int iDefIndex = 0;
                // Example: a target of 2000 stops the loop at index 1, while 1800 matches nothing
                // and leaves the index at 14.
                int defDrink = personInfo.getDrinkDaily();

                // ends at drinks.length when the current value is not in the list
                for (; iDefIndex < drinks.length; iDefIndex++) {
                    if (defDrink == Integer.valueOf(drinks[iDefIndex].replace(" ", ""))) {
                        break;
                    }
                }

                t.showWheelDialog(R.drawable.new_sharewheeldialog_back, "喝水量", drinks, " ML", iDefIndex, new ShareContext.showWheelDialogListener() {
                    @Override
                    public void OnChoose(int iIndex) {
                        // The local value changes before the request is sent, so it keeps the
                        // chosen amount even if the save fails.
                        personInfo.setDrinkDaily(Integer.valueOf(drinks[iIndex].replace(" ", "")));
                        // A new object carries only the drink amount to the server, not the rest
                        // of the person info.
                        PersonInfo person = new PersonInfo();
                        person.setDrinkDaily(personInfo.getDrinkDaily());
                        smartCupOperator.savePersonInfo(person, new OnHttpPostCallbackResutl() {
                            @Override
                            public void onResult(boolean success, Object data) {
                                if (success) {
                                    tvDrinkDaily.setText(personInfo.getDrinkDaily() + " ML");
                                    // Parses the label back by removing " ML", so "2500 ML" gives
                                    // 2500.
                                    personInfo.setDrinkDaily(Integer.valueOf(tvDrinkDaily.getText().toString().replace(" ML", "")));
                                    Application.getInstance().noticeCupUpdateNeedWater(personInfo.getDrinkDaily());
                                } else {
                                    if (data.toString().contains("api token验证不通过")) {
                                        Application.getInstance().alertErroLogin(t);
                                    } else {
                                        t.tip(data.toString());
                                    }
                                }
                            }
                        });
                    }
                }).show();
            }
        });

    }

    /**
     * When b is false the row cannot be clicked and shows the recommendation caption; when true it
     * can be clicked and shows the custom caption. Both cases then redraw the amount.
     */
    private void setFlDrinkDailyChanged(int which, boolean b) {
        flDrinkDaily.setClickable(b);

        if (b == false) {
            show_what.setText("科学饮水推荐");
        } else {
            show_what.setText("自定义饮水");
        }
        tvDrinkDaily.setText(personInfo.getDrinkDaily() + " ML");
    }
}
