/*
 * Edits the teacher's nickname. The field is pre-filled from the "name" extra, and on confirm the
 * trimmed, non-empty name is posted to the ChangeNick endpoint with the stored account and
 * password. When a reply arrives it is passed to JsonResponse.inJsons. The stored TeachInfo is
 * then read again, its nickname is set to the sent name, and it is written back, so screens that
 * read the record on resume show the new name. Pressing back while the progress dialog is showing
 * closes only the dialog.
 */
package com.seldevex.mhsg.activity.mine;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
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

public class NickNameActivity extends BaseActivityBorad implements View.OnClickListener {

    private EditText userName;
    private TextView btn;
    private boolean request=false;  //请求数据状态
    /**
     * Holds the trimmed text at send time. The response callback stores this value, not the
     * field's current contents.
     */
    private String name;
    private ProgressDialog dialog;
    private TeachInfo info;
    public static final String TAG="昵称";
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature before setContentView and throws
        // AndroidRuntimeException if it comes after.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        setContentView(R.layout.activity_nickname);
        initView();
    }
    private void initView(){
        ComHeader header = (ComHeader) findViewById(R.id.bar_title);
        header.init(this,TAG,this);
        header.background(R.color.primary);//设置颜色
        // This copy supplies the account and password for the request.
        info = ShareUtil.beanFromJson(this,Constant.TEACHERINFO,TeachInfo.class,1);
        dialog = new ProgressDialog(this);
        userName = (EditText) findViewById(R.id.et_userName);
        btn = (TextView) findViewById(R.id.btn);
        btn.setOnClickListener(this);
        userName.setText(getIntent().getStringExtra("name"));
    }

    /*
     *
     * 确定更改昵称
     *
    */
    private void updateNBame(){
        name=userName.getText().toString().trim();
        // The text is trimmed first, so input made only of spaces counts as empty.
        if(TextUtils.isEmpty(name)){
            LogUtils.toast(this,"名字不能为空");
        }else {
            dialog.setMessage("请稍后...");
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.show();
            OkHttpUtils.post()
                    .url(Constant.serverUrl+Constant.ChangeNick)
                    .addParams("account",info.getTeacher_account())
                    .addParams("password",info.getTeacher_password())
                    .addParams("nick",name)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dialog.dismiss();
                            LogUtils.toast(NickNameActivity.this, "请检查网络");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dialog.dismiss();
                            //返回网络数据
                            Log.e(TAG,response);
                            JsonResponse.inJsons(response,NickNameActivity.this);//解析用户信息
                            // The stored record is read again here rather than reusing the copy
                            // from initView, and only the nickname is replaced before it is saved.
                            info = ShareUtil.beanFromJson(NickNameActivity.this,Constant.TEACHERINFO,TeachInfo.class,1);  //覆盖昵称
                            info.setTeacher_nick(name);
                            ShareUtil.beanToJsonWriteShare(NickNameActivity.this,Constant.TEACHERINFO,info,1);  //覆盖原有文件
                            request=false;
                        }
                    });
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                finish();
                break;
            case R.id.btn:
                updateNBame();
                break;
        }
    }
    //监听按键事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按返回键
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Back while the spinner is showing closes it and consumes the key; the request is not
            // cancelled, so its callback still runs later.
            if (dialog.isShowing()) {
                dialog.dismiss();
                return true;
            }else {
                // With no dialog showing, the screen is finished, and the event still reaches
                // super.onKeyDown below.
                finish();
            }
        }
        // Keys other than back get the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
