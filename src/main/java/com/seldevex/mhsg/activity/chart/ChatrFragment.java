/*
 * Loads one subject's exam history and draws it as a combined chart: one bar per exam plus up to
 * three lines for total score, class rank and grade rank. onActivityCreated reads the subject id
 * from the arguments and posts it to the charts URL. The reply fills labelList, totalList,
 * cRankList and gRankList, and stores the last class and grade rank in the static fields.
 * generateValues then turns the lists into lineValues, and generateData builds the chart from them
 * with exam names on the x axis. The view is inflated once and reused on later onCreateView calls.
 */
package com.seldevex.mhsg.activity.chart;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.ListenerA;
import com.text.hellocharts_library.listener.ComboLineColumnChartOnValueSelectListener;
import com.text.hellocharts_library.model.Axis;
import com.text.hellocharts_library.model.Column;
import com.text.hellocharts_library.model.ColumnChartData;
import com.text.hellocharts_library.model.ComboLineColumnChartData;
import com.text.hellocharts_library.model.Line;
import com.text.hellocharts_library.model.LineChartData;
import com.text.hellocharts_library.model.PointValue;
import com.text.hellocharts_library.model.SubcolumnValue;
import com.text.hellocharts_library.view.ComboLineColumnChartView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatrFragment extends Fragment {

    private ComboLineColumnChartView chart;
    private ComboLineColumnChartData data;

    /**
     * Static, so every instance shares it and the last reply to arrive sets it; it is "0" when the
     * reply has no class ranks.
     */
    public static String classNum;//班级排名
    public static String gradeNum;//年级排名

    /**
     * Subject id taken from the "id" argument and sent as subject_id.
     */
    private String id ;
    /**
     * Field initializers run after static ones, so this starts as 3 rows by 12 points. Row i feeds
     * line i; generateValues makes it as wide as labelList.
     */
    float[][] lineValues =
    new float[maxNumberOfLines][numberOfPoints];
    private String TAG="折线图";
    private ListenerA listener;
    private View view;
    private ArrayList<String> labelList;
    private ArrayList<String> totalList;
    private ArrayList<String> cRankList;
    private ArrayList<String> gRankList;
    /**
     * How many lines generateLineData draws; row i of lineValues feeds line i.
     */
    private int numberOfLines = 3;
    private static int maxNumberOfLines = 3;
    private static int numberOfPoints = 12;
    private ChatrActivity chatrActivity;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ListenerA, or this cast throws ClassCastException.
        listener= (ListenerA) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Caching the view keeps the chart and lists across view rebuilds, and initView runs only
        // on the first inflate.
        if (view == null) {
            view=inflater.inflate(R.layout.fragment_chart,container,false);
            initView(view);
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        // A view can have only one parent, and returning it while it is still attached would throw
        // IllegalStateException when it is added again.
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }
    private void initView(View view) {
        /**
         * 图表点击事件监听
         */
        chart= (ComboLineColumnChartView) view.findViewById(R.id.chart_fragment);
        chart.setOnValueTouchListener(new ValueTouchListener());
        labelList=new ArrayList<>();
        totalList=new ArrayList<>();
        cRankList=new ArrayList<>();
        gRankList=new ArrayList<>();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle=new Bundle(getArguments());
        id=bundle.getString("id");
        initData();
    }

    /**
     * 请求数据接口
     */
    private void initData() {
        // bid is a fixed value and subject_id is this page's subject.
        OkHttpUtils
                .post()
                .url(Constant.serverUrl+Constant.ChartsUrl)
                .addParams("bid","2079")
                .addParams("subject_id",id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                    @Override
                    public void onResponse(String response, int id) {

                        Log.e(TAG,response);
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            // Any other code leaves the lists as they were, which on a first load
                            // are the empty ones made in initView, so the chart has no points.
                            if(jsonObject.getString("code").equals("200")){
                                String data=jsonObject.getString("data");
                                JSONObject dataObject=new JSONObject(data);

                                String labels=dataObject.getString("exam");
                                labelList=new Gson().fromJson(labels,new TypeToken<List<String>>(){}.getType());

                                String total=dataObject.getString("total");
                                totalList=new Gson().fromJson(total,new TypeToken<List<String>>(){}.getType());

                                String cRank=dataObject.getString("cRank");
                                cRankList=new Gson().fromJson(cRank,new TypeToken<List<String>>(){}.getType());

                                String gRank=dataObject.getString("gRank");
                                gRankList=new Gson().fromJson(gRank,new TypeToken<List<String>>(){}.getType());
                            }
                            //班级排名
                            int cLastIndex=cRankList != null ? cRankList.size()-1 : -1;
                            //年级排名
                            int gLastIndex=gRankList != null ? gRankList.size()-1 : -1;
                            if(cRankList != null && cRankList.size()>0){
                               classNum = cRankList.get(cLastIndex).toString();
                            }else {
                                classNum = "0";
                            }

                            if(gRankList != null && gRankList.size()>0){
                                gradeNum = gRankList.get(gLastIndex).toString();
                            }else{
                                gradeNum = "0";
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // generateValues must come first: it resizes lineValues to labelList, and
                        // generateLineData indexes lineValues by label position.
                        generateValues();
                        generateData();

                    }
                });
    }
    private void generateData() {
        data = new ComboLineColumnChartData(generateColumnData(), generateLineData());
        ArrayList<Float> list = new ArrayList<>();
        for(int i=0;i<labelList.size();i++){
            list.add((float) i);
        }
        // Axis positions 0 to n-1 match the column order and the x of each line point, so label j
        // sits under exam j.
        Axis axisX = Axis.generateAxisFromCollection(list, labelList);
        data.setAxisXBottom(axisX);

        chart.setComboLineColumnChartData(data);
    }

    /**
     * 柱状数据
     * @return
     */
    private ColumnChartData generateColumnData() {
        // Every column has one subcolumn with the same value of 300 and the same color, so the
        // bars mark each exam rather than plot data.
        int numSubcolumns = 1;
        int numColumns = labelList.size();
        List<Column> columns = new ArrayList<>();
        List<SubcolumnValue> values;
        for (int i = 0; i < numColumns; ++i) {
            values = new ArrayList<>();
            for (int j = 0; j < numSubcolumns; ++j) {
                values.add(new SubcolumnValue((float) 300, 359810343));
            }
            columns.add(new Column(values));
        }
        return new ColumnChartData(columns);
    }

    /**
     * 折线数据
     * @return
     */
    private LineChartData generateLineData() {
        List<Line> lines = new ArrayList<>();

        for (int i = 0; i < numberOfLines; ++i) {
            List<PointValue> values = new ArrayList<>();
            for (int j = 0; j <labelList.size() ; ++j) {
                values.add(new PointValue(j, lineValues[i][j]));
                if(i==0&&totalList != null&&totalList.size()>0){
                    if(totalList.get(j).equals("0")){
                        values.remove(values.size()-1); //分数
                    }
                }
                if(i==1&& cRankList != null&& cRankList.size()>0){
                    if(cRankList.get(j).equals("0")){
                        values.remove(values.size()-1); //班排
                    }
                }
                if(i==2&& gRankList != null&&gRankList.size()>0){
                    if(gRankList.get(j).equals("0")){
                        values.remove(values.size()-1); //年排
                    }
                }
            }
            Line line = new Line(values);
            if(i==0) line.setColor(Color.parseColor("#5cdb20")); //总分
            if(i==1) line.setColor(Color.parseColor("#34b5df")); //班排名

            if(i==2) line.setColor(Color.parseColor("#f17c56")); //年排名
            // Straight segments with value labels, so the score line shows the scaled value, such
            // as 850.
            line.setCubic(false);
            line.setHasLabels(true);//显示名称
            line.setHasLines(true);
            line.setHasPoints(true);
            lines.add(line);
        }

        return new LineChartData(lines);
    }
    private void generateValues() {
        // Rebuilt with one column per exam; rows whose list is empty or null keep 0.
        lineValues = new float[maxNumberOfLines][labelList.size()];

        for (int i = 0; i < maxNumberOfLines; ++i) {
            for (int j = 0; j < labelList.size(); ++j) {
               //总分
                if(i==0 && totalList != null&&totalList.size() >0){
                    // Scores are multiplied by 10, e.g. "85" becomes 850; rank rows keep their raw
                    // values.
                    lineValues[i][j] =  Float.parseFloat((totalList.get(j)).toString())*10; //分数
                }
                //班排名
                if(i==1&&cRankList != null&&cRankList.size() >0){
                    lineValues[i][j] =  Float.parseFloat((cRankList.get(j)).toString());
                }
                //年排名
                if(i==2&&gRankList != null&&gRankList.size() >0){
                    lineValues[i][j] =  Float.parseFloat((gRankList.get(j)).toString());
                }
            }
        }
    }
    /**
     * Only column taps react, with a toast showing the touched value; point selection and
     * deselection do nothing.
     */
    private class ValueTouchListener implements ComboLineColumnChartOnValueSelectListener {

        @Override
        public void onColumnValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value) {
            Toast.makeText(getActivity(), "Selected column: " + value, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPointValueSelected(int lineIndex, int pointIndex, PointValue value) {
        }

        @Override
        public void onValueDeselected() {

        }
    }
}
