/*
 * A full-screen popup over a translucent backdrop offering three actions: replace background,
 * relay photo and cancel. Each action is forwarded to the OnClick callback. The constructor sets
 * the popup up and shows it at once at the bottom of the window. Touching the backdrop dismisses
 * it without any callback. After creation, the replace text can be changed and the relay entry
 * made visible.
 */
package com.seldevex.mhsg.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.seldevex.mhsg.R;

public class PopupSelectBg extends PopupWindow {

    private OnClick onClick;
    private TextView tv_replaceBg, tv_relayPhoto, tv_cancel;
    private LinearLayout context_Layout;
    private Context context;

    /**
     * view must contain context_layout, tv_replaceBg, tv_relay and tv_cancel.
     */
    public PopupSelectBg(Context context, View view, OnClick onClick) {
        super(context);
        this.context = context;
        this.onClick = onClick;
        initView(view);
    }

    private void initView(View view) {
        context_Layout = view.findViewById(R.id.context_layout);
        tv_replaceBg = view.findViewById(R.id.tv_replaceBg);
        tv_relayPhoto = view.findViewById(R.id.tv_relay);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        this.setContentView(view);
        this.setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        //设置popWindow失去焦点后也能点击到背景，但对popwindow内部的控件无影响
        this.setOutsideTouchable(true);
        this.setContentView(view);
        // 0xb0000000 is about 69% opaque black, drawn over the whole screen because the popup
        // matches the parent in both directions.
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // Shown from the constructor, so building the object displays it.
        this.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callbacks do not dismiss the popup; closing it after an action is left to
                // the OnClick implementation.
                if (onClick != null) {
                    onClick.btnCancel();
                }
            }
        });
        tv_replaceBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null) {
                    onClick.replaceBg();
                }
            }
        });
        tv_relayPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null) {
                    onClick.relayPhoto();
                }
            }
        });
        //触摸背景时关闭弹框
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });
    }

    public void setText(String text) {
        tv_replaceBg.setText(text);
    }

    /**
     * Only makes the relay entry visible; its starting visibility comes from the layout.
     */
    public void showRelay() {
        tv_relayPhoto.setVisibility(View.VISIBLE);
    }

    public interface OnClick {
        void btnCancel();

        void replaceBg();

        void relayPhoto();

    }
}
