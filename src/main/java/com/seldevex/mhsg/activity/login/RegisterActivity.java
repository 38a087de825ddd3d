/*
 * Shows the phone registration screen. onCreate sets the activity_register layout, and initview
 * finds the phone, password and verification-code fields and the action views. initview routes all
 * of their clicks to this activity's onClick, which dispatches on the view id.
 */
package com.seldevex.mhsg.activity.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldevex.mhsg.R;

/**
 * 注册界面
 */

public class RegisterActivity extends Activity implements View.OnClickListener {
    static String TAG = "手机注册";
    /**
     * The input values and code start as empty strings rather than null.
     */
    private String userPhone = "", getCode = "", pwd = "";
    private String code = "";
    private String MESSAGE_RELATION = "0";
    private EditText et_phone;
    private EditText et_pwd;
    private EditText et_verificationCode;
    private TextView btn_getverificationcode;
    private TextView btn_register;
    private TextView tv_return_login;
    private ImageView ivFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        initview();
    }

    @Override
    public void onClick(View view) {
        // Views with no case here, such as the three EditTexts, pass through the switch without
        // any effect.
        switch (view.getId()) {
            case R.id.iv_finish:

                break;
            case R.id.btn_register:

                break;


        }

    }

    private void initview() {

        // Has to run after setContentView, because the ids are looked up in activity_register.
        ivFinish = (ImageView) findViewById(R.id.iv_finish);
        et_phone = (EditText) findViewById(R.id.et_userphone);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_verificationCode = (EditText) findViewById(R.id.et_verificationCode);
        btn_getverificationcode = (TextView) findViewById(R.id.btn_getverificationcode);
        btn_register = (TextView) findViewById(R.id.btn_register);
        tv_return_login = (TextView) findViewById(R.id.tv_return_login);
        ivFinish.setOnClickListener(this);
        et_phone.setOnClickListener(this);
        et_pwd.setOnClickListener(this);
        et_verificationCode.setOnClickListener(this);
        btn_getverificationcode.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        tv_return_login.setOnClickListener(this);


    }


    @Override
    protected void onResume() {
        super.onResume();

    }
}
