/*
 * Turns ChartLine objects into hellocharts Line series and hands them to a LineChartView; each
 * ChartLine is an ordered list of x/y points with a color and cubic and fill flags. Callers build
 * ChartLines with addPoint, then pass them all to showLineChart. It drops any point whose x or y
 * is not positive, applies fixed display settings and labels the axes with the names given to the
 * constructor. The view is set for vertical zoom only and for horizontal container scrolling.
 */
package com.lorrivex.smartshow.utils;

import android.graphics.Color;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

public class ShareLineChartHelper {

    private LineChartView lineChartView;
    private String nameX = null;
    private String nameY = null;

    /**
     * Display settings applied to every line; nothing in this class changes them, so lines show
     * circle points without value labels.
     */
    private boolean hasLines = true;
    private boolean hasPoints = true;
    private ValueShape shape = ValueShape.CIRCLE;
    private boolean hasLabels = false;
    private boolean hasLabelForSelected = false;
    /**
     * While false, points keep the line color and the palette branch in showLineChart is skipped.
     */
    private boolean pointsHaveDifferentColor = false;

    public ShareLineChartHelper(LineChartView mlineChartViewIn, String name_x, String name_y) {
        lineChartView = mlineChartViewIn;
        nameX = name_x;
        nameY = name_y;
    }

    public static class ChartPoint {
        public float x = 0;
        public float y = 0;

        public ChartPoint(float inX, float inY) {
            this.x = inX;
            this.y = inY;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public void setX(float value) {
            x = value;
        }

        public void setY(float value) {
            y = value;
        }
    }

    /**
     * 一根线，包含多个点
     */
    public static class ChartLine {
        private LinkedList<ChartPoint> points = new LinkedList<ChartPoint>();
        /**
         * Default line color, used until setColor is called.
         */
        private int color = Color.parseColor("#0292de");
        //曲线的平滑度
        private boolean isCubic = false;
        //是否填充
        private boolean isFilled = false;

        public ChartLine() {
            isCubic = false;
            isFilled = false;
        }

        public ChartLine(boolean inFilled, boolean inCubic) {
            this.isFilled = inFilled;
            this.isCubic = inCubic;
        }

        public void addPoint(float x, float y) {
            addPoint(new ChartPoint(x, y));
        }

        /**
         * Double coordinates are cast to float, so any precision beyond float is lost.
         */
        public void addPoint(double x, double y) {
            addPoint(new ChartPoint((float) x, (float) y));
        }

        public void addPoint(ChartPoint point) {
            points.add(point);
        }

        public void setColor(int value) {
            color = value;
        }

        /**
         * Returns the point added at that position, counting from 0 in insertion order.
         */
        public ChartPoint getPoint(int index) {
            return points.get(index);
        }

        public int getPointCount() {
            return points.size();
        }

        public int getColor() {
            return color;
        }

        public void setIsCubic(boolean value) {
            this.isCubic = value;
        }

        public boolean getIsCubic() {
            return isCubic;
        }

        public void setFilled(boolean value) {
            this.isFilled = value;
        }

        public boolean getFilled() {
            return isFilled;
        }
    }

    /**
     * 设置折线图
     *
     * @param arrLines 要显示的折线
     */
    public void showLineChart(ChartLine... arrLines) {
        Log.i("DDDD", "进入了几次");
        List<Line> lines = new ArrayList<Line>();
        for (int i = 0; i < arrLines.length; i++) {
            ChartLine pointsOfLine = arrLines[i];
            List<PointValue> values = new ArrayList<PointValue>();
            for (int j = 0; j < pointsOfLine.getPointCount(); j++) {
                ChartPoint point = pointsOfLine.getPoint(j);
                // Only strictly positive coordinates are plotted, e.g. (0,5) and (3,-1) are
                // skipped while (3,2) is kept; a line whose points all fail this test ends up
                // empty.
                if (point.getX() > 0 && point.getY() > 0) {
                    values.add(new PointValue(point.getX(), point.getY()));
                }
            }
            Line line = new Line(values);
            line.setColor(pointsOfLine.getColor());
            line.setStrokeWidth(1);
            line.setPointRadius(2);
            line.setShape(shape);
            line.setCubic(pointsOfLine.getIsCubic());
            line.setFilled(pointsOfLine.getFilled());
            line.setHasLabels(hasLabels);
            line.setHasLabelsOnlyForSelected(hasLabelForSelected);
            line.setHasLines(hasLines);
            line.setHasPoints(hasPoints);
            if (pointsHaveDifferentColor) {
                line.setPointColor(ChartUtils.COLORS[(i + 1)
                        % ChartUtils.COLORS.length]);
            }
            lines.add(line);
        }

        LineChartData data = new LineChartData(lines);
        Axis axisX = new Axis().setHasLines(true);
        Axis axisY = new Axis().setHasLines(true);
        // A null or empty name leaves that axis unlabeled.
        if (nameX != null && nameX.length() > 0) {
            axisX.setName(nameX);
        }
        if (nameY != null && nameY.length() > 0) {
            axisY.setName(nameY);
        }
        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);
        // A base value of negative infinity makes filled areas reach down to the chart's bottom
        // edge instead of stopping at 0.
        data.setBaseValue(Float.NEGATIVE_INFINITY);
        // Only vertical zoom is allowed, and the chart is set to work with a horizontally
        // scrolling container.
        lineChartView.setZoomType(ZoomType.VERTICAL);
        lineChartView.setZoomEnabled(true);
        lineChartView.setContainerScrollEnabled(true,
                ContainerScrollType.HORIZONTAL);
        lineChartView.setLineChartData(data);
    }
}
