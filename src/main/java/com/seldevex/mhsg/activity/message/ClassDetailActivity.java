/*
 * Shows one class message passed in through the intent: the teacher's avatar, name, text, time and
 * a grid of images. setContentView binds the views before initData fills them. Tapping any image
 * opens a picture viewer with the message's full image list.
 */
package com.seldevex.mhsg.activity.message;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.seldevex.mhsg.BaseActivity;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.activity.home.PictureViewerActivity;
import com.seldevex.mhsg.adapter.PlanNewsGVAdapter;
import com.seldevex.mhsg.bean.ClassMsgInfo;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.TimeHelper;
import com.seldevex.mhsg.view.CircleImageView;
import com.seldevex.mhsg.view.MyGridView;

import java.util.ArrayList;

public class ClassDetailActivity extends BaseActivity {


    private String TAG="消息详情";
    private CircleImageView ivHead;
    private TextView tvName;
    private TextView tvContent;
    private com.seldevex.mhsg.view.MyGridView gv;
    private ClassMsgInfo info;
    private PlanNewsGVAdapter adapter;
    private ArrayList<String> list;
    private TextView tvTime;

    @Override
    protected void setContentView() {
        View v = View.inflate(this, R.layout.activity_classdetail, null);
        setTitle(TAG);
        setView(v);
        initView(v);
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initData() {
        info = (ClassMsgInfo) getIntent().getSerializableExtra(Constant.CLASSMSGDEATAIL);
        if (info!=null){
            // Picasso shows logo_ui if the avatar URL, built from FacePath plus the stored file
            // name, fails to load.
            Picasso.with(ClassDetailActivity.this).load(Constant.FacePath()+info.getTeacher_avatar()).error(R.drawable.logo_ui).into(ivHead);
        }
        tvName.setText(info.getTeacher_name());
        tvContent.setText(info.getNews_content());
        // createtime is multiplied by 1000 before formatting, so "1600000000" is passed as
        // 1600000000000.
        tvTime.setText(TimeHelper.convert_before(Long.parseLong(info.getCreatetime())*1000));
        // The cast needs getNews_images to return an ArrayList at runtime. The same instance feeds
        // both the grid and the viewer intent, because putStringArrayListExtra accepts only an
        // ArrayList.
        list = (ArrayList<String>) info.getNews_images();
        adapter = new PlanNewsGVAdapter(ClassDetailActivity.this, list);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in = new Intent(ClassDetailActivity.this, PictureViewerActivity.class);
                in.putStringArrayListExtra("url", list);
                startActivity(in);
            }
        });
    }

    private void initView(View v) {
        ivHead = (CircleImageView) v.findViewById(R.id.iv_head);
        tvName = (TextView) v.findViewById(R.id.tv_name);
        tvContent = (TextView) v.findViewById(R.id.tv_content);
        tvTime = (TextView) v.findViewById(R.id.tv_time);
        gv = (MyGridView) v.findViewById(R.id.gv);
    }

}
