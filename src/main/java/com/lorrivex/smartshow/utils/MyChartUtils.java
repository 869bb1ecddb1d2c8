/*
 * Fills hellocharts views with per-day drink data. It builds a column chart with one bar per value
 * that grows in through the library's data animation. It also builds a line chart through
 * ShareLineChartHelper, using the array index as x.
 */
package com.lorrivex.smartshow.utils;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * 图标公共辅助类
 */

public class MyChartUtils {

    /**
     * 设置当天的饮水量统计图，以直方图的形式展示
     * @param view 要显示直方图的布局对象
     * @param xName X轴显示的时间单位
     * @param yName y轴显示的数量单位
     * @param drankValues 图表表示的实际数值
     * @param dayAmount 未使用
     */
    public static void setDayDrankColumnChart(ColumnChartView view, String xName, String yName,
                                              Integer[] drankValues, int dayAmount)
    {
        // One column per array entry; every entry must be non-null because it is unboxed into the
        // column target.
        int col_count = drankValues.length; //直方图的数量
        int lin_count = 1;         //每个直方图只显示一个色块
        List<Column> colList = new ArrayList<>();
        for (int i = 0; i < col_count; ++i) {
            List<SubcolumnValue> values = new ArrayList<>();
            for (int j = 0; j < lin_count; ++j) {
                SubcolumnValue v = new SubcolumnValue();
                v.setColor(ChartUtils.nextColor());
                // 这里我不想让柱子还有动画，所以柱子的高度是我一下子设置好的
                v.setValue(0);
                // 目标值，开关控制时，用到。
                v.setTarget(drankValues[i]);
                values.add(v);
            }
            Column col = new Column(values);
            // only for display selected
            col.setHasLabelsOnlyForSelected(true);
            colList.add(col);
        }


        // 生成数据
        ColumnChartData columnChartData = new ColumnChartData(colList);
        Axis axisX = new Axis().setHasLines(true).setName(xName).setTextColor(Color.BLACK).setLineColor(Color.BLACK);
        Axis axisY = new Axis().setHasLines(true).setName(yName).setTextColor(Color.BLACK).setLineColor(Color.BLACK);
        columnChartData.setAxisXBottom(axisX);
        columnChartData.setAxisYLeft(axisY);
        // 将数据应用到view中
        view.setColumnChartData(columnChartData);
        // view不可以缩放
        view.setZoomEnabled(false);
        // 开启动画
        view.startDataAnimation();
    }


    /**
     * 一天饮水饮品x轴为小时，y坐标是出杯量。
     *
     * @param view          第一个view，依据这个view进行动态赋值
     * @param xName         x轴的名字
     * @param yName         y轴的名字
     * @param drankValues   表示小时的饮用水数量
     * @param max_y         未使用
     * @param dayAmount     未使用
     */
    public static void setDrinkLineChart(LineChartView view, String xName, String yName, Integer[] drankValues, int max_y, int dayAmount) {
        // 设置数据
        ShareLineChartHelper lineChartHelper = new ShareLineChartHelper(view, xName, yName);
        // A single series whose x is the array index, e.g. {null, 2, null, 0, 4} yields points
        // (1,2), (3,0) and (4,4); the helper then drops (3,0) because it plots only positive x and
        // y.
        ShareLineChartHelper.ChartLine hourLine = new ShareLineChartHelper.ChartLine();
        // 从下标1开始，跳过空值
        for (int i = 1; i < drankValues.length; i++) {
            if (drankValues[i] != null) {
                hourLine.addPoint(i, drankValues[i]);
            }
        }
        lineChartHelper.showLineChart(hourLine);
    }

}
