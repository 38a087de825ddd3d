/*
 * Hosts a ChatrStarFragment next to a remark field and a date label. As RemarkListener it saves
 * the field's text under a key built from TEACHER_REMARK and a position, and loads it back into
 * the field. Tapping the date opens CalendarPop with this activity's handler. Message 1 on that
 * handler carries the chosen year, month and day, which are shown in the label.
 */
package com.seldevex.mhsg.activity.chart;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.util.CommonUtils;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.ShareUtil;
import com.seldevex.mhsg.view.CalendarPop;

import java.util.HashMap;

public class ChatrStarActivity extends FragmentActivity implements RemarkListener,View.OnClickListener {

    private String TAG = "表现查询";
    private SmartTabLayout layout;

    private int width;

    private EditText etRemark;
    private RelativeLayout rlayout;
    private TextView calendar;
    private CalendarPop pop;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star);
        initView();

    }
    /**
     * 初始化控件和变量
     */
    private void initView() {
        layout = (SmartTabLayout) findViewById(R.id.class_tab);
        etRemark = (EditText) findViewById(R.id.charts_et);
        rlayout= (RelativeLayout) findViewById(R.id.charts);
        // Tapping the background passes etRemark to CommonUtils.hideKeyboard.
        rlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onGone();
            }
        });
        calendar= (TextView) findViewById(R.id.charts_day);
        calendar.setOnClickListener(this);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels;
        ChatrStarFragment chatrStarFragment=new ChatrStarFragment();
        // The fragment is placed in the R.id.pager container.
        getSupportFragmentManager().beginTransaction().add(R.id.pager,chatrStarFragment).commit();
    }
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // The message object must be a map with "year", "month" and "day"; a missing
                    // key unboxes null and throws NullPointerException.
                    HashMap<String,Integer>date= (HashMap<String, Integer>) msg.obj;
                    int year=date.get("year");
                    int month=date.get("month");
                    int day=date.get("day");
                    calendar.setText(year+"年"+month+"月"+day+"天");
                    Log.i("日期",year+"年"+month+"月"+day+"天");
            }

        }
    };
    public void onGone() {
        CommonUtils.hideKeyboard(this, etRemark);
    }
    @Override
    public void setRemark(int position) {
        // The key is the constant plus the position, e.g. position 2 uses TEACHER_REMARK + "2", so
        // each position keeps its own text.
        ShareUtil.Share(this, Constant.TEACHER_REMARK+position,etRemark.getText().toString(),1);
    }
    @Override
    public void getRemark(int position) {
        String remark = (String)ShareUtil.getShare(this, Constant.TEACHER_REMARK+position, 1);
        // When nothing is stored for that position, the field keeps its current text.
        if(remark!=null) {
            etRemark.setText(remark);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.charts_day:
                // The popup gets the application context and the handler that updates the date
                // label.
                pop=new CalendarPop(getApplicationContext(),handler);
                pop.showAsDropDown(view);
                break;
        }
    }
}
