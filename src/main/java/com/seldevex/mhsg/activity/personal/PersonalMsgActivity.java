/*
 * Shows a list of notes handed over by the launching Intent as a JSON string, then tells the
 * server that unread notes have been read. onCreate binds the header and the ListView once.
 * onStart re-parses the "note_data" extra with Gson into DynamicNewsBean items, attaches a new
 * PersonalMsgAdapter only when that list is non-empty, and then calls readNote. readNote posts the
 * saved teacher account to the readNotRead endpoint and only logs the reply. A static instance
 * reference lets QuicklyReplyActivity close this screen.
 */
package com.seldevex.mhsg.activity.personal;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.adapter.PersonalMsgAdapter;
import com.seldevex.mhsg.bean.DynamicNewsBean;
import com.seldevex.mhsg.bean.TeachInfo;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.ShareUtil;
import com.seldevex.mhsg.view.ComHeader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * @Description:消息界面
 */

public class PersonalMsgActivity extends Activity implements View.OnClickListener {
    private String TAG = "消息";
    private PersonalMsgAdapter adapter;
    private List<DynamicNewsBean> notes;
    private ListView lv_notes;
    /**
     * Set in onCreate; QuicklyReplyActivity calls finish() on it after a dynamic is deleted there.
     */
    public static PersonalMsgActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newsmsg);
        instance = this;
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible, so the extra is re-parsed every time;
        // Gson returns null when the extra is absent.
        String note_data = getIntent().getStringExtra("note_data");
        Gson gson = new Gson();
        notes = gson.fromJson(note_data, new TypeToken<List<DynamicNewsBean>>() {
        }.getType());
        // On a null or empty list no adapter is set, so the ListView keeps whatever it showed
        // before.
        if (notes != null && notes.size() != 0) {
            adapter = new PersonalMsgAdapter(this, notes);
            lv_notes.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

        readNote();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initView() {
        ComHeader comHeader = (ComHeader) findViewById(R.id.msg_title);
        comHeader.setBackgroundResource(R.color.primary);
        comHeader.init(this, TAG, this);
        lv_notes = (ListView) findViewById(R.id.msg_lv);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 左边返回键
            case R.id.left_layout:
                finish();
                break;
        }
    }

    /**
     * 消息已读
     */
    public void readNote() {
        TeachInfo info = ShareUtil.beanFromJson(this, Constant.TEACHERINFO, TeachInfo.class, 1);
        Log.i("账号密码", info.getTeacher_account());
        // Sends the account and password stored under Constant.TEACHERINFO; errors are ignored and
        // the response is only logged, so the list on screen is not changed by this call.
        OkHttpUtils.post().url(Constant.serverUrl + Constant.readNotRead)
                .addParams("account", info.getTeacher_account())
                .addParams("password", info.getTeacher_password())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("未读消息", response);
            }
        });
    }
}
