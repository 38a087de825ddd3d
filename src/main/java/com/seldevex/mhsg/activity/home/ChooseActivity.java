package com.seldevex.mhsg.activity.home;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldevex.mhsg.BaseActivity;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.adapter.BaseAdapter;
import com.seldevex.mhsg.bean.ClassInfo;
import com.seldevex.mhsg.net.CallServer;
import com.seldevex.mhsg.net.GsonUtil;
import com.seldevex.mhsg.net.HttpListener;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.LogUtils;
import com.seldevex.mhsg.view.MyListView;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 描述:班级选择 界面
 */
public class ChooseActivity extends BaseActivity implements View.OnClickListener {


    private String TAG = "选择范围";
    private LinearLayout llAll;
    private ImageView ivAll;
    private CheckBox cbAll;
    private MyListView lvAll;
    private LinearLayout llTch;
    private ImageView ivTch;
    private CheckBox cbTch;
    private MyListView lvTch;
    private LinearLayout llPar;
    private ImageView ivPar;
    private CheckBox cbPar;
    private MyListView lvPar;
    private boolean touch1 = true, touch2 = false, touch3 = false;
    private int type = 3;
    private ChooseAdapter adapter1;
    private ChooseAdapter adapter2;
    private ChooseAdapter adapter3;
    private List<ClassInfo> cList;
    private ArrayList<ClassInfo> list1;
    private ArrayList<ClassInfo> list2;
    private ArrayList<ClassInfo> list3;

    private boolean isfirst = true;

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };


    @Override
    protected void setContentView() {
        View v = View.inflate(this, R.layout.activity_choose, null);
        setTitle(TAG);
        setRightText("确定", this);
        setView(v);
        initView(v);
        initData();
        getAllClass();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CallServer.getRequestInstance().cancelAll();
    }

    /**
     * 初始化控件
     *
     * @param v
     */
    private void initView(View v) {

        llAll = (LinearLayout) v.findViewById(R.id.ll_all);
        ivAll = (ImageView) v.findViewById(R.id.iv_all);
        cbAll = (CheckBox) v.findViewById(R.id.cb_all);
        lvAll = (MyListView) v.findViewById(R.id.lv_all);

        llTch = (LinearLayout) v.findViewById(R.id.ll_teacher);
        ivTch = (ImageView) v.findViewById(R.id.iv_teacher);
        cbTch = (CheckBox) v.findViewById(R.id.cb_teacher);
        lvTch = (MyListView) v.findViewById(R.id.lv_teacher);

        llPar = (LinearLayout) v.findViewById(R.id.ll_parent);
        ivPar = (ImageView) v.findViewById(R.id.iv_parent);
        cbPar = (CheckBox) v.findViewById(R.id.cb_parent);
        lvPar = (MyListView) v.findViewById(R.id.lv_parent);

    }

    /**
     * 初始化数据
     */
    private void initData() {

        list1 = new ArrayList<ClassInfo>();
        list2 = new ArrayList<ClassInfo>();
        list3 = new ArrayList<ClassInfo>();

        cList = new ArrayList<>();
        adapter1 = new ChooseAdapter(ChooseActivity.this, cList, 1);
        adapter2 = new ChooseAdapter(ChooseActivity.this, cList, 2);
        adapter3 = new ChooseAdapter(ChooseActivity.this, cList, 3);
        lvAll.setAdapter(adapter3);
        lvTch.setAdapter(adapter1);
        lvPar.setAdapter(adapter2);
        llAll.setOnClickListener(ChooseActivity.this);
        llTch.setOnClickListener(ChooseActivity.this);
        llPar.setOnClickListener(ChooseActivity.this);
        cbAll.setOnClickListener(listener);
        cbPar.setOnClickListener(listener);
        cbTch.setOnClickListener(listener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_right:
                //传回去要显示那个数组里面的数据
                getIntent().putExtra(Constant.CHOOSEACTIVITY_TYPE, type);
                if (list1.size() != 0) {
                    getIntent().putExtra(Constant.CHOOSEACTIVITY_CLASS, list1);
                    getIntent().putExtra(Constant.CHOOSEACTIVITY_VISIBLE, "1");
                    if (cList.size() == list1.size()) {
                        getIntent().putExtra(Constant.CHOOSEACTIVITY_NAME, "全体幼儿园教师");
                    }
                } else if (list2.size() != 0) {

                    getIntent().putExtra(Constant.CHOOSEACTIVITY_CLASS, list2);
                    getIntent().putExtra(Constant.CHOOSEACTIVITY_VISIBLE, "2");
                    if (cList.size() == list2.size()) {
                        getIntent().putExtra(Constant.CHOOSEACTIVITY_NAME, "全体幼儿园家长");
                    }
                } else if (list3.size() != 0) {

                    getIntent().putExtra(Constant.CHOOSEACTIVITY_CLASS, list3);
                    getIntent().putExtra(Constant.CHOOSEACTIVITY_VISIBLE, "3");
                    if (cList.size() == list3.size()) {
                        getIntent().putExtra(Constant.CHOOSEACTIVITY_NAME, "全体幼儿园");
                    }
                }

                if (list1.size() != 0 || list2.size() != 0 || list3.size() != 0) {
                    setResult(RESULT_OK, getIntent());
                }
                finish();
                break;
            case R.id.ll_all:
                if (touch1) {
                    ivAll.setImageResource(R.drawable.open);
                    lvAll.setVisibility(View.GONE);
                    touch1 = false;
                } else {
                    ivAll.setImageResource(R.drawable.close);
                    lvAll.setVisibility(View.VISIBLE);
                    touch1 = true;
                }
                break;
            case R.id.ll_teacher:
                if (!touch2) {
                    ivTch.setImageResource(R.drawable.close);
                    lvTch.setVisibility(View.VISIBLE);
                    touch2 = true;
                } else {
                    ivTch.setImageResource(R.drawable.open);
                    lvTch.setVisibility(View.GONE);
                    touch2 = false;
                }
                break;
            case R.id.ll_parent:
                if (!touch3) {
                    ivPar.setImageResource(R.drawable.close);
                    lvPar.setVisibility(View.VISIBLE);
                    touch3 = true;
                } else {
                    ivPar.setImageResource(R.drawable.open);
                    lvPar.setVisibility(View.GONE);
                    touch3 = false;
                }
                break;
        }
    }


    /**
     * 复选框监听
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            list1.clear();
            list2.clear();
            list3.clear();
            isfirst = false;
            switch (view.getId()) {

                case R.id.cb_all:
                    type = 3;
                    if (cbAll.isChecked()) {
                        cbPar.setChecked(false);
                        cbTch.setChecked(false);
                        adapter1.notifyDataSetChanged();
                        adapter2.notifyDataSetChanged();
                        for (int i = 0; i < cList.size(); i++) {
                            ClassInfo bean = cList.get(i);
                            list3.add(bean);
                            LinearLayout linearLayout = (LinearLayout) lvAll.getChildAt(i);
                            LinearLayout ll = (LinearLayout) linearLayout.getChildAt(1);
                            CheckBox box = (CheckBox) ll.getChildAt(1);
                            box.setChecked(true);
                        }

                        cbAll.setChecked(true);

                    }else {
                        cbAll.setChecked(false);
                        list3.clear();
                        adapter3.notifyDataSetChanged();
                    }
                    break;
                case R.id.cb_teacher:
                    type = 1;
                    if (cbTch.isChecked()) {
                        cbAll.setChecked(false);
                        cbPar.setChecked(false);
                        adapter3.notifyDataSetChanged();
                        adapter2.notifyDataSetChanged();
                        for (int i = 0; i < cList.size(); i++) {
                            ClassInfo bean = cList.get(i);
                            list1.add(bean);
                            LinearLayout linearLayout = (LinearLayout) lvTch.getChildAt(i);
                            // A group never opened has no rows yet; its classes are chosen all the same.
                            if (linearLayout == null) continue;
                            LinearLayout ll = (LinearLayout) linearLayout.getChildAt(1);

                            CheckBox box = (CheckBox) ll.getChildAt(1);
                            box.setChecked(true);
                        }
                        cbTch.setChecked(true);

                    }else {
                        cbTch.setChecked(false);
                        list1.clear();
                        adapter1.notifyDataSetChanged();
                    }
                    break;
                case R.id.cb_parent:
                    type = 2;
                    if (cbPar.isChecked()) {
                        cbAll.setChecked(false);
                        cbTch.setChecked(false);
                        adapter3.notifyDataSetChanged();
                        adapter1.notifyDataSetChanged();
                        for (int i = 0; i < cList.size(); i++) {
                            ClassInfo bean = cList.get(i);
                            list2.add(bean);
                            LinearLayout linearLayout = (LinearLayout) lvPar.getChildAt(i);
                            // A group never opened has no rows yet; its classes are chosen all the same.
                            if (linearLayout == null) continue;
                            LinearLayout ll = (LinearLayout) linearLayout.getChildAt(1);

                            CheckBox box = (CheckBox) ll.getChildAt(1);
                            box.setChecked(true);
                        }
                        cbPar.setChecked(true);
                    }else {
                        cbPar.setChecked(false);
                        list2.clear();
                        adapter2.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };


    /**
     * 班级listview
     */
    class ChooseAdapter extends BaseAdapter<ClassInfo> {

        int cType;

        public ChooseAdapter(Context context, List<ClassInfo> list, int cType) {
            super(context, list);
            this.cType = cType;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            View view1 = View.inflate(ChooseActivity.this, R.layout.adapter_choose, null);
            TextView tv = (TextView) view1.findViewById(R.id.tv_class);
            CheckBox cb = (CheckBox) view1.findViewById(R.id.cb_choose);
            tv.setText(list.get(i).getClass_name());
            if (isfirst&&cType==3){
                cb.setChecked(true);
            }
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    isfirst = false;

                    cbAll.setChecked(false);
                    cbPar.setChecked(false);
                    cbTch.setChecked(false);
                    if (cType == 3) {
                        list1.clear();
                        list2.clear();
                        adapter2.notifyDataSetChanged();
                        adapter1.notifyDataSetChanged();
                        if (b) {
                            type = 3;
                            if (!list3.contains(list.get(i))) list3.add(list.get(i));
                            if (list3.size() == cList.size())
                                cbAll.setChecked(true);
                        } else {
                            list3.remove(list.get(i));
                        }
                    } else if (cType == 2) {
                        list1.clear();
                        list3.clear();
                        adapter3.notifyDataSetChanged();
                        adapter1.notifyDataSetChanged();
                        if (b) {
                            type = 2;
                            if (!list2.contains(list.get(i))) list2.add(list.get(i));
                            if (list2.size() == cList.size())
                                cbPar.setChecked(true);
                        } else {
                            list2.remove(list.get(i));
                        }
                    } else {
                        list2.clear();
                        list3.clear();
                        adapter2.notifyDataSetChanged();
                        adapter3.notifyDataSetChanged();
                        if (b) {
                            type = 1;
                            if (!list1.contains(list.get(i))) list1.add(list.get(i));
                            if (list1.size() == cList.size())
                                cbTch.setChecked(true);
                        } else {
                            list1.remove(list.get(i));
                        }

                    }
                }
            });
            return view1;
        }
    }


    /**
     * 获取这个幼儿园所有班级信息
     */
    private void getAllClass() {
        HttpListener<String> listener = new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                try {
                    // 请求成功
                    JSONArray array = new JSONArray(data);
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            String str = array.getString(i);
                            cList.add(GsonUtil.getInfo(str, ClassInfo.class));
                            list3.add(cList.get(i));
                        }

                    }
                    adapter1.notifyDataSetChanged();
                    adapter2.notifyDataSetChanged();
                    adapter3.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onErrer(int what, String messge) {
                LogUtils.toast(ChooseActivity.this, messge);
            }
        };
        Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.getAllClassUrl));
        CallServer.getRequestInstance().add(this, 1, request, listener, false);
    }

}
