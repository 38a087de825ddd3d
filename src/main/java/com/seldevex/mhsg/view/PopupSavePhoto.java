/*
 * A bottom-sheet popup with save and cancel buttons over a translucent backdrop, built on a view
 * the caller inflates. Button taps are forwarded to the OnClick callbacks, which decide when to
 * animate out and dismiss. Touching the backdrop view itself animates out and dismisses directly.
 * The constructor both configures and shows the popup at the bottom of the window.
 */
package com.seldevex.mhsg.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.seldevex.mhsg.R;

/**
 * 保存相册
 */
public class PopupSavePhoto extends PopupWindow {
    private Context context;
    private View mView;
    private LinearLayout Pop_layout;
    private Button btn_save, btn_cance;
    private OnClick onClick;


    /**
     * mView must contain Pop_layout_Save, btn_save_photo and btn_save_cancel; it becomes the
     * content view.
     */
    public PopupSavePhoto(Context mContext, View mView, OnClick onClick) {
        super(mContext);
        this.context = mContext;
        this.mView = mView;
        this.onClick = onClick;
        initView();
    }


    private void initView() {
        Pop_layout = (LinearLayout) mView.findViewById(R.id.Pop_layout_Save);
        btn_save = (Button) mView.findViewById(R.id.btn_save_photo);
        btn_cance = (Button) mView.findViewById(R.id.btn_save_cancel);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null callback the buttons do nothing and the popup stays open.
                if (onClick != null) {
                    onClick.savePop();
                }
            }
        });
        btn_cance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClick != null) {
                    onClick.cancelPop();
                }
            }
        });
        /**
         * 【注意】
         * 如果不设置 PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
         */
        // 设置宽高
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // This background is replaced a few lines below by the translucent color.
        this.setBackgroundDrawable(new BitmapDrawable());
        //可触摸外面消失
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setContentView(mView);
// 实例化一个ColorDrawable颜色为半透明
// 设置弹框的背景
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // Shown right away, so constructing the object already displays it.
        this.showAtLocation(mView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
// 触摸弹框视图时收起并关闭弹框
        mView.setOnTouchListener(new View.OnTouchListener() {

            // Returns true to consume the touch, so the first event reaching the root view starts
            // the slide-out and dismisses.
            public boolean onTouch(View v, MotionEvent event) {
                outLayout();
                dismiss();
                return true;
            }
        });
    }

    /**
     * Slides the inner layout in with push_bottom_in; callers run this after the popup is shown.
     */
    public void intoLayout() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.push_bottom_in);
        Pop_layout.startAnimation(animation);
    }

    public void outLayout() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.push_bottom_out);
        Pop_layout.startAnimation(animation);
        Pop_layout.clearAnimation();
    }

    public interface OnClick {
        void savePop();

        void cancelPop();
    }
}
