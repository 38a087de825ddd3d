/*
 * Collects free-text feedback and posts it, together with the stored teacher account and password,
 * to the feedback endpoint. A TextWatcher keeps size and the counter label in step with the
 * EditText as the user types. submit() rejects over-long or blank text, then shows a spinner
 * dialog while OkHttpUtils sends the form. Both network callbacks close the dialog, and a reply is
 * handed to JsonResponse.inJson to interpret.
 */
package com.seldevex.mhsg.activity.mine;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seldevex.mhsg.R;
import com.seldevex.mhsg.bean.TeachInfo;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.JsonResponse;
import com.seldevex.mhsg.util.LogUtils;
import com.seldevex.mhsg.util.ShareUtil;
import com.seldevex.mhsg.view.BaseActivityBorad;
import com.seldevex.mhsg.view.ComHeader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class FeedbackActivity extends BaseActivityBorad implements View.OnClickListener {
    private String TAG="意见反馈";
    private EditText et_text;
    private ProgressDialog dialog;
    private TextView tv_textnumber;
    private TextView btn_submit;
    /**
     * Latest character count of et_text, written only by afterTextChanged; it stays 0 until the
     * user first edits the field, and submit reads it instead of measuring again.
     */
    private int size=0;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
    }

    private void initView()
    {
        ComHeader comHeader = (ComHeader) findViewById(R.id.feebd_title);
        comHeader.init(this,TAG,this);
        comHeader.background(R.color.primary);
        dialog = new ProgressDialog(this);
        btn_submit = (TextView) findViewById(R.id.btn_submit);
        et_text = (EditText) findViewById(R.id.ex_text);
        tv_textnumber = (TextView) findViewById(R.id.tv_textnumber);
        btn_submit.setOnClickListener(this);
        et_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the untrimmed text, so leading and trailing spaces count toward the
                // limit. 100 characters keep the title color; 101 turn the label to colorAccent.
                size = s.toString().length();
                tv_textnumber.setText(size+"");
                if(size>100){
                    //如果大于100显示红色
                    tv_textnumber.setTextColor(getResources().getColor(R.color.colorAccent));
                }else{
                    tv_textnumber.setTextColor(getResources().getColor(R.color.title_color));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_layout:
                finish();
                break;
            case R.id.btn_submit:  //提交
                submit();
                break;
        }
    }
    /*
    * 数据提交
     */
    private void submit() {
        // The teacher record is read fresh on each submit, so credentials changed and saved by
        // another screen are used without reopening this one.
        TeachInfo info = ShareUtil.beanFromJson(this, Constant.TEACHERINFO, TeachInfo.class,1);  //获取老师信息
        //判断字数

        if (size>100) {
            // The length check comes before the blank check, so 101 spaces are reported as too
            // long rather than empty.
            LogUtils.toast(this,"输入文字过多!");
        }else if(TextUtils.isEmpty(et_text.getText().toString().trim())){
            LogUtils.toast(this,"请输入您宝贵的意见!");
        }else{
            // One ProgressDialog is reused for every submission, so message and style are set
            // again before each show.
            dialog.setMessage("正在提交...");
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.show();
            OkHttpUtils.post().url(Constant.serverUrl + Constant.feedbackUrl)
                    .addParams("account",info.getTeacher_account())
                    .addParams("password",info.getTeacher_password())
                    .addParams("feedback_qq",tv_textnumber.getText().toString().trim())
                    .addParams("feedback_content",et_text.getText().toString().trim())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Dismissing here keeps the spinner from staying up after a failed
                            // request.
                            dialog.dismiss();
                            LogUtils.toast(FeedbackActivity.this, "请检查网络");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // Interpreting the reply, including what the user is told, is left to
                            // JsonResponse.inJson; the spinner closes only after that call
                            // returns.
                            JsonResponse.inJson(response,FeedbackActivity.this,1);//解析返回结果
                            dialog.dismiss();
                        }
                    });
        }
    }
}
