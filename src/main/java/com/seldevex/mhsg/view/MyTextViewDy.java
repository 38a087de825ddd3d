/*
 * A collapsible text block: long text is cut to a preview, and a toggle link switches between the
 * full and the shortened text. flag holds the current mode and is compared against PICK_UP and
 * SEE_ALL. ruleText decides from the text length whether the toggle appears at all. The text comes
 * from the content XML attribute or from setText.
 */
package com.seldevex.mhsg.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldevex.mhsg.R;

/**
 * 此自定义View有一个TextView用于显示内容, 还有一个收缩展开的按钮
 * 内容超过60个字符时，显示收缩展开的按钮，否则不显示
 * 点击全文时,显示的内容由截取的前55个字符变成全部内容,同时按钮显示收起
 * 点击收起时,显示的内容重新截取为前55个字符
 */
public class MyTextViewDy extends LinearLayout {

    TextView contentTextView;              //用于显示内容
    TextView tipTextView;                 //收缩展开的按钮
    /**
     * These two act as the mode constants: flag is compared with them, so changing their values
     * changes the toggle logic.
     */
    boolean PICK_UP = true;              //收缩
    boolean SEE_ALL = false;             //是否是看全文

    String contentText;       //textView显示的内容
    /**
     * Starts in preview mode.
     */
    boolean flag = SEE_ALL;
    Context context;

    public MyTextViewDy(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.my_textview, this);
        contentTextView = (TextView) view.findViewById(R.id.contentTextView);
        tipTextView = (TextView) view.findViewById(R.id.tipTextView);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyTextView);
        // The XML content value is only stored here; it is not shown until setText or a toggle tap
        // runs ruleText or sets the text.
        contentText = typedArray.getString(R.styleable.MyTextView_content);
        tipTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                tipTextViewOnClick();
            }
        });
        initFlag();
    }

    /**
     * Always redisplays the text in preview form through ruleText. flag and the toggle label are
     * left unchanged.
     */
    public void setText(String contentText) {
        this.contentText = contentText;
        ruleText();
    }

    /**
     * In preview mode it shows the whole text and switches the label to "收起". In full mode it sets
     * the label back to "全文" and cuts the text again.
     */
    private void tipTextViewOnClick() {
        if (SEE_ALL == flag) {

            Log.i("收缩展开", "1");

            tipTextView.setText("收起");
            flag = PICK_UP;
            contentTextView.setText(contentText);

        } else if (PICK_UP == flag) {


            Log.i("收缩展开", "2");
            tipTextView.setText("全文");
            flag = SEE_ALL;
            ruleText();
        }

    }

    /**
     * 当内容超过60个字符时，只显示前55个字符并显示收缩展开的按钮，否则不显示按钮
     */
    private void ruleText() {
        // Example: 80 characters become the first 55 plus "......" (61 characters) with the toggle
        // visible. Text of 60 characters or fewer is shown whole, and the toggle is INVISIBLE, so
        // it still takes up its space. A null contentText throws here.
        if (contentText.length() > 60) {
            String short_content = contentText.substring(0, 55) + "......";
            contentTextView.setText(short_content);
            tipTextView.setVisibility(VISIBLE);
        } else {
            contentTextView.setText(contentText);
            tipTextView.setVisibility(INVISIBLE);
        }
    }

    /**
     * If the layout's label text is anything other than "全文", it is set to "全文" and the mode to
     * preview.
     */
    private void initFlag() {
        String content = tipTextView.getText().toString();
        if (!"全文".equals(content)) {
            tipTextView.setText("全文");
            flag = SEE_ALL;
        }
    }

    public TextView getContentTextView() {
        return contentTextView;
    }

    public TextView getTipTextView() {
        return tipTextView;
    }

    public void setContentTextViewOnClickListener(OnClickListener contentTextViewOnClickListener) {
        this.contentTextView.setOnClickListener(contentTextViewOnClickListener);
    }
}
