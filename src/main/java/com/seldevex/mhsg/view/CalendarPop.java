/*
 * Pops up a month calendar with arrows for the previous and next month and a "today" button.
 * Picking a date sends the selected year, month and day to the caller's Handler and closes the
 * window. The MonthDateView holds the selection and month state. This class only forwards clicks
 * to it and reads the selected values back. The constructor inflates the layout and wires every
 * listener, so the window is ready to show once it is built.
 */
package com.seldevex.mhsg.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.seldevex.mhsg.R;

import java.util.HashMap;

public class CalendarPop extends PopupWindow {
    private Context context;
    private Handler handler;
    private ImageView iv_left;
    private ImageView iv_right;
    private TextView tv_week, tv_today, tv_date;
    private MonthDateView monthDateView;

    /**
     * The handler receives each picked date as a Message with what 1 and a HashMap in obj.
     */
    public CalendarPop(Context context, Handler handler) {
        super(context);
        this.context = context;
        this.handler = handler;
        initView();
    }

    private void initView() {
        View v = View.inflate(context, R.layout.pop_calendar, null);
        v.setBackgroundResource(R.color.white);
        iv_left = (ImageView) v.findViewById(R.id.iv_left);
        iv_right = (ImageView) v.findViewById(R.id.iv_right);
        monthDateView = (MonthDateView) v.findViewById(R.id.monthDateView);
        tv_date = (TextView) v.findViewById(R.id.date_text);
        tv_today = (TextView) v.findViewById(R.id.tv_today);

        monthDateView.setTextView(tv_date, tv_week);
        // The width is a fixed 400 pixels and the height follows the content.
        setWidth(400);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setContentView(v);
        monthDateView.setDateClick(new MonthDateView.DateClick() {
            @Override
            public void onClickOnDate() {
                // The keys "year", "month" and "day" are read from the MonthDateView at the moment
                // of the click. The popup dismisses right after sending, so one pick produces one
                // message.
                Message message = new Message();
                message.what = 1;
                HashMap<String, Integer> map = new HashMap<>();
                map.put("year", monthDateView.getmSelYear());
                map.put("month", monthDateView.getmSelMonth());
                map.put("day", monthDateView.getmSelDay());
                message.obj = map;
                handler.sendMessage(message);
                dismiss();
            }
        });
        setOnlistener();
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /**
     * The arrows move the calendar one month back or forward, and the today text resets it to the
     * current date. All of this state change happens inside MonthDateView.
     */
    private void setOnlistener() {
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthDateView.onLeftClick();

            }
        });
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthDateView.onRightClick();

            }
        });
        tv_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthDateView.setTodayToView();

            }
        });
    }
}
