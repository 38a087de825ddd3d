/*
 * Renders a combined bar-and-line chart of student totals into a given layout. Each student i gets
 * a full-height gray bar at x = i as a backdrop column, a point on the line at their total, and
 * their name as the X label beneath. Each call appends a new chart view to the layout rather than
 * replacing one. The static touch listener and touch coordinates are shared by every chart drawn
 * here.
 */
package com.seldevex.mhsg.activity.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.seldevex.mhsg.R;

import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.LineChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ChartsStudentUtil {

     /**
      * Right end of the visible X range; with the minimum fixed at -1 the first view spans about
      * seven columns, and later students are reached by panning.
      */
     static int xMax = 6;
    /**
     * Reassigned on every DrawChart call, so it holds the listener of the latest chart.
     */
    private static View.OnTouchListener touchListener;
    /**
     * Coordinates of the latest ACTION_DOWN on any chart drawn here.
     */
    static int   mEventStartX, mEventStartY;

    public static void DrawChart(Context context, LinearLayout mlayout, ArrayList<ChartsStudentBean> sBeans) {
        int lineColor = Color.parseColor("#f17c56");

        int count = sBeans.size();//数据源长度
        // 创建 空白的 XYMultipleSeriesDataset
        XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
        // 创建 空白的 XYMultipleSeriesRenderer
        XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
        // 设置数据显示样式
        mRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL); //设置x轴标签水平或垂直显示
        mRenderer.setAxisTitleTextSize(13); //设置标题字体大小
        mRenderer.setChartTitleTextSize(20);//设置图标标题大小
        mRenderer.setLabelsTextSize(20);//设置坐标轴数字标签字体大小
        mRenderer.setShowLegend(false);//设置是否显示legend
        //设置图表边距
        mRenderer.setMargins(new int[]{0,0,50,0});
        mRenderer.setMarginsColor(Color.WHITE);
        mRenderer.setPointSize(1);
        //设置Y轴
        mRenderer.setYAxisMin(-5);
        // Y runs from -5 to 700, the same height as the gray bars below, so the bars fill the
        // plot; a total above 700 would rise past the top.
        mRenderer.setYAxisMax(700);
        mRenderer.setYLabels(10);
        mRenderer.setYLabels(0);
        mRenderer.clearYTextLabels();

        //设置表格滑动参考背景值，矩阵{x1,x2,y1,y2}
        mRenderer.setPanLimits(new double[]{-1, count, -10, 710});

        mRenderer.setYLabelsAlign(Paint.Align.RIGHT);
        mRenderer.setYLabelsVerticalPadding(-5);
        mRenderer.setYLabelsAngle(-45);
        mRenderer.setXLabelsPadding(5);
        mRenderer.setShowAxes(false);
        //设置X轴
        mRenderer.setXLabelsPadding(5);
        mRenderer.setXLabels(0); //设置x轴 显示刻度个数
        mRenderer.clearXTextLabels();   //清除原有标签内容
        mRenderer.setXAxisMax(xMax); //设置Ｘ轴的最大值
        for (int i = 0; i < count; i++) {
            String name=sBeans.get(i).getBaby_name();//学生姓名
            if (name.length()>5){//判断内容如果大于5个，从中间进行折行处理
                // For a 7-character name the cut falls at 7 / 2 = 3: three characters, a newline,
                // then the remaining four.
                name=name.substring(0,name.length()/2)+"\n"+name.substring(name.length()/2,name.length());
            }
            // Label i sits at x = i, the x used by that student's bar and line point.
            mRenderer.addXTextLabel(i, name);
        }

        mRenderer.setXAxisMin(-1); //设置Ｘ轴左边的最小值
        mRenderer.setXLabelsColor(context.getResources().getColor(R.color.Gray2));
        mRenderer.setXLabelsAlign(Paint.Align.CENTER);//设置X轴的label居中
        //设置表格中的格子样式
        mRenderer.setShowGrid(false);
        // The setPanEnabled calls further down switch panning back on, so the finished renderer
        // pans on both axes.
        mRenderer.setPanEnabled(false, false);//禁用拖动
        mRenderer.setApplyBackgroundColor(true);
        mRenderer.setBackgroundColor(Color.WHITE);
        mRenderer.setBarSpacing(0.05f); //设置不平行柱形之间的平行柱的间距
        //按钮设置
        mRenderer.setZoomButtonsVisible(false);
        //禁用放大缩小
        mRenderer.setZoomEnabled(false, false);
        mRenderer.setExternalZoomEnabled(false);

        //////////////////////////////////////////////////////////////////////////////////
        //设置背景色最大值
        XYSeries bar_series = new XYSeries("cpu");
        for (int i = 0; i < count; i++) {
            bar_series.add(i, 700);//bar_series 这个对象放置多个值，这样显示时，就是连续矩形
        }
        // The bar series is added first and the line second, matching the order of the renderers
        // and of BarChart.TYPE and LineChart.TYPE in mTypes.
        mDataset.addSeries(bar_series);
        XYSeriesRenderer bar_renderer = new XYSeriesRenderer();
        bar_renderer.setColor(context.getResources().getColor(R.color.Gray3));
        mRenderer.addSeriesRenderer(bar_renderer);

        //设置折线，橙色的学生总分
        XYSeries line_series = new XYSeries("排名2");
        for (int i = 0; i < count; i++) {

            // Each total must be a numeric string; Double.parseDouble throws on any other text and
            // on null.
            line_series.add(i, Double.parseDouble(sBeans.get(i).getTotal()));
        }
        mDataset.addSeries(line_series);
        XYSeriesRenderer line_xyRenderer = new XYSeriesRenderer();
        line_xyRenderer.setColor(lineColor);
        line_xyRenderer.setLineWidth(8);
        line_xyRenderer.setDisplayChartValues(true);// 显示坐标点详细数据
        line_xyRenderer.setChartValuesTextSize(25);// 控制线上的字体大小
        line_xyRenderer.setPointStyle(PointStyle.CIRCLE); // 线上的点为圆形
        line_xyRenderer.setFillPoints(false);// 点为空心
        line_xyRenderer.setDisplayChartValuesDistance(5); //给曲线上的值设置说明的的文本与点之间的距离
        line_xyRenderer.setChartValuesSpacing(30); //给曲线上的值分配说明文本占用的X空间---值与值之间的距离
        line_xyRenderer.setDisplayBoundingPoints(false);// 不显示边界点
        line_xyRenderer.setPointStrokeWidth(20);//折线上的点的大小
        line_xyRenderer.setShowLegendItem(false);
        mRenderer.addSeriesRenderer(line_xyRenderer);
        //是否可以横向滑动
        mRenderer.setPanEnabled(true);
        mRenderer.setPanEnabled(true, true);
        String[] mTypes = new String[]{BarChart.TYPE, LineChart.TYPE};
        GraphicalView gv = ChartFactory.getCombinedXYChartView(context, mDataset, mRenderer, mTypes);//混合图形combined-chart
        mlayout.addView(gv);
        touchListener=new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Stored in the shared static fields on every press.
                        mEventStartX = (int) motionEvent.getX();
                        mEventStartY = (int) motionEvent.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        // The cast holds because this listener is attached only to the
                        // GraphicalView built above.
                        GraphicalView mChart = (GraphicalView) view;
                        //SERIES选中的序列   POINT是选中点的下标
                        SeriesSelection seriesSelection = mChart
                                .getCurrentSeriesAndPoint();
                        // Only a non-null selection, meaning the lift landed on a chart point, is
                        // logged with its value and point index.
                        if (seriesSelection != null) {
                            Log.i("sss", seriesSelection.getValue() + "下标" + seriesSelection.getPointIndex());
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the chart's own touch handling
                // still runs.
                return false;
            }
        };
        gv.setOnTouchListener(touchListener);
    }
}
