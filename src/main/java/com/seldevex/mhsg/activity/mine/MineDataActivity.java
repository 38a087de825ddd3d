/*
 * Profile screen showing the avatar, nickname and phone number from the stored teacher record. Its
 * rows open HeadActivity to change the avatar and NickNameActivity to change the nickname. Data is
 * loaded again in onResume, so edits saved by those screens show when the user returns. Unlike its
 * sibling screens it extends plain Activity rather than BaseActivityBorad.
 */
package com.seldevex.mhsg.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.bean.TeachInfo;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.ShareUtil;
import com.seldevex.mhsg.view.CircleImageView;
import com.seldevex.mhsg.view.ComHeader;

public class MineDataActivity extends Activity implements View.OnClickListener{
    private LinearLayout linear_head;
    private LinearLayout linear_nickname;
    private LinearLayout linear_photo;

    private CircleImageView ivHead;
    private TeachInfo info;
    private TextView tvName;
    private TextView tvPhone;
    private String TAG="个人资料";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maindata);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void initData() {
        info = ShareUtil.beanFromJson(this, Constant.TEACHERINFO,TeachInfo.class,1);
        // The stored login flag, cast to boolean, chooses between real profile data and
        // placeholders.
        if ((boolean)ShareUtil.getShare(this,Constant.LOGIN,2)) {
            // Avatar URL is FacePath() plus the stored file name, the same form HeadActivity uses.
            // No error image is set here.
            Picasso.with(this).load(Constant.FacePath()+info.getTeacher_avatar()).into(ivHead);
            tvName.setText(info.getTeacher_nick());
            tvPhone.setText(info.getTeacher_phone());
        }
        else {
            // When logged out, the bundled head image and a fixed placeholder nickname are shown,
            // and the phone label is left unchanged.
            ivHead.setImageResource(R.drawable.head);
            tvName.setText("昵称");
        }
    }

    private void initView()
    {
        ComHeader comHeader = (ComHeader) findViewById(R.id.maindata_title);
        comHeader.init(this,TAG,this);
        ivHead = (CircleImageView)findViewById(R.id.image_avatar);
        tvName = (TextView)findViewById(R.id.txt_nick);
        tvPhone = (TextView)findViewById(R.id.txt_phone);
        linear_head=(LinearLayout)findViewById(R.id.linear_head);
        linear_nickname=(LinearLayout)findViewById(R.id.linear_nickname);
        linear_photo=(LinearLayout)findViewById(R.id.linear_photo);

        linear_head.setOnClickListener(this);
        linear_nickname.setOnClickListener(this);
        linear_photo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.left_layout:
                finish();
                break;
            case R.id.linear_head:   //修改头像
                startActivity(new Intent(this,HeadActivity.class));
                break;
            case R.id.linear_nickname:  //修改昵称
                // The current nickname goes out as the "name" extra, which NickNameActivity puts
                // into its field. info is already set because onResume runs before any click.
                startActivity(new Intent(this,NickNameActivity.class).putExtra("name", info.getTeacher_nick()));
                break;
        }
    }
}
