/*
 * Draws per-exam averages as a combined chart, then fetches per-student scores for one exam and
 * passes them to a listener. The exam list and the parallel average list in a ChartResultsBean
 * give one label, one gray full-height bar and one line point per exam. Right after drawing, a
 * POST asks the server for the first exam's student data. Lifting a finger over a chart point
 * sends the same request for that point's exam. A response with code "200" is parsed with Gson and
 * delivered through ChartStudentListener, so the listener may be called several times.
 */
package com.seldevex.mhsg.activity.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.util.Constant;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图表工具类，
 */

public class ChartsUtil {

    /**
     * Right end of the visible X range, shared by every chart drawn here; with the minimum at -1
     * about seven exams show before panning.
     */
    static int xMax = 6;
    static int mEventStartX, mEventStartY;
    private Context context;

    /**
     * Draws the average score per exam over gray bars and loads student totals for the first exam.
     * scoreY sets both the Y maximum and the bar height. lineColor colors the line. The bundle must
     * carry "cidd" and "sidd". Each call adds a new chart view to mlayout.
     */
    public static void DrawChart(Context context, ChartResultsBean results, int lineColor, LinearLayout mlayout, int scoreY, Bundle bundle, ChartStudentListener chartListener) {

        // The exam list must be non-empty, since the first request reads get(0), and every
        // per-exam loop below indexes into it.
        List<ChartResultsExamBean> examBeanList = results.getExam();
        int count = examBeanList.size();//数据源长度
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
        mRenderer.setMargins(new int[]{0, 0, 50, 0});
        mRenderer.setMarginsColor(Color.WHITE);
        mRenderer.setPointSize(1);
        //设置Y轴
        mRenderer.setYAxisMin(-5);
        // scoreY also sets the bar height, so the gray columns reach exactly the top; an average
        // above scoreY, e.g. 110 with scoreY 100, would lie above the top.
        mRenderer.setYAxisMax(scoreY);
        mRenderer.setYLabels(10);
        mRenderer.setYLabels(0);
        mRenderer.clearYTextLabels();

        //设置表格滑动参考背景值，矩阵{x1,x2,y1,y2}
        mRenderer.setPanLimits(new double[]{-1, count, -10, scoreY + 10});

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
            String title=examBeanList.get(i).getTitle();//考试名称
            if (title.length()>5){//判断内容如果大于5个，从中间进行折行处理
                // A 6-character title is cut at 6 / 2 = 3 into two lines of three.
                title=title.substring(0,title.length()/2)+"\n"+title.substring(title.length()/2,title.length());
            }
            // Label i sits at x = i, where exam i's bar and average point are drawn.
            mRenderer.addXTextLabel(i, title);
        }

        mRenderer.setXAxisMin(-1); //设置Ｘ轴左边的最小值
        mRenderer.setXLabelsColor(context.getResources().getColor(R.color.Gray2));
        mRenderer.setXLabelsAlign(Paint.Align.CENTER);//设置X轴的label居中
        //设置表格中的格子样式
        mRenderer.setShowGrid(false);
        // Panning is turned back on further down, so the finished renderer pans on both axes.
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
            bar_series.add(i, scoreY);//bar_series 这个对象放置多个值，这样显示时，就是连续矩形
        }
        // The bar series goes in first and the line second, the same order as the renderers and as
        // BarChart.TYPE and LineChart.TYPE in mTypes.
        mDataset.addSeries(bar_series);
        XYSeriesRenderer bar_renderer = new XYSeriesRenderer();
        bar_renderer.setColor(context.getResources().getColor(R.color.Gray3));
        mRenderer.addSeriesRenderer(bar_renderer);

        //设置折线，显示平均分
        XYSeries line_series = new XYSeries("排名2");
        // avgList must hold at least count entries, one per exam in the same order.
        List<String> avgList = results.getAvg();
        for (int i = 0; i < count; i++) {
            // Each average must be a numeric string; Double.parseDouble throws on any other text
            // and on null.
            line_series.add(i, Double.parseDouble(avgList.get(i)));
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

        // The view is appended, so calling DrawChart again on the same layout adds a second chart.
        mlayout.addView(gv);

        //请求获取学生成绩详情数据
        OkHttpUtils.post().url(Constant.serverUrl + Constant.ChartStudent)
                .addParams("eid", results.getExam().get(0).getId())
                .addParams("cid", bundle.getString("cidd"))
                .addParams("subject_id", bundle.getString("sidd"))
                .build().execute(new StringCallback() {
            // Network failures are dropped: the listener is not called.
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("下面折现", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a code of "200" leads to parsing; a missing code or data key throws
                    // JSONException, which is caught below.
                    if (jsonObject.getString("code").equals("200")) {
                        String data = jsonObject.getString("data");
                        // For a JSON null, org.json's getString gives the text "null", so that
                        // literal is excluded along with a Java null.
                        if (data != null && !data.equals("null")) {
                            Gson gson = new Gson();
                            // The anonymous TypeToken keeps the generic element type, so Gson
                            // builds a list of ChartsStudentBean.
                            ArrayList<ChartsStudentBean> beans = gson.fromJson(data, new TypeToken<List<ChartsStudentBean>>() {
                            }.getType());
                            // Each successful response hands the listener a newly parsed list.
                            chartListener.setStudentList(beans);
                        }
                    }

                } catch (JSONException e) {
                    // Malformed JSON ends here with only a stack trace, and the listener is not
                    // called.
                    e.printStackTrace();
                }
            }
        });
        // Each lift over a point issues its own request, independent of any request still pending.
        gv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        GraphicalView mChart = (GraphicalView) view;
                        //SERIES选中的序列   POINT是选中点的下标
                        SeriesSelection seriesSelection = mChart
                                .getCurrentSeriesAndPoint();
                        // Both series hold one point per exam at x = i, so the point index maps
                        // straight to the exam list: tapping the third column or its line point
                        // gives index 2 and requests exam.get(2).
                        if (seriesSelection != null) {
                            Log.i("sss", seriesSelection.getValue() + "下标" + seriesSelection.getPointIndex());
                            //请求获取学生成绩详情数据
                            OkHttpUtils.post().url(Constant.serverUrl + Constant.ChartStudent)
                                    .addParams("eid", results.getExam().get(seriesSelection.getPointIndex()).getId())
                                    .addParams("cid", bundle.getString("cidd"))
                                    .addParams("subject_id", bundle.getString("sidd"))
                                    .build().execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {

                                }

                                // Handled like the first response: only code "200" with non-null
                                // data reaches the listener.
                                @Override
                                public void onResponse(String response, int id) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        if (jsonObject.getString("code").equals("200")) {
                                            String data = jsonObject.getString("data");
                                            if (data != null && !data.equals("null")) {
                                                Gson gson = new Gson();
                                                ArrayList<ChartsStudentBean> beans = gson.fromJson(data, new TypeToken<List<ChartsStudentBean>>() {
                                                }.getType());
                                                chartListener.setStudentList(beans);
                                            }
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the chart's own touch handling.
                return false;
            }
        });

    }
}
