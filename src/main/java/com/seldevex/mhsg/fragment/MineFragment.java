/*
 * Shows the profile screen. onResume reloads the stored login flag and the stored teacher info.
 * initData then shows either the logged-in header (Picasso avatar, name, phone) or the logged-out
 * one (default logo and a login prompt). onCreateView has already run by the time onResume calls
 * initData, so the views it sets exist. Clicks open login or profile data from the header;
 * password and collect pages go through isLog; feedback shows a toast; settings open without a
 * check.
 */
package com.seldevex.mhsg.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.activity.login.LoginActivity;
import com.seldevex.mhsg.activity.mine.CollectActivity;
import com.seldevex.mhsg.activity.mine.MainSefetyActivity;
import com.seldevex.mhsg.activity.mine.MineDataActivity;
import com.seldevex.mhsg.activity.mine.SettingActivity;
import com.seldevex.mhsg.bean.TeachInfo;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.LogUtils;
import com.seldevex.mhsg.util.ShareUtil;
import com.seldevex.mhsg.view.CircleImageView;

/**
 * function:我的界面
 */

public class MineFragment extends Fragment implements View.OnClickListener {

    private Context context;
    private TextView tvTitle, tv_login, tvName, tvPhone;
    private static String TAG = "我的主页";
    private CircleImageView ivHead;
    private LinearLayout llPws, llCollect, llFeedBack, llSet, mineLayout;
    /**
     * Loaded in onResume; initData dereferences it only in the logged-in branch.
     */
    private TeachInfo info;
    private boolean isLogin = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();

    }

    @Override
    public void onResume() {
        super.onResume();
        isLogin = (Boolean) ShareUtil.getShare(context, Constant.LOGIN, 2);
        info = ShareUtil.beanFromJson(context, Constant.TEACHERINFO, TeachInfo.class, 1);
        // Must come after info is loaded, because the logged-in branch reads from info.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, null);
        initView(view);
        return view;
    }

    private void initData() {
        if ((Boolean) ShareUtil.getShare(context, Constant.LOGIN, 2)) {
            // The avatar URL is FacePath() followed by the stored avatar name; if the load fails,
            // Picasso shows logo_ui.
            Picasso.with(getContext()).load(Constant.FacePath()+info.getTeacher_avatar())
                    .error(R.drawable.logo_ui).into(ivHead);

            tvName.setVisibility(View.VISIBLE);
            tvPhone.setVisibility(View.VISIBLE);
            tv_login.setVisibility(View.GONE);
            tvName.setText(info.getTeacher_nick());
            tvPhone.setText(info.getTeacher_phone());
        } else {
            ivHead.setImageResource(R.drawable.logo_ui);
            tvName.setVisibility(View.GONE);
            tvPhone.setVisibility(View.GONE);
            tv_login.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化界面
     */
    private void initView(View view) {
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        ivHead = (CircleImageView) view.findViewById(R.id.iv_head);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        llPws = (LinearLayout) view.findViewById(R.id.ll_psw);
        // The row bound to ll_phone is the one onClick sends to CollectActivity.
        llCollect = (LinearLayout) view.findViewById(R.id.ll_phone);
        llFeedBack = (LinearLayout) view.findViewById(R.id.ll_feedback);
        llSet = (LinearLayout) view.findViewById(R.id.ll_set);
        tvPhone = (TextView) view.findViewById(R.id.tv_phone);
        tv_login = (TextView) view.findViewById(R.id.tv_login);
        mineLayout = (LinearLayout) view.findViewById(R.id.mine_layout);

        mineLayout.setOnClickListener(this);
        tvTitle.setText(TAG);
        llPws.setOnClickListener(this);
        llCollect.setOnClickListener(this);
        llFeedBack.setOnClickListener(this);
        llSet.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent in = new Intent();
        switch (v.getId()) {
            // The header tap checks the flag itself and opens either login or the profile data
            // screen.
            case R.id.mine_layout://头像
                if (!(Boolean) ShareUtil.getShare(context, Constant.LOGIN, 2)) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getContext(), MineDataActivity.class));
                }
                break;
            case R.id.ll_psw://账号/安全
                isLog(in, MainSefetyActivity.class);
                break;
            case R.id.ll_phone://收藏
                isLog(in, CollectActivity.class);
                break;
            case R.id.ll_feedback://意见反馈
                LogUtils.toast(getContext(), "该版本暂未开放");

                break;
            case R.id.ll_set://设置
                // Settings open without a login check.
                in.setClass(context, SettingActivity.class);
                startActivity(in);
                break;
        }
    }

    /**
     * Works like HomeFragment's isLog: the flag is read on each tap and the given intent is
     * retargeted to either login or the requested screen.
     */
    private <T> void isLog(Intent intent, Class<T> cls) {
        if (!(Boolean) ShareUtil.getShare(context, Constant.LOGIN, 2)) {
            intent.setClass(context, LoginActivity.class);
            startActivity(intent);
        } else {
            intent.setClass(context, cls);
            startActivity(intent);
        }
    }
}
