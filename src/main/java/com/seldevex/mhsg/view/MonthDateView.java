/*
 * Draws one month as a grid with a weekday header row above week rows that start on Sunday, and
 * tracks a selected year, zero-based month and day. Month changes go through setMonth, which lets
 * Calendar normalise overflow and clamps the day. Each state change calls updateText to refresh
 * the optional labels and invalidate to redraw. A tap on a day cell is mapped back to a day
 * through firstWeekDay; that day is selected and the DateClick listener is called.
 */
package com.seldevex.mhsg.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 月历：第一行是星期，下面每行一周。点击某天选中它并回调DateClick，
 * 左右切换月份，dateText显示当前年月，weekText（可为空）显示选中日是本月第几周
 */
public class MonthDateView extends View {

    private static final String[] WEEKS = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * One header row plus six week rows; a 31-day month whose 1st falls on a Saturday fills all
     * six.
     */
    private static final int ROWS = 7;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mSelYear, mSelMonth, mSelDay;//mSelMonth从0开始
    private TextView dateText, weekText;
    private DateClick dateClick;

    public interface DateClick {
        void onClickOnDate();
    }

    public MonthDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        // The labels are still null here, so they only show the date once setTextView is called.
        setTodayToView();
    }

    public void setTextView(TextView dateText, TextView weekText) {
        this.dateText = dateText;
        this.weekText = weekText;
        updateText();
    }

    public void setDateClick(DateClick dateClick) {
        this.dateClick = dateClick;
    }

    public int getmSelYear() {
        return mSelYear;
    }

    /** 月份从1开始 */
    public int getmSelMonth() {
        return mSelMonth + 1;
    }

    public int getmSelDay() {
        return mSelDay;
    }

    /** 上一个月 */
    public void onLeftClick() {
        setMonth(mSelYear, mSelMonth - 1);
    }

    /** 下一个月 */
    public void onRightClick() {
        setMonth(mSelYear, mSelMonth + 1);
    }

    /** 回到今天 */
    public void setTodayToView() {
        Calendar c = Calendar.getInstance();
        mSelYear = c.get(Calendar.YEAR);
        mSelMonth = c.get(Calendar.MONTH);
        mSelDay = c.get(Calendar.DAY_OF_MONTH);
        updateText();
        invalidate();
    }

    private void setMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Calendar is lenient by default, so month -1 rolls back to December of the year before
        // and month 12 moves to January of the year after.
        c.set(year, month, 1);
        mSelYear = c.get(Calendar.YEAR);
        mSelMonth = c.get(Calendar.MONTH);
        // Keeps the day inside the new month; the 31st moves to the 30th when the next month has
        // 30 days.
        mSelDay = Math.min(mSelDay, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        updateText();
        invalidate();
    }

    /** 本月1号是星期几（0为星期日） */
    private int firstWeekDay() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(mSelYear, mSelMonth, 1);
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 matches the WEEKS indices.
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    private int daysInMonth() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(mSelYear, mSelMonth, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private void updateText() {
        if (dateText != null) {
            dateText.setText(mSelYear + "年" + (mSelMonth + 1) + "月");
        }
        if (weekText != null) {
            // The week is the row the day sits in; with the 1st on Wednesday (3), the 10th gives
            // (3 + 9) / 7 + 1 = 2.
            weekText.setText("第" + ((firstWeekDay() + mSelDay - 1) / 7 + 1) + "周");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (width == 0) {
            // With no width given, it falls back to seven 40dp columns.
            width = (int) (7 * 40 * getResources().getDisplayMetrics().density);
        }
        // Asks for square cells, because the height is width * 7 / 7; the parent's height spec can
        // still override this.
        setMeasuredDimension(width, resolveSize(width * ROWS / 7, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = getWidth() / 7f;
        float cellH = getHeight() / (float) ROWS;
        // Subtracting the average of ascent and descent centres the text vertically on the cell's
        // middle.
        float textOffset = (paint.descent() + paint.ascent()) / 2;
        paint.setColor(Color.GRAY);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEKS[i], cellW * i + cellW / 2, cellH / 2 - textOffset, paint);
        }
        int first = firstWeekDay();
        for (int day = 1; day <= daysInMonth(); day++) {
            // index is the day's cell after the leading blank cells; with first 3, day 5 gives
            // index 7, which is column 0 of the second week row.
            int index = first + day - 1;
            float cx = cellW * (index % 7) + cellW / 2;
            float cy = cellH * (index / 7 + 1) + cellH / 2;
            if (day == mSelDay) {
                paint.setColor(Color.parseColor("#2E9BE6"));
                // The selected day gets a filled circle 2 px inside half the smaller cell side.
                canvas.drawCircle(cx, cy, Math.min(cellW, cellH) / 2 - 2, paint);
                paint.setColor(Color.WHITE);
            } else {
                paint.setColor(Color.DKGRAY);
            }
            canvas.drawText(String.valueOf(day), cx, cy - textOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int column = (int) (event.getX() / (getWidth() / 7f));
            // Subtracting one skips the header row, so taps on the header give a negative row.
            int row = (int) (event.getY() / (getHeight() / (float) ROWS)) - 1;
            // Reverses the drawing formula: row 1, column 2 with first 3 gives 7 + 2 - 3 + 1 = 7.
            int day = row * 7 + column - firstWeekDay() + 1;
            // Blank cells before the 1st or after the last day give an out-of-range day and are
            // ignored.
            if (row >= 0 && column < 7 && day >= 1 && day <= daysInMonth()) {
                mSelDay = day;
                updateText();
                invalidate();
                if (dateClick != null) {
                    dateClick.onClickOnDate();
                }
            }
        }
        // Returning true for every action makes sure the view still receives ACTION_UP after the
        // down.
        return true;
    }
}
