/*
 * Lets a teacher pick one class from all the classes on the server and then add or delete it. The
 * intent's ids under Constant.ADDCLASS decide the action: tapping a class whose id is among them
 * switches the button to delete, and any other class switches it to add. getData fills cList from
 * a JSON array and refreshes the list through the handler. The button then posts the chosen class
 * id to the add or delete URL, and a success toast closes the screen.
 */
package com.seldevex.mhsg.activity.home;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.seldevex.mhsg.BaseActivity;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.adapter.ClassAdapter;
import com.seldevex.mhsg.bean.AllClassInfo;
import com.seldevex.mhsg.net.CallServer;
import com.seldevex.mhsg.net.GsonUtil;
import com.seldevex.mhsg.net.HttpListener;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.LogUtils;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

//新增班级
public class AddClassActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "新增班级";
    private ListView lv;
    private Button bt;
    private List<AllClassInfo> cList;
    private ClassAdapter adapter;
    private AllClassInfo info;
    private ArrayList<String> list;
    public int selectedPosition = 99999;
    /**
     * True when the selected class's id is already among the intent's ids, which makes the button
     * delete instead of add.
     */
    private boolean isAdd = false;

    @Override
    protected void setContentView() {
        View view = View.inflate(this, R.layout.activity_looks, null);
        setTitle(TAG);
        setView(view);
        // initView must run first because initData sets the adapter on lv. initData must run
        // before getData so that cList exists when the reply adds to it.
        initView(view);
        initData();
        getData();
    }

    private void initData() {
        // This extra must be present, because onItemClick walks this list and would fail on null.
        list = getIntent().getStringArrayListExtra(Constant.ADDCLASS);
        cList = new ArrayList<>();
        adapter = new ClassAdapter(this, cList);
        lv.setAdapter(adapter);
    }

    private void initView(View view) {
        lv = (ListView) view.findViewById(R.id.videos_lv);
        bt = (Button) view.findViewById(R.id.bt_sure);
        bt.setVisibility(View.VISIBLE);

        lv.setOnItemClickListener(listener);
        bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_sure:
                // isAdd is true for a class that is already in the list, so a true value here
                // deletes it.
                if (!isAdd) {
                    addClass();
                } else {
                    deleteClass();
                }
                break;
        }
    }


    /**
     * 获取班级
     */
    private void getData() {
        HttpListener<String> listener = new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                try {
                    JSONArray array = new JSONArray(data);
                    // An empty array sends no message, and the list stays empty.
                    if (array != null && array.length() != 0) {
                        for (int i = 0; i < array.length(); i++) {
                            String str = array.optString(i);
                            // Entries are appended rather than replaced, so every successful reply
                            // adds to cList.
                            cList.add(GsonUtil.getInfo(str, AllClassInfo.class));
                        }
                        // The refresh goes through the handler, which runs on the thread that
                        // created it.
                        handler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onErrer(int what, String messge) {

            }
        };
        Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.getAllClassUrl));
        CallServer.getRequestInstance().add(this, 1, request, listener, false);
    }

    /**
     * 新增班级
     */
    private void addClass() {
        // Nothing is sent until a class has been tapped.
        if (info == null) {
            LogUtils.toast(AddClassActivity.this, "请选择班级");
            return;
        }
        HttpListener<String> listener = new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                LogUtils.toast(AddClassActivity.this, messge);
                // A success closes the screen; onFailed leaves it open and shows nothing.
                finish();
            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }

            @Override
            public void onErrer(int what, String messge) {
                LogUtils.toast(AddClassActivity.this, messge);
            }
        };
        Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.addClassUrl));
        request.add("classId", info.getId());
        CallServer.getRequestInstance().add(AddClassActivity.this, 1, request, listener, false);
    }

    /**
     * 删除班级
     */
    private void deleteClass() {
        // This uses the same guard and reply handling as addClass; only the URL differs.
        if (info == null) {
            LogUtils.toast(AddClassActivity.this, "请选择班级");
            return;
        }
        HttpListener<String> listener = new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                LogUtils.toast(AddClassActivity.this, messge);
                finish();
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onErrer(int what, String messge) {
                LogUtils.toast(AddClassActivity.this, messge);
            }
        };
        Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.deleteClassUrl));
        request.add("classId", info.getId());
        CallServer.getRequestInstance().add(AddClassActivity.this, 1, request, listener, false);
    }

    /**
     * 点击事件
     */
    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectedPosition = position;
            adapter.notifyDataSetChanged();
            info = cList.get(position);
            // Every id that does not match resets the button to add, so only a match, which breaks
            // out of the loop, leaves it on delete. With ids ["3","7"] and a tap on class "7", k =
            // 0 sets add and k = 1 sets delete. An empty list skips the loop and keeps the
            // previous text and isAdd.
            for (int k = 0; k < list.size(); k++) {
                String str = list.get(k);
                if (str.equals(info.getId())) {
                    bt.setText("删除班级");
                    isAdd = true;
                    break;
                } else {
                    bt.setText("增加班级");
                    isAdd = false;
                }
            }
        }
    };

    /**
     * Message 1 only redraws the class list from cList.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    adapter.notifyDataSetChanged();
                    break;
            }

        }
    };

}
