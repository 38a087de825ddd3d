/*
 * Account-security menu that shows the stored phone number and opens the phone-change or
 * password-change screen. The number is read again in every onResume, so a value saved to the
 * stored teacher record by another screen appears when the user returns.
 */
package com.seldevex.mhsg.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldevex.mhsg.R;
import com.seldevex.mhsg.bean.TeachInfo;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.ShareUtil;
import com.seldevex.mhsg.view.BaseActivityBorad;
import com.seldevex.mhsg.view.ComHeader;

public class MainSefetyActivity extends BaseActivityBorad implements View.OnClickListener{

    private String TAG ="账号安全";
    private LinearLayout phone_layout;
    private LinearLayout pwd_layout;
    private TextView phone_tv;

    private TeachInfo info;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainsafety);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate, so phone_tv is already bound when initData writes to it.
        initData();
    }

    private void initData() {
        // The whole teacher record is read again each time, but only the phone number is shown.
        info= ShareUtil.beanFromJson(this, Constant.TEACHERINFO,TeachInfo.class,1);
        phone_tv.setText(info.getTeacher_phone());
    }

    private void initView()
    {
        ComHeader comHeader = (ComHeader) findViewById(R.id.safety_title);
        comHeader.init(this,TAG,this);
        phone_layout = (LinearLayout)findViewById(R.id.linear_phone);
        pwd_layout = (LinearLayout)findViewById(R.id.linear_pwd);
        phone_tv = (TextView) findViewById(R.id.maintv_phone);
        phone_layout.setOnClickListener(this);
        pwd_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.left_layout:
                finish();
                break;
            // The other screens are started without expecting a result; this screen refreshes
            // through onResume instead.
            case R.id.linear_phone:
                startActivity(new Intent(MainSefetyActivity.this,ChangePhoneActivity.class));
                break;
            case R.id.linear_pwd:
                startActivity(new Intent(MainSefetyActivity.this,ChangePwdActivity.class));
                break;
        }
    }
}
