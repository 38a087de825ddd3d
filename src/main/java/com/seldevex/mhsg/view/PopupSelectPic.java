/*
 * A full-screen, dimmed popup for choosing a picture source, built from a caller-inflated layout
 * that holds three buttons. Each button only calls the matching OnClick method, so the caller
 * decides what to do and when to dismiss. A touch on the layout that no button takes closes the
 * popup by itself.
 */
package com.seldevex.mhsg.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.seldevex.mhsg.R;

/**
 * 选择头像：拍照、相册、取消（内容布局pop_choose_avatar，由调用者showAtLocation显示）
 */
public class PopupSelectPic extends PopupWindow {
    /**
     * The caller-inflated content; it must contain btn_take_photo, btn_pick_photo and btn_cancel,
     * or initView fails with a NullPointerException when it sets the listeners.
     */
    private View mView;
    private Button btn_camera, btn_pick, btn_cancel;
    /**
     * May be null; every button then does nothing, but a touch outside the buttons still
     * dismisses.
     */
    private OnClick onClick;

    /**
     * The listeners are wired as soon as the popup is built; showing it at a location is left to
     * the caller.
     */
    public PopupSelectPic(Context mContext, View mView, OnClick onClick) {
        super(mContext);
        this.mView = mView;
        this.onClick = onClick;
        initView();
    }

    private void initView() {
        btn_camera = (Button) mView.findViewById(R.id.btn_take_photo);
        btn_pick = (Button) mView.findViewById(R.id.btn_pick_photo);
        btn_cancel = (Button) mView.findViewById(R.id.btn_cancel);
        // 按钮只转给回调，由回调自己关闭弹框
        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClick != null) {
                    onClick.cameraPhotoPop();
                }
            }
        });
        btn_pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClick != null) {
                    onClick.pickPhotoPop();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClick != null) {
                    onClick.cancelPop();
                }
            }
        });
        // Width and height are MATCH_PARENT so the translucent background below covers the whole
        // window, not only the buttons.
        this.setContentView(mView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable lets the popup receive key events, so the back key can dismiss it.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // 半透明背景
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // 触摸按钮以外的背景时关闭弹框
        mView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The buttons consume their own clicks, so only touches that reach the root view
                // land here; returning true ends the gesture.
                dismiss();
                return true;
            }
        });
    }

    public interface OnClick {
        void cancelPop();

        void cameraPhotoPop();

        void pickPhotoPop();
    }
}
