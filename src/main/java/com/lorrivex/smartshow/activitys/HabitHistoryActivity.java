/*
 * Sets up a history screen with a line chart and a list bound to date, drink and percent rows,
 * then requests drink records for the seven days ending today through SmartCupOperator. The user
 * and cupUid extras are read from the starting intent. updateListView turns DrankDateValue records
 * into list rows. generateChart turns the same records into chart lines with date labels.
 */
package com.lorrivex.smartshow.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.Application;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.model.DrankDateValue;
import com.lorrivex.smartshow.model.DrinkValue;
import com.lorrivex.smartshow.sharedll.ShareTime;
import com.lorrivex.smartshow.utils.SmartCupOperator;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

public class HabitHistoryActivity extends AppBaseActivity {

    SmartCupOperator cupOperator;
    LineChartView chart;
    ListView listView;
    String user = "";
    String cupUid = "";

    SimpleAdapter simpleAdapter;
    /**
     * Backing list shared with simpleAdapter; updateListView clears and refills this same object,
     * so replacing it would leave the adapter holding the old list.
     */
    List<HashMap<String, String>> mapList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_habit_history);

        setShowHeader("历史");

        Intent intent = getIntent();
        // getStringExtra returns null when the intent lacks the extra, which replaces the
        // empty-string defaults.
        user = intent.getStringExtra("user");
        cupUid = intent.getStringExtra("cupUid");

        cupOperator = new SmartCupOperator(t);

        chart = (LineChartView) t.findViewById(R.id.lineHabitHistory);
        listView = t.findListView(R.id.listViewHabitHistory);

        //创建一个SimpleAdapter

        simpleAdapter = new SimpleAdapter(this, mapList,
                R.layout.habit_history_item,
                //一个HashMap与数组元素对应
                new String[]{"date", "drink", "percent"},
                //对应于HashMap与数组元素，指示应映射到视图的ID
                new int[]{R.id.tvHabitHistoryDate, R.id.tvHabitHistoryDrink,
                        R.id.tvHabitHistoryPercent});

        //设置Adapter
        listView.setAdapter(simpleAdapter);

        loadData();
    }


    private void loadData() {

        Calendar calendar = Calendar.getInstance();
        // Locale.CHINA pins the formatter, so the yyyy-MM-dd strings do not depend on the device
        // locale.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
                Locale.CHINA);

        String today = dateFormat.format(calendar.getTime());

        // Going back six days gives a seven-day span that includes today: if today is day 7,
        // weekAgo is day 1.
        calendar.add(Calendar.DATE, -6);
        String weekAgo = dateFormat.format(calendar.getTime());

        cupOperator.loadWaterDrankByDuringDates(null, weekAgo, today,
                new SmartCupOperator.OnWaterDrankByDuringDates() {
                    @Override
                    public void onResult(LinkedList<DrinkValue> listDrankDateValue) {
                    }
                });
    }

    private void updateListView(List<DrankDateValue> drankDateValueList) {


        // Clearing first makes each call replace the rows rather than append to earlier ones.
        mapList.clear();

        for (DrankDateValue drankDateValue : drankDateValueList) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("date", ShareTime.getStr(drankDateValue.getDate(), "yyyy-MM-dd"));
            map.put("drink", String.valueOf(drankDateValue.getValue()));
            // Percent of the daily target, truncated by the int cast; the 1.0 factor forces
            // floating division, so 1200 drunk against a 2000 target gives 60 rather than 0.
            map.put("percent", String.valueOf(
                    (int) (1.0*drankDateValue.getValue()
                            / Application.getInstance().getPersonInfo().getDrinkDaily() * 100)));
            mapList.add(map);
        }

        // 通知listView刷新
        simpleAdapter.notifyDataSetChanged();
    }


    private void generateChart(List<DrankDateValue> drankDateValueList) {

        List<Line> lines = new ArrayList<>();

        List<AxisValue> axisValues = new ArrayList<>();

        // Each record becomes its own one-point Line at x = i, with a matching x-axis label in
        // MM-dd form, so every day gets a separate color from ChartUtils.nextColor.
        for (int i = 0; i < drankDateValueList.size(); i++) {
            DrankDateValue drankDateValue = drankDateValueList.get(i);
            List<PointValue> values = new ArrayList<>();
            values.add(new PointValue(i, drankDateValue.getValue()));

            axisValues.add(new AxisValue(i).
                    setLabel(ShareTime.getStr(drankDateValue.getDate(), "MM-dd")));

            Line line = new Line(values);
            line.setColor(ChartUtils.nextColor());
            line.setShape(ValueShape.CIRCLE);
            line.setCubic(false);
            line.setFilled(false);
            line.setHasLabels(true);
            line.setHasLines(true);
            line.setHasPoints(true);

            lines.add(line);
        }

        LineChartData data = new LineChartData(lines);

        Axis axisX = new Axis(axisValues);    //表格中x轴
        Axis axisY = new Axis().setHasLines(true);  //表格中y轴

        axisX.setName("日 期");
        axisY.setName("完成比");

        data.setAxisYLeft(axisY);
        data.setBaseValue(Float.NEGATIVE_INFINITY);

        chart.setZoomEnabled(false);      //禁止缩放
        chart.setLineChartData(data);    //给表添加数据
    }
}
