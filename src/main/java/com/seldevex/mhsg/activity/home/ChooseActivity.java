/*
 * Lets the user pick which classes of the kindergarten are chosen, in three collapsible groups:
 * whole kindergarten (type 3), teachers (type 1) and parents (type 2), each listing the same
 * classes from cList. The class list is fetched once from the server, and at load every class
 * counts as chosen in the whole-kindergarten group. Header checkboxes and row checkboxes write
 * into tchChosen, parChosen and allChosen, and each action in one group empties the other two
 * lists. The confirm button then returns the first non-empty list together with the type and a
 * visibility code.
 */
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
    /**
     * Tracks whether each group's list is shown; allOpen starts true, so the first tap on that
     * header collapses it, while the other two groups expand on their first tap.
     */
    private boolean allOpen = true, tchOpen = false, parOpen = false;
    /**
     * Group code returned to the caller: 1 teachers, 2 parents, 3 whole kindergarten; it starts at
     * 3 because the load fills allChosen.
     */
    private int type = 3;
    private ChooseAdapter tchAdapter;
    private ChooseAdapter parAdapter;
    private ChooseAdapter allAdapter;
    /**
     * Classes from the server; all three adapters hold this same list, so refreshing any adapter
     * redraws that group from the same data.
     */
    private List<ClassInfo> cList;
    /**
     * Per-group selections; the listeners clear the other two lists whenever one is filled, so at
     * most one of them is non-empty.
     */
    private ArrayList<ClassInfo> tchChosen;
    private ArrayList<ClassInfo> parChosen;
    private ArrayList<ClassInfo> allChosen;

    /**
     * Stays true until any checkbox is touched; while true, rows of the whole-kindergarten group
     * are drawn checked, matching allChosen being filled with every class on load.
     */
    private boolean isfirst = true;

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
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
        // Cancels the outstanding requests through CallServer's shared request object when the
        // screen is destroyed.
        CallServer.getRequestInstance().cancelAll();
    }

    /**
     * 初始化控件
     *
     * @param v
     */
    private void initView(View v) {

        // Each group has a header row, an arrow image, a select-all checkbox and a list of
        // classes.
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

        tchChosen = new ArrayList<ClassInfo>();
        parChosen = new ArrayList<ClassInfo>();
        allChosen = new ArrayList<ClassInfo>();

        // The three adapters share the one cList instance; the third argument decides which chosen
        // list a row updates.
        cList = new ArrayList<>();
        tchAdapter = new ChooseAdapter(ChooseActivity.this, cList, 1);
        parAdapter = new ChooseAdapter(ChooseActivity.this, cList, 2);
        allAdapter = new ChooseAdapter(ChooseActivity.this, cList, 3);
        lvAll.setAdapter(allAdapter);
        lvTch.setAdapter(tchAdapter);
        lvPar.setAdapter(parAdapter);
        llAll.setOnClickListener(ChooseActivity.this);
        llTch.setOnClickListener(ChooseActivity.this);
        llPar.setOnClickListener(ChooseActivity.this);
        // Header checkboxes use click listeners, not checked-change listeners, so the code's own
        // setChecked calls on them never re-enter this listener.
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
                // Extras go onto the intent that launched this screen, which is returned as the
                // result; only the first non-empty list among teachers, parents and all is sent,
                // with its visibility code. The name extra is added only when every class is
                // chosen, e.g. 4 of 4 teacher classes adds the teacher-wide name, while 3 of 4
                // adds none.
                if (tchChosen.size() != 0) {
                    getIntent().putExtra(Constant.CHOOSEACTIVITY_CLASS, tchChosen);
                    getIntent().putExtra(Constant.CHOOSEACTIVITY_VISIBLE, "1");
                    if (cList.size() == tchChosen.size()) {
                        getIntent().putExtra(Constant.CHOOSEACTIVITY_NAME, "全体幼儿园教师");
                    }
                } else if (parChosen.size() != 0) {

                    getIntent().putExtra(Constant.CHOOSEACTIVITY_CLASS, parChosen);
                    getIntent().putExtra(Constant.CHOOSEACTIVITY_VISIBLE, "2");
                    if (cList.size() == parChosen.size()) {
                        getIntent().putExtra(Constant.CHOOSEACTIVITY_NAME, "全体幼儿园家长");
                    }
                } else if (allChosen.size() != 0) {

                    getIntent().putExtra(Constant.CHOOSEACTIVITY_CLASS, allChosen);
                    getIntent().putExtra(Constant.CHOOSEACTIVITY_VISIBLE, "3");
                    if (cList.size() == allChosen.size()) {
                        getIntent().putExtra(Constant.CHOOSEACTIVITY_NAME, "全体幼儿园");
                    }
                }

                // With nothing chosen no result is set, so the caller gets the default canceled
                // result, although the type extra was already placed on the intent.
                if (tchChosen.size() != 0 || parChosen.size() != 0 || allChosen.size() != 0) {
                    setResult(RESULT_OK, getIntent());
                }
                finish();
                break;
            case R.id.ll_all:
                // Each header tap swaps the arrow image and toggles the list's visibility together
                // with its open flag.
                if (allOpen) {
                    ivAll.setImageResource(R.drawable.open);
                    lvAll.setVisibility(View.GONE);
                    allOpen = false;
                } else {
                    ivAll.setImageResource(R.drawable.close);
                    lvAll.setVisibility(View.VISIBLE);
                    allOpen = true;
                }
                break;
            case R.id.ll_teacher:
                if (!tchOpen) {
                    ivTch.setImageResource(R.drawable.close);
                    lvTch.setVisibility(View.VISIBLE);
                    tchOpen = true;
                } else {
                    ivTch.setImageResource(R.drawable.open);
                    lvTch.setVisibility(View.GONE);
                    tchOpen = false;
                }
                break;
            case R.id.ll_parent:
                if (!parOpen) {
                    ivPar.setImageResource(R.drawable.close);
                    lvPar.setVisibility(View.VISIBLE);
                    parOpen = true;
                } else {
                    ivPar.setImageResource(R.drawable.open);
                    lvPar.setVisibility(View.GONE);
                    parOpen = false;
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
            // Any header click starts from empty selections, so the previously active group's
            // choices are dropped even when the click unchecks a box.
            tchChosen.clear();
            parChosen.clear();
            allChosen.clear();
            // After the first user action, rows of the whole-kindergarten group are no longer
            // pre-checked when redrawn.
            isfirst = false;
            switch (view.getId()) {

                case R.id.cb_all:
                    type = 3;
                    if (cbAll.isChecked()) {
                        cbPar.setChecked(false);
                        cbTch.setChecked(false);
                        // Refreshing the other groups re-inflates their rows unchecked, because
                        // getView always builds a fresh row.
                        tchAdapter.notifyDataSetChanged();
                        parAdapter.notifyDataSetChanged();
                        // Every class is added, and each row's checkbox, the second child of the
                        // row's second child, is ticked. Ticking a row fires its checked-change
                        // listener, which adds nothing more because of its contains check.
                        for (int i = 0; i < cList.size(); i++) {
                            ClassInfo bean = cList.get(i);
                            allChosen.add(bean);
                            LinearLayout linearLayout = (LinearLayout) lvAll.getChildAt(i);
                            LinearLayout ll = (LinearLayout) linearLayout.getChildAt(1);
                            CheckBox box = (CheckBox) ll.getChildAt(1);
                            box.setChecked(true);
                        }

                        // Makes sure the header ends checked: each row ticked in the loop runs a
                        // listener that unchecks cbAll and re-checks it only once allChosen
                        // reaches cList's size, so if the last row was already ticked no listener
                        // runs and the header could be left unchecked.
                        cbAll.setChecked(true);

                    }else {
                        // Unchecking the header empties this group and redraws its rows unchecked.
                        cbAll.setChecked(false);
                        allChosen.clear();
                        allAdapter.notifyDataSetChanged();
                    }
                    break;
                case R.id.cb_teacher:
                    type = 1;
                    if (cbTch.isChecked()) {
                        cbAll.setChecked(false);
                        cbPar.setChecked(false);
                        allAdapter.notifyDataSetChanged();
                        parAdapter.notifyDataSetChanged();
                        // Same steps as the whole-kindergarten case; each row listener unchecks
                        // cbTch, hence the re-check after the loop.
                        for (int i = 0; i < cList.size(); i++) {
                            ClassInfo bean = cList.get(i);
                            tchChosen.add(bean);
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
                        tchChosen.clear();
                        tchAdapter.notifyDataSetChanged();
                    }
                    break;
                case R.id.cb_parent:
                    type = 2;
                    if (cbPar.isChecked()) {
                        cbAll.setChecked(false);
                        cbTch.setChecked(false);
                        allAdapter.notifyDataSetChanged();
                        tchAdapter.notifyDataSetChanged();
                        // Same steps as the whole-kindergarten case; each row listener unchecks
                        // cbPar, hence the re-check after the loop.
                        for (int i = 0; i < cList.size(); i++) {
                            ClassInfo bean = cList.get(i);
                            parChosen.add(bean);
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
                        parChosen.clear();
                        parAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };


    /**
     * 班级listview
     */
    class ChooseAdapter extends BaseAdapter<ClassInfo> {

        /**
         * Group code of this adapter, 1 teachers, 2 parents or 3 whole kindergarten, which selects
         * the chosen list its rows update.
         */
        int cType;

        public ChooseAdapter(Context context, List<ClassInfo> list, int cType) {
            super(context, list);
            this.cType = cType;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call and the recycled view is ignored, so each redraw
            // shows rows unchecked except the initial whole-kindergarten rows; the
            // notifyDataSetChanged calls elsewhere rely on this to clear ticks.
            View itemView = View.inflate(ChooseActivity.this, R.layout.adapter_choose, null);
            TextView tv = (TextView) itemView.findViewById(R.id.tv_class);
            CheckBox cb = (CheckBox) itemView.findViewById(R.id.cb_choose);
            tv.setText(list.get(position).getClass_name());
            if (isfirst&&cType==3){
                cb.setChecked(true);
            }
            // Runs for user taps and for the code's own setChecked calls, such as the header
            // loops.
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    isfirst = false;

                    // All headers are unchecked first; the matching one is re-checked below only
                    // when its list covers every class, e.g. when the 4th of 4 rows is ticked.
                    cbAll.setChecked(false);
                    cbPar.setChecked(false);
                    cbTch.setChecked(false);
                    if (cType == 3) {
                        // Choosing in one group discards the other groups' selections and redraws
                        // them unchecked.
                        tchChosen.clear();
                        parChosen.clear();
                        parAdapter.notifyDataSetChanged();
                        tchAdapter.notifyDataSetChanged();
                        if (isChecked) {
                            type = 3;
                            // The contains check keeps a class from being added twice when a
                            // header loop has already added it.
                            if (!allChosen.contains(list.get(position))) allChosen.add(list.get(position));
                            if (allChosen.size() == cList.size())
                                cbAll.setChecked(true);
                        } else {
                            // Unticking removes only this class and leaves the header unchecked.
                            allChosen.remove(list.get(position));
                        }
                    } else if (cType == 2) {
                        tchChosen.clear();
                        allChosen.clear();
                        allAdapter.notifyDataSetChanged();
                        tchAdapter.notifyDataSetChanged();
                        if (isChecked) {
                            type = 2;
                            if (!parChosen.contains(list.get(position))) parChosen.add(list.get(position));
                            if (parChosen.size() == cList.size())
                                cbPar.setChecked(true);
                        } else {
                            parChosen.remove(list.get(position));
                        }
                    } else {
                        parChosen.clear();
                        allChosen.clear();
                        parAdapter.notifyDataSetChanged();
                        allAdapter.notifyDataSetChanged();
                        if (isChecked) {
                            type = 1;
                            if (!tchChosen.contains(list.get(position))) tchChosen.add(list.get(position));
                            if (tchChosen.size() == cList.size())
                                cbTch.setChecked(true);
                        } else {
                            tchChosen.remove(list.get(position));
                        }

                    }
                }
            });
            return itemView;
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
                    // The data string is a JSON array whose elements GsonUtil turns into ClassInfo
                    // objects; each class is also added to allChosen, matching the pre-checked
                    // rows and the default type 3.
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            String str = array.getString(i);
                            cList.add(GsonUtil.getInfo(str, ClassInfo.class));
                            // cList.get(i) is the item just added only because cList starts empty
                            // and this load runs once per screen.
                            allChosen.add(cList.get(i));
                        }

                    }
                    // Redraws all three groups so their lists show the loaded classes.
                    tchAdapter.notifyDataSetChanged();
                    parAdapter.notifyDataSetChanged();
                    allAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // A malformed reply only prints its trace, leaving the lists as far as they
                    // were filled.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onErrer(int what, String messge) {
                // Request errors are shown to the user as a toast.
                LogUtils.toast(ChooseActivity.this, messge);
            }
        };
        Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.getAllClassUrl));
        CallServer.getRequestInstance().add(this, 1, request, listener, false);
    }

}
