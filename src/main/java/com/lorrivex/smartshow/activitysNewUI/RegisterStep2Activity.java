/*
 * Collects the profile for this registration step: sex, birthday, weight, scene and drinking
 * purpose. It starts from the app-wide PersonInfo, which this screen edits in place. onCreate
 * finds the widgets, fills them from the stored values, then wires picker dialogs that write back
 * into the text views. Next copies every widget value into PersonInfo, checks that none is empty,
 * adds a nickname and a suggested daily intake, and saves through SmartCupOperator. Only a
 * successful save moves on to RegisterStep4Activity. The birthday text must stay as numbers joined
 * by dashes, since both the picker and setAge split it on "-".
 */
package com.lorrivex.smartshow.activitysNewUI;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.Application;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.model.PersonInfo;
import com.lorrivex.smartshow.sharedll.ShareContext;
import com.lorrivex.smartshow.sharedll.ShareTime;
import com.lorrivex.smartshow.utils.CommonUtils;
import com.lorrivex.smartshow.utils.OnHttpPostCallbackResutl;
import com.lorrivex.smartshow.utils.SmartCupOperator;

public class RegisterStep2Activity extends AppBaseActivity {

    RadioButton radioMale, radioFemale;
    TextView menuPersonBirth, menuPersonAge, menuPersonWeight, menuPersonWhere, menuPersonObjective;
    Button btnNext;

    String[] selectsHeight = new String[]{"5", "6", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22"};
    String[] selectsHeightDot = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    /**
     * Whole-number weight choices for the left wheel; selectsWeightDot fills the right wheel, and
     * the two picks are joined as text.
     */
    String[] selectsWeight = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22"};
    String[] selectsWeightDot = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    /**
     * The scene and purpose labels are saved into PersonInfo exactly as shown, so changing these
     * strings changes the stored values.
     */
    String[] selectsWhere = new String[]{"室内", "室外"};
    String[] selectsBody = new String[]{"健康补水", "喝水美容"};

    SmartCupOperator smartCupOperator;

    /**
     * Fetched once when the activity object is built, so this screen edits the same PersonInfo the
     * application holds; RegisterStep4Activity later writes the bound cup into that same object.
     */
    PersonInfo personInfo = Application.getInstance().getPersonInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_step2);

        smartCupOperator = new SmartCupOperator(t);

        // The widgets must be found before loadInfoFromVcard runs, because it writes into them and
        // would otherwise hit null fields.
        initPersonWidget();

        loadInfoFromVcard();

        menuPersonBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shown birthday must have three numeric parts, or Integer.valueOf throws when
                // the picker is built.
                String[] old = menuPersonBirth.getText().toString().split("-");

                // DatePickerDialog counts months from zero, so the stored month is lowered by one
                // here and raised by one in onDateSet; a stored month 3 opens the picker on index
                // 2 and is written back as 03.
                DatePickerDialog datePickerDialog = new DatePickerDialog(t.getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Zero-padded month and day keep the dashed form that setAge and the next
                        // opening of this picker rely on, and the age is refreshed at once.
                        menuPersonBirth.setText(String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
                        setAge();
                    }
                }, Integer.valueOf(old[0]), Integer.valueOf(old[1]) - 1, Integer.valueOf(old[2]));
                datePickerDialog.setTitle("选择生日");
                datePickerDialog.show();
            }
        });
        menuPersonWeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                t.showDoubleWheelDialog(R.drawable.new_sharewheeldialog_back, "体重", selectsWeight, selectsWeightDot, null, " kg", 4, 5, new ShareContext.showDoubleWheelDialogListener() {
                    @Override
                    public void OnChoose(int iLeftIndex, int iRightIndex) {
                        // The two picks are concatenated with no separator, so left index 4 ("5")
                        // and right index 5 ("5") give "55kg"; the "kg" suffix is stripped again
                        // before saving.
                        menuPersonWeight.setText(selectsWeight[iLeftIndex] + selectsWeightDot[iRightIndex] + "kg");
                        // Clears an error mark left by an earlier failed press of Next.
                        menuPersonWeight.setError(null);
                    }
                });
            }
        });
        menuPersonWhere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                t.showWheelDialog(R.drawable.new_sharewheeldialog_back, "场景", selectsWhere, "", 0, new ShareContext.showWheelDialogListener() {
                    @Override
                    public void OnChoose(int iIndex) {
                        menuPersonWhere.setText(selectsWhere[iIndex]);
                        menuPersonWhere.setError(null);
                    }
                });
            }
        });
        menuPersonObjective.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                t.showWheelDialog(R.drawable.new_sharewheeldialog_back, "饮水目的", selectsBody, "", 0, new ShareContext.showWheelDialogListener() {
                    @Override
                    public void OnChoose(int iIndex) {
                        menuPersonObjective.setText(selectsBody[iIndex]);
                        menuPersonObjective.setError(null);
                    }
                });
            }
        });

        btnNext = t.findButton_AutoBack(R.id.btnNext, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are copied into the shared PersonInfo before validation, so it is changed
                // even when a check below fails.
                personInfo.setSexMale(radioMale.isChecked());
                personInfo.setBirthday(menuPersonBirth.getText().toString());
                // Stripping "kg" turns the bare "kg" shown for an empty stored weight back into an
                // empty string, so the weight check below catches it.
                personInfo.setWeight(menuPersonWeight.getText().toString().replace("kg", ""));
                personInfo.setPurpose(menuPersonObjective.getText().toString());
                personInfo.setScene(menuPersonWhere.getText().toString());

                // No check returns early, so one press marks every empty field and shows each
                // message.
                boolean hasError = false;
                if (personInfo.getBirthday().length() == 0) {
                    menuPersonWeight.setError("请输入生日");
                    t.tip("请输入生日");
                    hasError = true;
                }
                if (personInfo.getWeight().length() == 0) {
                    menuPersonWeight.setError("请输入重量");
                    t.tip("请输入重量");
                    hasError = true;
                }
                if (personInfo.getPurpose().length() == 0) {
                    menuPersonObjective.setError("请输入喝水目的");
                    t.tip("请输入喝水目的");
                    hasError = true;
                }
                if (personInfo.getScene().length() == 0) {
                    menuPersonWhere.setError("请输入水杯的使用场景");
                    t.tip("请输入水杯的使用场景");
                    hasError = true;
                }

                if (!hasError) {
                    String mnickName = t.readStr("txtNickName", "");
                    // A stored nickname replaces the one in PersonInfo only when it is non-empty.
                    if (mnickName.length() > 0) personInfo.setNickname(mnickName);

                    personInfo.setCostomDrink(false);
                    // The suggested amount is cast to int, dropping any fraction.
                    personInfo.setDrinkDaily((int) CommonUtils.calculateSuggestDrink());

                    // The result arrives through the callback; on failure the screen stays open
                    // with a retry message, so Next can be pressed again.
                    smartCupOperator.savePersonInfo(personInfo, new OnHttpPostCallbackResutl() {
                        @Override
                        public void onResult(boolean isSuccess, Object sRet) {
                            if (isSuccess) {
                                t.startActivityAndThisFinish(RegisterStep4Activity.class);

                            } else {
                                t.tip("保存失败,请重试!");
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Works out whole years from the year and month of the birthday text and ignores the day. If
     * the current year minus the birth year is 30 and the birth month is 8 while the current month
     * is 5, the result is 29. A negative result is shown as 0.
     */
    void setAge() {
        String[] old = menuPersonBirth.getText().toString().split("-");
        int iYear = Integer.valueOf(old[0]);
        int iMonth = Integer.valueOf(old[1]);

        int age = ShareTime.getNowYear() - iYear;
        int month = ShareTime.getMonth(ShareTime.getNowDate());
        // birthday month not yet reached this year
        if (iMonth > month)
            age = age - 1;
        if (age < 0) age = 0;
        menuPersonAge.setText(String.valueOf(age));
    }

    void initPersonWidget() {

        radioMale = (RadioButton) t.findViewById(R.id.radioMale);
        radioFemale = (RadioButton) t.findViewById(R.id.radioFemale);
        menuPersonBirth = (TextView) t.findViewById(R.id.menuPersonBirth);
        menuPersonAge = (TextView) t.findViewById(R.id.menuPersonAge);
        menuPersonWeight = (TextView) t.findViewById(R.id.menuPersonWeight);
        menuPersonWhere = (TextView) t.findViewById(R.id.menuPersonWhere);
        menuPersonObjective = (TextView) t.findViewById(R.id.menuPersonObjective);
    }

    void loadInfoFromVcard() {

        // Exactly one of the two radio buttons ends up checked, matching the stored sex.
        radioMale.setChecked(personInfo.getSexIsMale());
        radioFemale.setChecked(!personInfo.getSexIsMale());

        menuPersonBirth.setText(personInfo.getBirthday());
        setAge();
        // The unit is added only for display; an empty stored weight shows as "kg".
        menuPersonWeight.setText(personInfo.getWeight() + "kg");
        menuPersonWhere.setText(personInfo.getScene());
        menuPersonObjective.setText(personInfo.getPurpose());
    }
}
