/*
 * Shows water-drinking history as a horizontally scrolling bar chart in three modes: days of a
 * month, months of a year, or years. All state lives in the static HolderView, so it is shared by
 * every instance of the activity and survives between them. onCreate creates the SmartCupOperator.
 * onResume then runs initView, which reads today's date, builds the label lists, wires the buttons
 * and loads day data. loadDrinkHistory fills drinkHistoryModelList, and the adapter draws one bar
 * per label whose text matches a model date. The paging and scroll callbacks of DrinkHistoryBack
 * change the shown month or year. Tapping a bar fetches detail rows and shows them in a dialog.
 */
package com.lorrivex.smartshow.UI;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.Application;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.dialog.DrinkWaterHistoryDialog;
import com.lorrivex.smartshow.horizontal.DrinkHistoryBack;
import com.lorrivex.smartshow.horizontal.HorizontalListView;
import com.lorrivex.smartshow.model.DrinkHistoryModel;
import com.lorrivex.smartshow.model.DrinkWaterHistoryDialogModel;
import com.lorrivex.smartshow.utils.CommonUtils;
import com.lorrivex.smartshow.utils.OnHttpPostCallbackResutl;
import com.lorrivex.smartshow.utils.SmartCupOperator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DrinkWaterHistory extends  AppBaseActivity implements DrinkHistoryBack
{
    /**
     * 日志标记
     */
    private static String TAG = "DrinkWaterHistory";

    /**
     * 饮水历史
     */
    public static DrinkHistoryBack drinkHistoryBack;

    /**
     * Static, so it keeps the chosen mode, the paged month and year, and the loaded lists for as
     * long as the class stays loaded, not per activity instance.
     */
    private static HolderView holderView = new HolderView();

    /**
     * 显示数据适配器
     */
    private BaseAdapter mAdapter = new BaseAdapter()
    {
        @Override
        public int getCount()
        {
            // The list shows one cell per label in dayList, which holds day, month or year labels
            // depending on the mode, including the blank " " padding labels.
            return holderView.dayList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return holderView.dayList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Inflates a new cell on every call and ignores convertView. Each bar is sized from
            // scratch, so no height from a recycled view can carry over.
            View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.smart_index_gallery_item, null);
            TextView id_index_gallery_item_text = (TextView) retval.findViewById(R.id.id_index_gallery_item_text);
            ImageView id_index_gallery_item_full = (ImageView) retval.findViewById(R.id.id_index_gallery_item_full);
            ImageView id_index_gallery_item_image = (ImageView) retval.findViewById(R.id.id_index_gallery_item_image);
            // Scans every loaded model for one whose date text equals this cell's label. Labels
            // with no matching model keep the layout's default bar height.
            for (int i = 0; i < holderView.drinkHistoryModelList.size(); i++)
            {
                if (holderView.dayList.get(position).equals(holderView.drinkHistoryModelList.get(i).getDate()))
                {
                    // column_height is parsed as an integer percentage. A non-numeric value throws
                    // NumberFormatException here.
                    int count = Integer.parseInt(holderView.drinkHistoryModelList.get(i).getColumn_height());
                    ViewGroup.LayoutParams para = id_index_gallery_item_full.getLayoutParams();
                    // Maps the percentage onto a bar of at most 185 dp. At density 2, dip2px(185)
                    // is 370 px, so a value of 50 gives 185 px and a value of 150 gives 555 px,
                    // which the next check caps at 370.
                    float water = dip2px(185.0f) * 1.0f / 100.0f * 1.0f * count;
                    if (water > dip2px(185.0f))
                    {
                        water = dip2px(185.0f);
                    }
                    para.height = (int) water;
                    id_index_gallery_item_full.setLayoutParams(para);
                }

                // Blank padding labels (" ") get a zero-height image, so the padding cells at the
                // ends show no bar.
                if (holderView.dayList.get(position).equals(" "))
                {
                    ViewGroup.LayoutParams para = id_index_gallery_item_image.getLayoutParams();
                    para.height = 0;
                    id_index_gallery_item_image.setLayoutParams(para);
                    ViewGroup.LayoutParams parat = id_index_gallery_item_full.getLayoutParams();
                    para.height = 0;
                    id_index_gallery_item_image.setLayoutParams(para);
                    id_index_gallery_item_full.setLayoutParams(parat);
                }
            }
            // The label text is shown under the bar whether or not a model matched it.
            id_index_gallery_item_text.setText((String) holderView.dayList.get(position));

            return retval;
        }
    };

    /**
     * 界面创建
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_drink_water_history);
        setShowHeader(getResources().getString(R.string.smartHistory));
        // SmartCupOperator must exist before initView runs in onResume, because every load and
        // detail request goes through it.
        holderView.smartCupOperator = new SmartCupOperator(t);
        drinkHistoryBack = this;
    }

    /**
     * 初始化控件
     */
    private void initView()
    {
        // Must come first. It sets curYear, curMonth, curDate and the paging fields, and it builds
        // dayList and mothList, which every later call reads.
        getCurDate();
        holderView.smart_curr_drink_water_tv = t.findTextView(R.id.smart_curr_drink_water_tv);
        holderView.smart_drink_water_txt_show = t.findTextView(R.id.smart_drink_water_txt_show);
        holderView.smart_drink_water_history_show_tex = t.findTextView(R.id.smart_drink_water_history_show_tex);
        holderView.listview = (HorizontalListView) findViewById(R.id.listview);

        holderView.smart_drink_water_day_iv = t.findTextView_AutoBack(R.id.smart_drink_water_day_iv, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                holderView.smart_drink_water_history_show_tex.setVisibility(View.GONE);
                holderView.smart_drink_water_txt_show.setText(getResources().getString(R.string.smartCurreDrink));
                holderView.smart_drink_water_history_back_today.setText(getResources().getString(R.string.smartHistoryBacktoToday));
                // Switches to day mode. isRight is set true so the next successful load scrolls
                // the list back to position 0. Paging restarts from the current month.
                holderView.isRight = true;
                holderView.mode = 0;
                holderView.swipMoth = holderView.curMonth;
                createDayCount(holderView.curMonth, holderView.curDate);
                // The day query takes year and zero-padded month. For month 3 the time is curYear
                // followed by -03.
                loadDrinkHistory("d",holderView. curYear + "-" + (holderView.curMonth < 10 ? ("0" + holderView.curMonth) : ("" + holderView.curMonth)));
                holderView.smart_drink_water_day_iv.setBackgroundResource(R.drawable.smart_drink_water_history_select_lbg);
                holderView.smart_drink_water_day_iv.setTextColor(getResources().getColor(R.color.windowFont));
                holderView.smart_drink_water_moth_iv.setBackgroundResource(R.drawable.smart_drink_water_history_no_select_mbg);
                holderView.smart_drink_water_moth_iv.setTextColor(getResources().getColor(R.color.white));
                holderView.smart_drink_water_year_iv.setBackgroundResource(R.drawable.smart_drink_water_history_no_select_rbg);
                holderView.smart_drink_water_year_iv.setTextColor(getResources().getColor(R.color.white));
            }
        });

        holderView.smart_drink_water_moth_iv = t.findTextView_AutoBack(R.id.smart_drink_water_moth_iv, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Month mode shows the current year and month unpadded in the header, for example
                // the year followed by -3.
                holderView.smart_drink_water_history_show_tex.setText(holderView.curYear + "-" + holderView.curMonth);
                holderView.smart_drink_water_history_show_tex.setVisibility(View.VISIBLE);
                holderView.smart_drink_water_txt_show.setText(getResources().getString(R.string.smartHistoryMonthlyAverage));
                holderView.smart_drink_water_history_back_today.setText(getResources().getString(R.string.smartBackCurrMoth));
                holderView.isRight = true;
                // mode must be set before loadDrinkHistory, because its callback reads the int
                // mode to decide which label to compare with the last model.
                holderView.mode = 1;
                holderView.swipYear = holderView.curYear;
                holderView.dayList.clear();
                // Month mode reuses mothList as built earlier, either by getCurDate or by the last
                // paging call.
                holderView.dayList.addAll(holderView.mothList);
                loadDrinkHistory("m",holderView.curYear + "");

                holderView.smart_drink_water_day_iv.setBackgroundResource(R.drawable.smart_drink_water_history_no_select_lbg);
                holderView.smart_drink_water_day_iv.setTextColor(getResources().getColor(R.color.white));
                holderView.smart_drink_water_moth_iv.setBackgroundResource(R.drawable.smart_drink_water_history_select_mbg);
                holderView.smart_drink_water_moth_iv.setTextColor(getResources().getColor(R.color.windowFont));
                holderView.smart_drink_water_year_iv.setBackgroundResource(R.drawable.smart_drink_water_history_no_select_rbg);
                holderView.smart_drink_water_year_iv.setTextColor(getResources().getColor(R.color.white));
            }
        });

        holderView.smart_drink_water_year_iv = t.findTextView_AutoBack(R.id.smart_drink_water_year_iv, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                holderView.smart_drink_water_history_show_tex.setVisibility(View.GONE);
                holderView.smart_drink_water_txt_show.setText(getResources().getString(R.string.smartHistoryAnnualAverage));
                holderView.smart_drink_water_history_back_today.setText(getResources().getString(R.string.smartBackCurrYear));
                holderView.isRight = true;
                // Year mode does not page. The paged month and year are cleared, and createYear
                // rebuilds the year labels starting at the current year.
                holderView.swipMoth = 0;
                holderView.swipYear = 0;
                holderView.mode = 2;
                createYear(holderView.curYear);
                holderView.dayList.clear();
                holderView.dayList.addAll(holderView.yearList);
                // The year query sends no time value and only the type y.
                loadDrinkHistory("y",null);

                holderView.smart_drink_water_day_iv.setBackgroundResource(R.drawable.smart_drink_water_history_no_select_lbg);
                holderView.smart_drink_water_day_iv.setTextColor(getResources().getColor(R.color.white));
                holderView.smart_drink_water_moth_iv.setBackgroundResource(R.drawable.smart_drink_water_history_no_select_mbg);
                holderView.smart_drink_water_moth_iv.setTextColor(getResources().getColor(R.color.white));
                holderView.smart_drink_water_year_iv.setBackgroundResource(R.drawable.smart_drink_water_history_select_rbg);
                holderView.smart_drink_water_year_iv.setTextColor(getResources().getColor(R.color.windowFont));
            }
        });

        // Initial load on every onResume is always a day query for the current month, whatever
        // mode the holder still remembers.
        loadDrinkHistory("d", holderView.curYear + "-" + (holderView.curMonth < 10 ? ("0" + holderView.curMonth) : ("" + holderView.curMonth)));

        // Tapping a bar asks for that period's detail rows. whichType is 1 for a day, 2 for a
        // month and 4 for the year mode, and the reply is parsed according to the mode.
        holderView.listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
            {
                String time = null;
                String whichType = null;
                String showDate = "";
                // The start of the range is fixed at 2016-01-01. end_time is filled only in year
                // mode, as today's date zero-padded, such as month 3 day 7 giving 03-07 after the
                // year.
                String start_time = "2016-01-01";
                String end_time = null;
                if (holderView.mode == 0)
                {
                    // Day labels are MM-DD, so time becomes the year plus that label. A tap on a
                    // blank padding label still sends the year followed by a space.
                    showDate = holderView.dayList.get(position);
                    whichType = "1";
                    time = holderView.curYear + "-" + showDate;
                }
                if (holderView.mode == 1)
                {
                    showDate = holderView.swipYear + "-" + holderView.dayList.get(position);
                    whichType = "2";
                    // Month labels are plain MM, so split("-")[0] returns the whole label and time
                    // becomes the paged year plus the month.
                    time = holderView.swipYear + "-" + holderView.dayList.get(position).split("-")[0];
                }
                if (holderView.mode == 2)
                {
                    whichType = "4";
                    end_time = holderView.curYear + "-" + (holderView.curMonth >= 10 ? ("" + holderView.curMonth) : ("0" + holderView.curMonth)) + "-" + (holderView.curDate >= 10 ? ("" + holderView.curDate) : ("0" + holderView.curDate));
                }

                // Copied into a final local so the anonymous callback can use it as the dialog
                // title.
                final String finalShowDate = showDate;
                holderView.smartCupOperator.getDrinkdataHistory(whichType, time, start_time, end_time, new OnHttpPostCallbackResutl()
                {
                    @Override
                    public void onResult(boolean success, Object data)
                    {
                        if (success)
                        {
                            Log.i(TAG, data.toString());
                            // Detail rows are rebuilt from scratch on each successful reply, so
                            // the dialog shows only the tapped period.
                            holderView.drinkHistoryModelDetails.clear();
                            try
                            {
                                // Reads the reply's data field as text, strips quotes and braces,
                                // and splits on commas. A field like {"a":"1","b":"2"} becomes the
                                // entries a:1 and b:2.
                                String[] dataString = new JSONObject(data.toString()).getString("data").replace("\"", "").replace("{", "").replace("}", "").split(",");
                                for (int i = 0; i < dataString.length; i++)
                                {
                                    DrinkHistoryModel drinkHistoryModel = new DrinkHistoryModel();
                                    String subTime = null;
                                    String subWater = null;
                                    // Day detail: the second space-separated token gives its first
                                    // five characters as the time and the text from index 9 as the
                                    // amount. So the token 08:30:00:250 yields 08:30 and 250.
                                    if (holderView.mode == 0)
                                    {
                                        String[] splitString = dataString[i].split(" ");
                                        subTime = splitString[1].substring(0, 5);
                                        subWater = splitString[1].substring(9);
                                    }
                                    // Month detail: the part before the first colon supplies
                                    // characters 5 to 9 as the date, so a key of 2016-01-15
                                    // becomes 01-15. The part after the colon is the amount.
                                    if (holderView.mode == 1)
                                    {
                                        String[] splitString = dataString[i].split(":");
                                        subTime = splitString[0].substring(5, 10);
                                        subWater = splitString[1];
                                    }
                                    // Year detail: the first four characters of the key give the
                                    // year, and amounts for a year already in the list are added
                                    // together before the row is re-added.
                                    if (holderView.mode == 2)
                                    {
                                        String[] splitString = dataString[i].split(":");
                                        if (holderView.drinkHistoryModelDetails.size() > 0)
                                        {
                                            for (int j = 0; j < holderView.drinkHistoryModelDetails.size(); j++)
                                            {
                                                if (holderView.drinkHistoryModelDetails.get(j).getDate().equals(splitString[0].substring(0, 4)))
                                                {
                                                    int sumWater = Integer.parseInt(holderView.drinkHistoryModelDetails.get(j).getDrinking_amount()) + Integer.parseInt(splitString[1]);
                                                    subTime = splitString[0].substring(0, 4);
                                                    subWater = sumWater + "";
                                                    holderView.drinkHistoryModelDetails.remove(j);
                                                } else
                                                {
                                                    subTime = splitString[0].substring(0, 4);
                                                    subWater = splitString[1];
                                                }
                                            }
                                        } else
                                        {
                                            subTime = splitString[0].substring(0, 4);
                                            subWater = splitString[1];
                                        }

                                    }
                                    drinkHistoryModel.setDate(subTime);
                                    drinkHistoryModel.setDrinking_amount(subWater);
                                    holderView.drinkHistoryModelDetails.add(drinkHistoryModel);
                                }
                                // The dialog opens only after all entries are parsed. A
                                // JSONException skips the dialog and only prints the stack trace.
                                binDingAlert(finalShowDate);
                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                            }

                        }
                    }
                });
            }
        });

        /**
         * 回到目前
         */
        holderView.smart_drink_water_history_back_today = t.findButton_AutoBack(R.id.smart_drink_water_history_back_today, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Returning to the present sets isAdd so the rebuilt lists get padding labels
                // after the last real one. isRight makes the next load scroll to the start.
                holderView.isAdd = true;
                holderView.isRight = true;
                switch (holderView.mode)
                {
                    case 0:
                        // In day mode the summary line resets to a zero target until a bar is
                        // scrolled into the centre.
                        holderView.smart_drink_water_txt_show.setText(getResources().getString(R.string.smartHistoryTarget) + " " + 0 + " | " + getResources().getString(R.string.smartHistoryDone));
                        holderView.swipMoth = holderView.curMonth;
                        createDayCount(holderView.curMonth, holderView.curDate);
                        loadDrinkHistory("d", holderView.curYear + "-" + (holderView.curMonth < 10 ? ("0" + holderView.curMonth) : ("" + holderView.curMonth)));
                        break;
                    case 1:
                        holderView.smart_drink_water_history_show_tex.setText(holderView.curYear + "-" + holderView.curMonth);
                        holderView.smart_drink_water_txt_show.setText(getResources().getString(R.string.smartHistoryMonthlyAverage));
                        holderView.swipYear = holderView.curYear;
                        holderView.dayList.clear();
                        holderView.dayList.addAll(holderView.mothList);
                        loadDrinkHistory("m",holderView.curYear + "");
                        break;
                    case 2:
                        holderView.smart_drink_water_history_show_tex.setVisibility(View.GONE);
                        holderView.smart_drink_water_txt_show.setText(getResources().getString(R.string.smartHistoryAnnualAverage));
                        createYear(holderView.curYear);
                        holderView.dayList.clear();
                        holderView.dayList.addAll(holderView.yearList);
                        loadDrinkHistory("y",null);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 加载饮水历史数据
     *
     * @param mode 查询类型（d 天，m 月，y 年）
     * @param time 查询时间
     */
    private void loadDrinkHistory(String mode, String time)
    {
        // Nothing is requested, and the list keeps its previous contents, unless t.checkNet()
        // returns true.
        if(t.checkNet()){
            holderView.smartCupOperator.getDrinkHistory(mode,time,null, new OnHttpPostCallbackResutl()
            {
                @Override
                public void onResult(boolean success, Object data)
                {
                    if (success)
                    {
                        Log.i(TAG, "" + data.toString());
                        // The shared model list is cleared on every successful reply, even if the
                        // data turns out not to be a List.
                        holderView.drinkHistoryModelList.clear();
                        if (data instanceof List)
                        {
                            // The adapter is reattached after each load so the cells are rebuilt
                            // against the new models and the current dayList.
                            holderView.drinkHistoryModelList.addAll((List<DrinkHistoryModel>) data);
                            holderView.listview.setAdapter(mAdapter);
                            // Only a load started with isRight true scrolls back to position 0.
                            // Forward paging clears isRight first, so the list keeps its position
                            // there. It is set true again afterwards so the next paging call is
                            // allowed.
                            if (holderView.isRight)
                            {
                                holderView.listview.scrollTo(0);
                            }
                            holderView.isRight = true;
                            // The last model is taken as the newest. Its amount is shown only if
                            // its date equals today's MM-DD in day mode, the current MM in month
                            // mode, or the current year in year mode.
                            DrinkHistoryModel historyModel = holderView.drinkHistoryModelList.get(holderView.drinkHistoryModelList.size() - 1);
                            String day = null;
                            if (holderView.curDate >= 10)
                            {
                                day = "" + holderView.curDate;
                            } else
                            {
                                day = "0" + holderView.curDate;
                            }
                            String s = null;
                            if (holderView.curMonth >= 10)
                            {
                                s = "" + holderView.curMonth;
                            } else
                            {
                                s = "0" + holderView.curMonth;
                            }
                            if (holderView.mode == 0)
                            {
                                if (historyModel.getDate().equals(s + "-" + day))
                                {
                                    holderView.smart_curr_drink_water_tv.setText(historyModel.getDrinking_amount());
                                    holderView.smart_drink_water_txt_show.setText(getResources().getString(R.string.smartCurreDrink));
                                }
                            }
                            if (holderView.mode == 1)
                            {
                                if (historyModel.getDate().equals(s))
                                {
                                    holderView.smart_curr_drink_water_tv.setText(historyModel.getDrinking_amount());
                                }
                            }
                            if (holderView.mode == 2)
                            {
                                if (historyModel.getDate().equals(String.valueOf(holderView.curYear)))
                                {
                                    holderView.smart_curr_drink_water_tv.setText(historyModel.getDrinking_amount());
                                }
                            }
                        }
                    } else
                    {
                        // On failure, a reply text containing 106 still attaches the adapter so
                        // the labels show. A reply containing the api token message goes to
                        // Application.alertErroLogin instead.
                        if (data.toString().contains("106"))
                        {
                            holderView.listview.setAdapter(mAdapter);
                        }  else if (data.toString().contains("api token\u9a8c\u8bc1\u4e0d\u901a\u8fc7"))
                        {
                            Application.getInstance().alertErroLogin(t);
                        }
                    }
                }
            });
        }
    }


    /**
     * 翻到上一个月（按天显示）或上一年（按月显示）
     */
    @Override
    public void goBackToRefresh()
    {
        // Day mode steps back one month, stopping at month 1. The year stays curYear, so paging
        // never crosses into the previous year.
        if (holderView.mode == 0)
        {
            if (holderView.swipMoth > 1)
            {
                holderView.swipMoth -= 1;
                holderView.isRight = true;
                holderView.isAdd = false;
                // isAdd is false here, so the earlier month gets exactly
                // CommonUtils.getDay(curYear, month) labels and no trailing padding.
                createDayCount(holderView.swipMoth, CommonUtils.getDay(holderView.curYear, holderView.swipMoth));
                loadDrinkHistory("d", holderView.curYear + "-" + (holderView.swipMoth < 10 ? ("0" + holderView.swipMoth) : (holderView.swipMoth)));
            }

        } else if (holderView.mode == 1)
        {
            // Month mode steps back one year, stopping at 2016, and shows all twelve months for
            // that year.
            if (holderView.swipYear > 2016)
            {
                holderView.swipYear -= 1;
                holderView.isRight = true;
                holderView.isAdd = false;
                createMoth(12);
                holderView.dayList.clear();
                holderView.dayList.addAll(holderView.mothList);
                loadDrinkHistory("m", holderView.swipYear + "");
            }
        }

    }

    /**
     * 前往未来
     */
    @Override
    public void goForwardToRefresh() {
        if (holderView.mode == 0) {
            // The isRight guard allows one forward step per load. isRight is cleared here and set
            // again only when loadDrinkHistory succeeds, so repeated calls while a request is
            // pending do nothing.
            if (holderView.isRight) {
                if (holderView.swipMoth < holderView.curMonth) {
                    holderView.isRight = false;
                    holderView.swipMoth += 1;
                    // Reaching the current month again sets isAdd and limits the labels to today
                    // plus padding. Earlier months show every day.
                    if (holderView.swipMoth == holderView.curMonth) {
                        holderView.isAdd = true;
                        createDayCount(holderView.curMonth, holderView.curDate);
                    } else {
                        createDayCount(holderView.swipMoth, CommonUtils.getDay(holderView.curYear, holderView.swipMoth));
                    }
                    loadDrinkHistory("d", holderView.curYear + "-" + (holderView.swipMoth < 10 ? ("0" + holderView.swipMoth) : ("" + holderView.swipMoth)));
                }
            }
        } else if (holderView.mode == 1) {
            if (holderView.isRight) {
                if (holderView.swipYear < holderView.curYear) {
                    holderView.isRight = false;
                    holderView.swipYear += 1;
                    // Reaching the current year limits the month labels to the current month plus
                    // padding. Past years show twelve months.
                    if (holderView.swipYear == holderView.curYear) {
                        holderView.isAdd = true;
                        createMoth(holderView.curMonth);
                    } else {
                        createMoth(12);
                    }
                    holderView.dayList.clear();
                    holderView.dayList.addAll(holderView.mothList);

                    loadDrinkHistory("m", holderView.swipYear + "");
                }
            }
        }
    }


    /**
     * 横向滚动
     */
    @Override
    public void goGetValue(int cuIndex) {

        // Maps a horizontal scroll offset to the label under the centre of the screen, then shows
        // that label's amount and summary text. If no model matches, the value stays at 0.
        WindowManager wm = this.getWindowManager();
        //屏幕宽度
        int w = wm.getDefaultDisplay().getWidth();
        int halfW = w / 2;

        // Each cell is treated as 50 dp wide. At width 1080 and density 3, halfW is 540 and a cell
        // is 150 px, so offset 300 gives (840 / 150) + 1 = 6.6, which truncates to 6, and the
        // decrement below makes index 5.
        int countNum = (int) (((cuIndex + halfW) * 1.0f / dip2px(50) * 1.0f) + 1);
        int i = holderView.listview.getWidth() / dip2px(50);
        holderView.smart_curr_drink_water_tv.setText("0");
        if (holderView.mode == 0) {
            holderView.smart_drink_water_txt_show.setText(getResources().getString(R.string.smartHistoryTarget) + " " + 0 + " | " + getResources().getString(R.string.smartHistoryDone));
        }
        if (holderView.mode == 1) {
            holderView.smart_drink_water_txt_show.setText(getResources().getString(R.string.smartHistoryMonthlyAverage));
        }
        if (holderView.mode == 2) {
            holderView.smart_drink_water_txt_show.setText(getResources().getString(R.string.smartHistoryAnnualAverage));
        }
        holderView.smart_drink_water_history_show_tex.setVisibility(View.GONE);
        Log.i("返回数据ddddd", "" + countNum);
        countNum--;
        // An index past the end of dayList leaves only the zero reset done above.
        if (countNum < holderView.dayList.size()) {
            Log.i("返回数据", holderView.dayList.get(countNum));
            for (int i3 = 0; i3 < holderView.drinkHistoryModelList.size(); i3++) {
                if (holderView.dayList.get(countNum).equals(holderView.drinkHistoryModelList.get(i3).getDate())) {

                    // In month mode the header reappears with the year and the centred month
                    // label.
                    if (holderView.mode == 1) {
                        holderView.smart_drink_water_history_show_tex.setText(holderView.curYear + "-" + holderView.dayList.get(countNum));
                        holderView.smart_drink_water_history_show_tex.setVisibility(View.VISIBLE);
                    }

                    holderView.smart_curr_drink_water_tv.setText(holderView.drinkHistoryModelList.get(i3).getDrinking_amount());
                    if (holderView.mode == 0) {
                        // Day mode shows the model's target in ml and column_height as the percent
                        // done.
                        holderView.smart_drink_water_txt_show.setText(getResources().getString(R.string.smartHistoryTarget) + " " + holderView.drinkHistoryModelList.get(i3).getDrinking_target() + " ml | " + getResources().getString(R.string.smartHistoryDone) + " " + holderView.drinkHistoryModelList.get(i3).getColumn_height() + " %");
                    }
                    if (holderView.mode == 1) {
                        holderView.smart_drink_water_txt_show.setText(getResources().getString(R.string.smartHistoryMonthlyAverage));
                    }
                    if (holderView.mode == 2) {
                        holderView.smart_drink_water_txt_show.setText(getResources().getString(R.string.smartHistoryAnnualAverage));
                    }
                    return;
                }
            }

            return;

        }
    }


    /**
     * 创建某月的日期列表
     */
    private void createDayCount(int moth, int day) {
        // Rebuilds dayList as MM-DD labels for days 1 to day. The padding count halfW is how many
        // 60 dp cells fit in half the screen. At width 1080 and density 3 that is 540 / 180 = 3.
        holderView.dayList.clear();

        WindowManager wm = this.getWindowManager();

        int halfW = 0;
        //屏幕宽度
        halfW = wm.getDefaultDisplay().getWidth() / 2 / dip2px(60);

        // With isAdd, halfW extra labels follow the last real day. For month 3 and day 15 that
        // gives labels 03-01 through 03-18.
        if (holderView.isAdd) {
            day = day + halfW;
        }
        // Only January gets halfW blank labels in front, so its first day can scroll to the
        // centre.
        if (moth == 1) {
            for (int j = 0; j < halfW; j++) {
                holderView.dayList.add(" ");
            }
        }
        for (int i = 1; i <= day; i++) {
            holderView.dayList.add((moth < 10 ? ("0" + moth) : (moth)) + "-" + (i < 10 ? ("0" + i) : ("" + i)));
        }
    }

    /**
     * 创建月份
     */
    private void createMoth(int day) {
        // Rebuilds mothList as halfW blank labels followed by zero-padded month numbers. With
        // isAdd, day 5 and halfW 3, that is three blanks and then 01 to 08.
        holderView.mothList.clear();
        WindowManager wm = this.getWindowManager();
        int halfW = 0;
        //屏幕宽度
        halfW = wm.getDefaultDisplay().getWidth() / 2 / dip2px(60);

        int sum = day;
        if (holderView.isAdd) {
            sum = day + halfW;
        }

        for (int j = 0; j < halfW; j++) {
            holderView.mothList.add(" ");
        }
        for (int i = 1; i <= sum; i++) {
            holderView.mothList.add(i < 10 ? ("0" + i) : (i + ""));
        }
    }

    /**
     * 创建年份
     */
    private void createYear(int year) {
        // Rebuilds yearList as halfW blanks followed by halfW + 1 years starting at year. With
        // halfW 3, the labels run from year to year + 3.
        holderView.yearList.clear();
        WindowManager wm = this.getWindowManager();
        int halfW = 0;
        //屏幕宽度
        halfW = wm.getDefaultDisplay().getWidth() / 2 / dip2px(60);

        int sumYear = year + halfW;
        for (int j = 0; j < halfW; j++) {
            holderView.yearList.add(" ");
        }
        for (int i = year; i <= sumYear; i++) {
            Log.i(TAG, "" + i);
            holderView.yearList.add("" + i);
        }

    }

    /**
     * 获取年月日
     */
    private void getCurDate() {
        // Also resets the paged month and year to today's, so paging always starts from the
        // present after initView.
        Calendar c = Calendar.getInstance();
        holderView.curYear = c.get(Calendar.YEAR);  //获取年份
        holderView.curMonth = c.get(Calendar.MONTH) + 1;  //获取月份，0表示1月份
        holderView.curDate = c.get(Calendar.DATE);  //获取当前天数
        holderView.swipMoth = holderView.curMonth;
        holderView.swipYear = holderView.curYear;

        // Both lists are built with the current isAdd value, which starts true, so the initial day
        // and month labels end with padding.
        createDayCount(holderView.curMonth, holderView.curDate);
        createMoth(holderView.curMonth);
    }


    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private int dip2px(float dipValue) {
        // Standard dp to px conversion with rounding. At density 3, 50 dp gives (int)(150 + 0.5) =
        // 150.
        final float scale = t.getContext().getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }


    /**
     * 显示饮水明细弹窗
     */
    private void binDingAlert(String moth) {
        // Builds a dialog listing drinkHistoryModelDetails. It is called from the detail callback
        // after that list has been refilled.
        DrinkWaterHistoryDialog.Builder builder = new DrinkWaterHistoryDialog.Builder(t.context);

        builder.setMsg(holderView.drinkHistoryModelDetails);
        // Day mode titles the dialog with the year plus MM-DD. Month mode passes the already-built
        // year-month text. Year mode has no title.
        if (holderView.mode == 0) {
            builder.setTitle(holderView.curYear + "-" + moth);
        } else if (holderView.mode == 1) {
            builder.setTitle(moth);
        } else {
            builder.setTitle("");
        }

        // The only button just dismisses the dialog.
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * Shared state for the screen. mode is 0, 1 or 2 for day, month or year. swipMoth and swipYear
     * hold the paged month and year. isAdd controls trailing padding labels. isRight gates
     * scrolling to the start and forward paging.
     */
    private static class HolderView {
        private HorizontalListView listview;
        private int curYear;
        private int curMonth;
        private int curDate;
        private SmartCupOperator smartCupOperator;
        private List<DrinkHistoryModel> drinkHistoryModelList = new ArrayList<DrinkHistoryModel>();
        private List<DrinkHistoryModel> drinkHistoryModelDetails = new ArrayList<DrinkHistoryModel>();
        private List<String> dayList = new ArrayList<String>();
        private List<String> mothList = new ArrayList<String>();
        private List<String> yearList = new ArrayList<String>();
        private int swipMoth = 0;
        private int swipYear = 0;
        private boolean isRight = true;
        private List<DrinkWaterHistoryDialogModel> cupFriends = new ArrayList<DrinkWaterHistoryDialogModel>();
        TextView smart_curr_drink_water_tv;
        TextView smart_drink_water_txt_show;
        TextView smart_drink_water_history_show_tex;
        TextView smart_drink_water_day_iv;
        TextView smart_drink_water_moth_iv;
        TextView smart_drink_water_year_iv;
        Button smart_drink_water_history_back_today;
        private int mode=0;//默认是天
        private boolean isAdd = true;
    }



    /**
     * initView runs on every resume, not in onCreate, so the date, label lists, listeners and day
     * data are refreshed each time the screen returns.
     */
    @Override
    protected void onResume(){
        super.onResume();
        initView();

        // Registers a network-change listener that updates the header's wifi row while the
        // activity is not finishing.
        t.startListenNet(true, t.new NetChangeBroadcast() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!t.isFinishing()) {
                    // The row is shown only when t.getWifiName() returns the exact text
                    // unconnected, and hidden for any other value.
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
