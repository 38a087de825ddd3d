/*
 * A reusable title bar that inflates its own layout: a title, a left back area, and a right area
 * holding either an image or text. Each init overload sets the title and chooses which side areas
 * become visible and which listener they get. Where both sides are enabled they share one
 * listener, so the caller must tell them apart by the clicked view's id. The background can be
 * tinted from a color resource id, and an id of 0 leaves it unchanged.
 */
package com.seldevex.mhsg.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldevex.mhsg.R;

public class ComHeader extends RelativeLayout {

    private Context mContext;
    /**
     * This left area is only made visible and clickable by the init overloads; until then its
     * visibility comes from the layout.
     */
    private View left_layout;
    /**
     * The container for the right image and the right text; its one click listener fires for both.
     */
    private View right_linear;
    private TextView right_txt;

    private RelativeLayout rl_bg;

    private TextView titleTxt;

    private Activity mActivity;
    private ImageView right_image;

    public ComHeader(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public ComHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * Both constructors run this, so every view field is looked up once and the setters below can
     * use them directly.
     */
    private void initView() {
        inflate(mContext, R.layout.view_com_header, this);
        rl_bg = findViewById(R.id.rl_bg);
        right_linear = this.findViewById(R.id.right_linear);
        right_txt = this.findViewById(R.id.right_txt);
        left_layout = (LinearLayout) this.findViewById(R.id.left_layout);
        titleTxt = findViewById(R.id.Title);
        right_image = this.findViewById(R.id.right_image);
    }

    public void title(String title) {
        titleTxt.setText(title);
    }

    /**
     * Shows text instead of the image on the right. Only the right side gets the listener; the
     * left area keeps its layout visibility.
     */
    public void initrightTxt(String title, String rightText, OnClickListener listener) {
        titleTxt.setText(title);
        right_linear.setVisibility(VISIBLE);
        right_image.setVisibility(GONE);
        right_txt.setVisibility(VISIBLE);
        right_txt.setText(rightText);
        right_linear.setOnClickListener(listener);
    }

    /**
     * bg is a color resource id resolved through getResources, not a raw color value; 0 means
     * leave the background as is.
     */
    public void background(int bg) {
        if (bg != 0) {
            rl_bg.setBackgroundColor(getResources().getColor(bg));
        }
    }

    public void init(String title, int bg) {
        if (bg != 0) {
            rl_bg.setBackgroundColor(bg);
        }
        if (bg != 0) {
            rl_bg.setBackgroundColor(getResources().getColor(bg));
        }
        titleTxt.setText(title);
    }

    @SuppressWarnings("deprecation")
    public void init(Activity activity, String title,
                     OnClickListener mOnClickListener) {
        titleTxt.setText(title);
        mActivity = activity;
        left_layout.setVisibility(View.VISIBLE);
        left_layout.setOnClickListener(mOnClickListener);
    }

    /**
     * rightImage is a drawable resource id. The same listener is attached to both the left and
     * right areas.
     */
    public void init(String title, int rightImage,
                     OnClickListener onClickListener) {
        titleTxt.setText(title);
        right_image.setImageDrawable(getResources().getDrawable(rightImage));
        left_layout.setVisibility(View.VISIBLE);
        left_layout.setOnClickListener(onClickListener);
        right_linear.setVisibility(View.VISIBLE);
        right_linear.setOnClickListener(onClickListener);
    }

    @SuppressWarnings("deprecation")
    public void init(String title, Activity activity,
                     OnClickListener onClickListener) {
        titleTxt.setText(title);
        mActivity = activity;
        left_layout.setVisibility(View.VISIBLE);
        left_layout.setOnClickListener(onClickListener);
        right_linear.setVisibility(View.VISIBLE);
        right_linear.setOnClickListener(onClickListener);

    }

    /**
     * Unlike the three-argument variants, this one forces the right image visible and keeps
     * whatever drawable the layout gives it.
     */
    public void init(String title, Activity activity, int titleAdd,
                     OnClickListener onClickListener) {
        titleTxt.setText(title);
        mActivity = activity;
        left_layout.setVisibility(View.VISIBLE);
        left_layout.setOnClickListener(onClickListener);
        right_linear.setVisibility(View.VISIBLE);
        right_image.setVisibility(View.VISIBLE);
        right_linear.setOnClickListener(onClickListener);
    }

    /**
     * Shows titleAdd as the right-hand text and hides the right image. Both sides share the
     * listener.
     */
    public void init(String title, Activity activity, String titleAdd,
                     OnClickListener onClickListener) {
        titleTxt.setText(title);
        mActivity = activity;
        left_layout.setVisibility(View.VISIBLE);
        left_layout.setOnClickListener(onClickListener);
        right_linear.setVisibility(View.VISIBLE);
        right_image.setVisibility(View.GONE);
        right_txt = this.findViewById(R.id.right_txt);
        right_txt.setText(titleAdd);
        right_txt.setVisibility(View.VISIBLE);
        right_linear.setOnClickListener(onClickListener);

    }

    public void changeTitle(String title) {
        titleTxt.setText(title);
    }
}
