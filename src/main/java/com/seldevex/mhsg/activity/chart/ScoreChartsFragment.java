/*
 * Fetches one subject's score chart for a class and draws it when the page is shown. The subject
 * and class ids come from the fragment arguments under "id" and "cid". The reply's rank, avg and
 * exam arrays are packed into a ChartResultsBean and handed to ChartsUtil, whose callback fills
 * the student list through ChartsStudentUtil. The latest average and rank go to the host activity,
 * which must implement ListenerA. A fetch starts from onCreateView if the page is already visible,
 * or from setUserVisibleHint if it becomes visible after its view exists.
 */
package com.seldevex.mhsg.activity.chart;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.ListenerA;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreChartsFragment extends Fragment {
    private LinearLayout conatiner;
    private LinearLayout studentlayout;
    private ListenerA listener;
    /**
     * Both values are passed unchanged to ChartsUtil.DrawChart on every draw.
     */
    int max = 150;
    int colors = Color.parseColor("#5cdb20");

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host activity that does not implement ListenerA fails here with a ClassCastException.
        listener = (ListenerA) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The request runs asynchronously, so starting it before inflation works: its reply is
        // handled through the callback after initView has set the layouts.
        if (getUserVisibleHint()) {
            getChartsData();
        }
        View view = inflater.inflate(R.layout.charts_fragment, container, false);
        initView(view);
        return view;
    }

    /**
     * 初始化View
     *
     * @param view
     */
    private void initView(View view) {
        conatiner = (LinearLayout) view.findViewById(R.id.root);
        studentlayout = (LinearLayout) view.findViewById(R.id.student);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isVisible() stays false until the view is attached, so a hint that arrives before
        // creation starts nothing here, and onCreateView makes the request instead.
        if (isVisibleToUser && isVisible()) {
            getChartsData();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void getChartsData() {
        // The arguments are copied so the cidd and sidd keys added later do not change them. The
        // arguments must have been set.
        final Bundle bundle = new Bundle(getArguments());
        final String sid = bundle.getString("id");
        final String cid = bundle.getString("cid");
        OkHttpUtils.post().url(Constant.serverUrl + Constant.ChartsUrl)
                .addParams("subject_id", sid)
                .addParams("cid", cid).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                // A page that is gone draws nothing.
                if (getContext() == null) {
                    return;
                }
                final ChartResultsBean bean = new ChartResultsBean();
                Log.i("第一", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("code").equals("200")) {
                        String data = jsonObject.getString("data");
                        if (data == null || "null".equals(data)) {

                        } else {
                            JSONObject object = new JSONObject(data);
                            String rank = object.getString("rank");
                            ArrayList<String> rList = new Gson().fromJson(rank,
                                    new TypeToken<List<String>>() {
                                    }.getType());

                            String avg = object.getString("avg");
                            ArrayList<String> aList = new Gson().fromJson(avg,
                                    new TypeToken<List<String>>() {
                                    }.getType());

                            String exam = object.getString("exam");
                            ArrayList<ChartResultsExamBean> eList = new Gson().fromJson(exam,
                                    new TypeToken<List<ChartResultsExamBean>>() {
                                    }.getType());
                            // Sends the last avg and rank entries to the host. A class with no
                            // exams yet has none, and draws nothing.
                            if (aList.isEmpty() || rList.isEmpty()) {
                                return;
                            }
                            // With avg ["80","85","90"] and rank ["3","2","1"], the host receives
                            // "90" and "1".
                            listener.getData(aList.get(aList.size() - 1), rList.get(rList.size() - 1));
                            bean.setAvg(aList);
                            bean.setRank(rList);
                            bean.setExam(eList);
                            // The copied bundle carries both ids to the chart code under new keys.
                            bundle.putString("cidd", cid);
                            bundle.putString("sidd", sid);
                            // DrawChart draws into conatiner, and its student callback draws the
                            // list into studentlayout; each replaces the chart drawn before.
                            conatiner.removeAllViews();
                            ChartsUtil.DrawChart(getContext(), bean, colors, conatiner, max, bundle, new ChartStudentListener() {
                                @Override
                                public void setStudentList(ArrayList<ChartsStudentBean> list) {
                                    // The student callback can run after the page is gone, so the
                                    // context is checked again.
                                    if (getContext() == null) {
                                        return;
                                    }
                                    studentlayout.removeAllViews();
                                    ChartsStudentUtil.DrawChart(getContext(), studentlayout, list);
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply or a missing key only prints the trace, and the chart
                    // drawn before stays on screen.
                    e.printStackTrace();
                }
            }
        });
    }
}
